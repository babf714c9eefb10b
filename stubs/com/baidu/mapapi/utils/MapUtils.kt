// Stand-in for the Baidu map SDK's measuring utilities (not to be had here): computed on a sphere.
package com.baidu.mapapi.utils

import com.baidu.mapapi.model.LatLng
import kotlin.math.abs
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

private const val EARTH_RADIUS = 6378137.0

object DistanceUtil {
    /** Great-circle distance in metres, or -1 when a point is missing. */
    fun getDistance(p1: LatLng?, p2: LatLng?): Double {
        if (p1 == null || p2 == null) return -1.0
        val lat1 = Math.toRadians(p1.latitude)
        val lat2 = Math.toRadians(p2.latitude)
        val dLat = lat2 - lat1
        val dLng = Math.toRadians(p2.longitude - p1.longitude)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(lat1) * cos(lat2) * sin(dLng / 2) * sin(dLng / 2)
        return 2 * EARTH_RADIUS * asin(sqrt(h))
    }
}

object AreaUtil {
    /** Area in square metres of the polygon through the points, on the sphere. */
    fun calculateArea(points: List<LatLng>): Double {
        if (points.size < 3) return 0.0
        var sum = 0.0
        for (i in points.indices) {
            val a = points[i]
            val b = points[(i + 1) % points.size]
            sum += Math.toRadians(b.longitude - a.longitude) *
                (2 + sin(Math.toRadians(a.latitude)) + sin(Math.toRadians(b.latitude)))
        }
        return abs(sum) * EARTH_RADIUS * EARTH_RADIUS / 2
    }
}
