// Stand-in for the Baidu navi SDK (a navigation engine and online service, not to be had here). The route plan
// manager plans driving routes between the nodes from their great-circle length; the result and guide managers
// keep the chosen route and show it as text in place of the engine's rendered views.
package com.baidu.navisdk.adapter

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.baidu.navisdk.adapter.struct.BNRoutePlanItem

object BaiduNaviManagerFactory {
    private val naviManager = BaiduNaviManager()
    private val routePlanManager = RoutePlanManager()
    private val routeResultManager = RouteResultManager()
    private val routeGuideManager = RouteGuideManager()
    private val cruiserManager = CruiserManager()

    fun getBaiduNaviManager() = naviManager
    fun getRoutePlanManager() = routePlanManager
    fun getRouteResultManager() = routeResultManager
    fun getRouteResultSettingManager() = RouteResultSettingManager
    fun getRouteGuideManager() = routeGuideManager
    fun getCruiserManager() = cruiserManager
}

class BaiduNaviManager {
    var isInited = false
        private set

    fun init(context: Context) {
        // Ready at once here; the SDK loads its engine first and can fail.
        isInited = true
    }
}

class RoutePlanInfo(val routeTabInfos: ArrayList<BNRoutePlanItem>)

class RoutePlanManager {
    var routePlanInfo: RoutePlanInfo? = null
        private set

    /**
     * Sends [MSG_START] to [handler], then [MSG_SUCCESS] with [routePlanInfo] set, or [MSG_FAILED] when the nodes
     * are fewer than two or all at one point. Longer trips get more alternatives: one under 1 km, two under 5 km,
     * else three.
     */
    fun routePlan(nodes: List<BNRoutePlanNode>, preference: Int, extras: Bundle?, handler: Handler): Boolean {
        handler.sendEmptyMessage(MSG_START)
        // preference and extras are ignored here, though the SDK plans by the preference.
        val points = nodes.map { LatLng(it.latitude, it.longitude) }
        val distance = points.zipWithNext { a, b -> DistanceUtil.getDistance(a, b) }.sum()
        if (distance <= 0) {
            routePlanInfo = null
            handler.sendEmptyMessage(MSG_FAILED)
            return false
        }
        val count = if (distance < 1000) 1 else if (distance < 5000) 2 else 3
        routePlanInfo = RoutePlanInfo(ArrayList(ROUTES.take(count).map { (label, detour, speed) ->
            BNRoutePlanItem(label, distance * detour, distance * detour / speed)
        }))
        handler.sendEmptyMessage(MSG_SUCCESS)
        return true
    }

    companion object {
        const val MSG_START = 1000
        const val MSG_SUCCESS = 1002
        const val MSG_FAILED = 1003

        /** Label, length over the straight line, metres per second. */
        private val ROUTES = listOf(Triple("推荐", 1.3, 11.0), Triple("时间少", 1.5, 15.0), Triple("距离短", 1.2, 8.0))
    }
}

class RouteResultManager {
    var selectedRoute = 0
        private set
    var isNaviStarted = false
        private set
    private var routeClickedListener: ((Int) -> Unit)? = null

    fun onCreate(activity: Activity) {
        selectedRoute = 0
        isNaviStarted = false
    }

    fun setRouteClickedListener(listener: (Int) -> Unit) {
        // Stored but never invoked by this stub, which draws no routes to tap.
        routeClickedListener = listener
    }

    fun showTruckLimitIcon(show: Boolean) {}

    /** Adds the tips banner of the planned routes to [container]. */
    fun addYellowTipsToContainer(container: ViewGroup) {
        container.addView(TextView(container.context).apply {
            setBackgroundColor(Color.rgb(0xFF, 0xE0, 0x82))
            setTextColor(Color.BLACK)
            text = "路线规划"
        })
    }

    fun selectRoute(index: Int) {
        selectedRoute = index
    }

    fun fullView() {}

    fun startNavi() {
        isNaviStarted = true
    }

    fun onResume() {}

    fun onPause() {}

    fun onDestroy() {
        routeClickedListener = null
    }
}

object RouteResultSettingManager {
    fun setRouteMargin(left: Int, top: Int, right: Int, bottom: Int) {}
}

class RouteGuideManager {
    /** The route chosen in the result manager is the one guided. */
    fun selectRoute(index: Int) = BaiduNaviManagerFactory.getRouteResultManager().selectRoute(index)

    /** The guidance view of the route chosen in the result manager. */
    fun onCreate(activity: Activity): View {
        val index = BaiduNaviManagerFactory.getRouteResultManager().selectedRoute
        val route = BaiduNaviManagerFactory.getRoutePlanManager().routePlanInfo?.routeTabInfos?.getOrNull(index)
        return TextView(activity).apply {
            text = if (route == null) "未规划路线" else "导航中：${route.pusLabelName}，全程${route.length.toInt()}米"
        }
    }
}

class CruiserManager {
    var isCruiserStarted = false
        private set

    fun stopCruise() {
        isCruiserStarted = false
    }
}
