// Stand-in for the Baidu map SDK's overlays (not to be had here): each keeps what it would draw.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

abstract class OverlayOptions {
    internal open fun createOverlay() = Overlay(this)
}

open class Overlay(val options: OverlayOptions)

class Marker(options: MarkerOptions) : Overlay(options) {
    var isDraggable = options.draggable
}

class BitmapDescriptor(val resourceId: Int)

object BitmapDescriptorFactory {
    fun fromResource(resourceId: Int) = BitmapDescriptor(resourceId)
}

class Stroke(val width: Int, val color: Int)

class MarkerOptions : OverlayOptions() {
    var position: LatLng? = null
        private set
    var icon: BitmapDescriptor? = null
        private set
    internal var draggable = false
    fun position(position: LatLng) = apply { this.position = position }
    fun icon(icon: BitmapDescriptor) = apply { this.icon = icon }
    /**
     * Ignored; the SDK orders overlays by it.
     */
    fun zIndex(zIndex: Int) = this
    fun draggable(draggable: Boolean) = apply { this.draggable = draggable }
    override fun createOverlay() = Marker(this)
}

class PolylineOptions : OverlayOptions() {
    var points: List<LatLng> = emptyList()
        private set
    /**
     * Ignored, like color; the SDK draws with both.
     */
    fun width(width: Int) = this
    fun color(color: Int) = this
    fun points(points: List<LatLng>) = apply { this.points = ArrayList(points) }
}

class PolygonOptions : OverlayOptions() {
    var points: List<LatLng> = emptyList()
        private set
    var fillColor = 0
        private set
    fun points(points: List<LatLng>) = apply { this.points = ArrayList(points) }
    /**
     * Ignored; the SDK draws this outline.
     */
    fun stroke(stroke: Stroke) = this
    fun fillColor(color: Int) = apply { fillColor = color }
}

class TextOptions : OverlayOptions() {
    var text = ""
        private set
    var position: LatLng? = null
        private set
    fun text(text: String) = apply { this.text = text }
    /**
     * Ignored, like fontColor; the SDK draws with both.
     */
    fun fontSize(size: Int) = this
    fun fontColor(color: Int) = this
    fun position(position: LatLng) = apply { this.position = position }
}
