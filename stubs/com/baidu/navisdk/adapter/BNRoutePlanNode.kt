// Stand-in for the Baidu navi SDK (not to be had here): a route node.
package com.baidu.navisdk.adapter

class BNRoutePlanNode(val latitude: Double, val longitude: Double, val name: String?, val description: String?) {
    class Builder {
        private var latitude = 0.0
        private var longitude = 0.0
        private var name: String? = null
        private var description: String? = null
        fun latitude(latitude: Double) = apply { this.latitude = latitude }
        fun longitude(longitude: Double) = apply { this.longitude = longitude }
        fun name(name: String?) = apply { this.name = name }
        fun description(description: String?) = apply { this.description = description }
        fun build() = BNRoutePlanNode(latitude, longitude, name, description)
    }
}
