// Stand-in for the Baidu walk navigation SDK (not to be had here); the work is done by WNaviHelper.
package com.baidu.mapapi.walknavi

import android.app.Activity
import com.baidu.mapapi.walknavi.adapter.IWEngineInitListener
import com.baidu.mapapi.walknavi.adapter.IWRoutePlanListener
import com.baidu.mapapi.walknavi.model.WalkRoutePlanError
import com.baidu.mapapi.walknavi.params.WalkNaviLaunchParam
import com.baidu.platform.comapi.wnplatform.WNaviHelper
import com.baidu.platform.comapi.wnplatform.option.EngineOptions

class WalkNavigateHelper private constructor() : WNaviHelper("步行") {
    fun initNaviEngine(activity: Activity, options: EngineOptions, listener: IWEngineInitListener) =
        initEngine { listener.engineInitSuccess() }

    /**
     * Answers at once and gives every failure as ROUTE_NOT_FOUND, while the Baidu SDK plans online
     * and reports the cause.
     */
    fun routePlanWithRouteNode(param: WalkNaviLaunchParam, listener: IWRoutePlanListener) {
        listener.onRoutePlanStart()
        planRoute(param.start?.location, param.end?.location, { listener.onRoutePlanSuccess() },
            { listener.onRoutePlanFail(WalkRoutePlanError.ROUTE_NOT_FOUND) })
    }

    fun startWalkNavi(activity: Activity) = startNavi()

    companion object {
        private val instance = WalkNavigateHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
