// Stand-in for the Baidu bike navigation SDK (not to be had here): its callbacks.
package com.baidu.mapapi.bikenavi.adapter

import com.baidu.mapapi.bikenavi.model.BikeRoutePlanError

interface IBEngineInitListener {
    fun engineInitSuccess()
    fun engineInitFail()
}

interface IBRoutePlanListener {
    fun onRoutePlanStart()
    fun onRoutePlanSuccess()
    fun onRoutePlanFail(error: BikeRoutePlanError)
}
