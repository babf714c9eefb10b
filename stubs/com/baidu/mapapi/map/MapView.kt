// Stand-in for the Baidu map SDK's map view (a renderer, not to be had here): draws no tiles, keeps its BaiduMap.
package com.baidu.mapapi.map

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.util.AttributeSet
import android.widget.FrameLayout

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    val map = BaiduMap()

    init {
        setBackgroundColor(Color.rgb(0xE3, 0xEE, 0xD9))
    }

    /**
     * Ignored; the SDK view shows or hides zoom buttons.
     */
    fun showZoomControls(show: Boolean) {}

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {
        map.clear()
    }

    fun onSaveInstanceState(outState: Bundle) {}
}
