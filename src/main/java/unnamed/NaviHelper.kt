/*
 * Starts the Baidu navigation engine through its manager, tied to the given activity.
 */
package unnamed

import android.app.Activity
import com.baidu.navisdk.adapter.BaiduNaviManagerFactory

object NaviHelper {
    /** Initialises the navi engine; with [skipIfInited], an engine already initialised is left as it is. */
    fun initEngine(activity: Activity, skipIfInited: Boolean) {
        val manager = BaiduNaviManagerFactory.getBaiduNaviManager()
        // Without skipIfInited, init runs again even when the engine is already initialised.
        if (skipIfInited && manager.isInited) return
        manager.init(activity)
    }
}
