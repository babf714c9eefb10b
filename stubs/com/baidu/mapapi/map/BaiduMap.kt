// Stand-in for the Baidu map SDK's map controller (not to be had here): keeps what would be drawn.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

class BaiduMap {
    interface OnMapClickListener {
        fun onMapClick(point: LatLng)
        fun onMapPoiClick(mapPoi: MapPoi?)
    }

    var isMyLocationEnabled = false
    var isTrafficEnabled = false
    val overlays = ArrayList<Overlay>()
    var locationData: MyLocationData? = null
        private set
    var mapStatus: MapStatus? = null
        private set
    var clickListener: OnMapClickListener? = null
        private set
    var trafficColors: IntArray? = null
        private set

    fun setMyLocationData(data: MyLocationData?) {
        locationData = data
    }

    fun animateMapStatus(update: MapStatusUpdate) {
        // Takes the new status at once; the SDK animates the view towards it.
        mapStatus = update.status
    }

    fun setOnMapClickListener(listener: OnMapClickListener?) {
        clickListener = listener
    }

    fun addOverlay(options: OverlayOptions): Overlay = options.createOverlay().also { overlays.add(it) }

    fun clear() {
        overlays.clear()
    }

    /** Colours set with [setCustomTrafficColor] are used only while this is on. */
    fun setCustomTrafficColorEnable(enable: Boolean) {
        if (!enable) trafficColors = null
    }

    fun setCustomTrafficColor(slow: Int, allSlow: Int, normal: Int, allFast: Int) {
        trafficColors = intArrayOf(slow, allSlow, normal, allFast)
    }
}

class MapPoi

enum class MapLanguage { CHINESE }

class MyLocationData(val latitude: Double, val longitude: Double, val accuracy: Float) {
    class Builder {
        private var latitude = 0.0
        private var longitude = 0.0
        private var accuracy = 0f
        fun accuracy(accuracy: Float) = apply { this.accuracy = accuracy }
        fun latitude(latitude: Double) = apply { this.latitude = latitude }
        fun longitude(longitude: Double) = apply { this.longitude = longitude }
        fun build() = MyLocationData(latitude, longitude, accuracy)
    }
}

class MapStatus(val target: LatLng?, val zoom: Float) {
    class Builder {
        private var target: LatLng? = null
        private var zoom = 12f
        fun target(target: LatLng) = apply { this.target = target }
        fun zoom(zoom: Float) = apply { this.zoom = zoom }
        fun build() = MapStatus(target, zoom)
    }
}

class MapStatusUpdate(val status: MapStatus)

object MapStatusUpdateFactory {
    fun newMapStatus(status: MapStatus) = MapStatusUpdate(status)
}
