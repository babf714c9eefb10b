// Stand-in for the Baidu walk navigation SDK (not to be had here).
package com.baidu.mapapi.walknavi.model

enum class WalkRoutePlanError { ROUTE_NOT_FOUND }
