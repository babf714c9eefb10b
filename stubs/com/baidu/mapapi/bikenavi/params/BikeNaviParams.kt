// Stand-in for the Baidu bike navigation SDK (not to be had here): route nodes and launch parameters.
package com.baidu.mapapi.bikenavi.params

import com.baidu.mapapi.model.LatLng

class BikeRouteNodeInfo {
    var location: LatLng? = null
}

class BikeNaviLaunchParam {
    internal var start: BikeRouteNodeInfo? = null
    internal var end: BikeRouteNodeInfo? = null
    fun startNodeInfo(node: BikeRouteNodeInfo) = apply { start = node }
    fun endNodeInfo(node: BikeRouteNodeInfo) = apply { end = node }
    /**
     * Ignored; the SDK plans for the given vehicle.
     */
    fun vehicle(vehicle: Int) = this
}
