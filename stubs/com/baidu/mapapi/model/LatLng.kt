// Stand-in for the Baidu map SDK (not to be had here): a point in degrees.
package com.baidu.mapapi.model

data class LatLng(val latitude: Double, val longitude: Double)
