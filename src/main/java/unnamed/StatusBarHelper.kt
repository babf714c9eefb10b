/*
 * Supports edge-to-edge screens: setLightMode makes the status bar transparent and lets content
 * draw beneath it, and adjustTopPadding then pushes a header's content below the bar.
 */
package unnamed

import android.app.Activity
import android.graphics.Color
import android.view.View

/**
 * Lets the content draw under a transparent status bar and pads headers below it.
 */
object StatusBarHelper {
    fun adjustTopPadding(view: View) {
        val id = view.resources.getIdentifier("status_bar_height", "dimen", "android")
        val height = if (id > 0) view.resources.getDimensionPixelSize(id) else 0
        // Adds to the existing padding, so it must run once per view: top padding 10 with a bar of
        // 63 gives 73, and a second call would give 136.
        view.setPadding(view.paddingLeft, view.paddingTop + height, view.paddingRight, view.paddingBottom)
    }

    /** Light mode draws dark status bar icons, for light headers. */
    @Suppress("DEPRECATION")
    fun setLightMode(activity: Activity, light: Boolean) {
        activity.window.statusBarColor = Color.TRANSPARENT
        val flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        activity.window.decorView.systemUiVisibility =
            if (light) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags
    }
}
