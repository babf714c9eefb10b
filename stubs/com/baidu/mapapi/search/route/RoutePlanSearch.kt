// Stand-in for the Baidu route search SDK (an online service, not to be had here): plans a riding or walking
// route between the given nodes, its length the great-circle distance and its time that length at the mode's speed.
package com.baidu.mapapi.search.route

import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.SearchResult
import com.baidu.mapapi.utils.DistanceUtil

class PlanNode private constructor(val location: LatLng) {
    companion object {
        @JvmStatic
        fun withLocation(location: LatLng) = PlanNode(location)
    }
}

class BikingRoutePlanOption {
    internal var from: PlanNode? = null
    internal var to: PlanNode? = null
    internal var ridingType = 0
    fun from(node: PlanNode) = apply { from = node }
    fun to(node: PlanNode) = apply { to = node }
    /** 0 bicycle, 1 e-bike. */
    fun ridingType(type: Int) = apply { ridingType = type }
}

class WalkingRoutePlanOption {
    internal var from: PlanNode? = null
    internal var to: PlanNode? = null
    fun from(node: PlanNode) = apply { from = node }
    fun to(node: PlanNode) = apply { to = node }
}

/** [distance] in metres, [duration] in seconds. */
open class RouteLine(val distance: Int, val duration: Int)
class BikingRouteLine(distance: Int, duration: Int) : RouteLine(distance, duration)
class WalkingRouteLine(distance: Int, duration: Int) : RouteLine(distance, duration)

class BikingRouteResult(error: ERRORNO, private val lines: List<BikingRouteLine>) : SearchResult(error) {
    fun getRouteLines() = lines
}

class WalkingRouteResult(error: ERRORNO, private val lines: List<WalkingRouteLine>) : SearchResult(error) {
    fun getRouteLines() = lines
}

class DrivingRouteResult : SearchResult()
class TransitRouteResult : SearchResult()
class MassTransitRouteResult : SearchResult()
class IndoorRouteResult : SearchResult()
class IntegralRouteResult : SearchResult()

interface OnGetRoutePlanResultListener {
    fun onGetWalkingRouteResult(result: WalkingRouteResult?)
    fun onGetTransitRouteResult(result: TransitRouteResult?)
    fun onGetMassTransitRouteResult(result: MassTransitRouteResult?)
    fun onGetDrivingRouteResult(result: DrivingRouteResult?)
    fun onGetIndoorRouteResult(result: IndoorRouteResult?)
    fun onGetBikingRouteResult(result: BikingRouteResult?)
    fun onGetIntegralRouteResult(result: IntegralRouteResult?)
}

class RoutePlanSearch private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnGetRoutePlanResultListener? = null

    fun setOnGetRoutePlanResultListener(listener: OnGetRoutePlanResultListener?) {
        this.listener = listener
    }

    fun bikingSearch(option: BikingRoutePlanOption): Boolean {
        val speed = if (option.ridingType == 1) EBIKE_SPEED else BIKE_SPEED
        val lines = plan(option.from, option.to, speed) { d, t -> BikingRouteLine(d, t) }
        handler.post { listener?.onGetBikingRouteResult(BikingRouteResult(errorOf(lines), lines)) }
        return true
    }

    fun walkingSearch(option: WalkingRoutePlanOption): Boolean {
        val lines = plan(option.from, option.to, WALK_SPEED) { d, t -> WalkingRouteLine(d, t) }
        handler.post { listener?.onGetWalkingRouteResult(WalkingRouteResult(errorOf(lines), lines)) }
        return true
    }

    fun destroy() {
        listener = null
    }

    private fun errorOf(lines: List<*>) =
        if (lines.isEmpty()) SearchResult.ERRORNO.RESULT_NOT_FOUND else SearchResult.ERRORNO.NO_ERROR

    /** No route between missing or equal points. */
    private fun <T> plan(from: PlanNode?, to: PlanNode?, speed: Double, line: (Int, Int) -> T): List<T> {
        val distance = DistanceUtil.getDistance(from?.location, to?.location)
        if (distance <= 0) return emptyList()
        // The SDK's route lines also carry the steps of a road route; here each holds only the
        // length and time.
        return listOf(line(distance.toInt(), (distance / speed).toInt()))
    }

    companion object {
        /** Metres per second. */
        private const val WALK_SPEED = 1.2
        private const val BIKE_SPEED = 4.0
        private const val EBIKE_SPEED = 6.0

        @JvmStatic
        fun newInstance() = RoutePlanSearch()
    }
}
