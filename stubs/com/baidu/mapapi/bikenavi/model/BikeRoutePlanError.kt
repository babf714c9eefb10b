// Stand-in for the Baidu bike navigation SDK (not to be had here).
package com.baidu.mapapi.bikenavi.model

enum class BikeRoutePlanError { ROUTE_NOT_FOUND }
