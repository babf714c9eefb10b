// Stand-in for the engine shared by the Baidu bike and walk navigation SDKs (a navigation device, not to be had
// here): plans the straight route between two nodes, draws it on a map and shows a guidance text view.
package com.baidu.platform.comapi.wnplatform

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.baidu.mapapi.map.MapView
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil

abstract class WNaviHelper(private val naviName: String) {
    var isInitEngine = false
        private set
    private var route: List<LatLng>? = null
    private var guideView: TextView? = null

    protected fun initEngine(onSuccess: () -> Unit) {
        isInitEngine = true
        onSuccess()
    }

    fun unInitNaviEngine() {
        isInitEngine = false
        route = null
    }

    /** Fails for a missing node, points that are the same, or an engine that isn't initialised. */
    protected fun planRoute(start: LatLng?, end: LatLng?, onSuccess: () -> Unit, onFail: () -> Unit) {
        route = null
        if (!isInitEngine || start == null || end == null || DistanceUtil.getDistance(start, end) <= 0) {
            onFail()
            return
        }
        route = listOf(start, end)
        onSuccess()
    }

    fun displayRoutePlanResult(mapView: MapView?, style: Any?) {
        val points = route ?: return
        mapView?.map?.addOverlay(PolylineOptions().points(points))
    }

    /** The guidance view for the navigation activity. */
    fun onCreate(activity: Activity): View = TextView(activity).also {
        it.text = "${naviName}导航：${summary()}"
        guideView = it
    }

    protected fun startNavi(): Boolean {
        val points = route ?: return false
        guideView?.text = "${naviName}导航中，全程${summary()}"
        return points.isNotEmpty()
    }

    private fun summary(): String {
        val points = route ?: return "未规划路线"
        return "${DistanceUtil.getDistance(points[0], points[1]).toInt()}米"
    }
}
