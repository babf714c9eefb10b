// Stand-in for the Baidu walk navigation SDK (not to be had here): route nodes and launch parameters.
package com.baidu.mapapi.walknavi.params

import com.baidu.mapapi.model.LatLng

class WalkRouteNodeInfo {
    var location: LatLng? = null
}

class WalkNaviLaunchParam {
    internal var start: WalkRouteNodeInfo? = null
    internal var end: WalkRouteNodeInfo? = null
    fun startNodeInfo(node: WalkRouteNodeInfo) = apply { start = node }
    fun endNodeInfo(node: WalkRouteNodeInfo) = apply { end = node }
    /**
     * Ignored; the SDK's guidance mode follows it.
     */
    fun extraNaviMode(mode: Int) = this
}
