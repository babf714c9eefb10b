// Stand-in for the Baidu bike navigation SDK (not to be had here); the work is done by WNaviHelper.
package com.baidu.mapapi.bikenavi

import android.app.Activity
import com.baidu.mapapi.bikenavi.adapter.IBEngineInitListener
import com.baidu.mapapi.bikenavi.adapter.IBRoutePlanListener
import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError
import com.baidu.mapapi.bikenavi.params.BikeNaviLaunchParam
import com.baidu.platform.comapi.wnplatform.WNaviHelper
import com.baidu.platform.comapi.wnplatform.option.EngineOptions

class BikeNavigateHelper private constructor() : WNaviHelper("骑行") {
    fun initNaviEngine(activity: Activity, options: EngineOptions, listener: IBEngineInitListener) =
        initEngine { listener.engineInitSuccess() }

    /**
     * Answers at once and gives every failure as ROUTE_NOT_FOUND, while the Baidu SDK plans online
     * and reports the cause.
     */
    fun routePlanWithRouteNode(param: BikeNaviLaunchParam, listener: IBRoutePlanListener) {
        listener.onRoutePlanStart()
        planRoute(param.start?.location, param.end?.location, { listener.onRoutePlanSuccess() },
            { listener.onRoutePlanFail(BikeRoutePlanError.ROUTE_NOT_FOUND) })
    }

    fun startBikeNavi(activity: Activity) = startNavi()

    companion object {
        private val instance = BikeNavigateHelper()

        @JvmStatic
        fun getInstance() = instance
    }
}
