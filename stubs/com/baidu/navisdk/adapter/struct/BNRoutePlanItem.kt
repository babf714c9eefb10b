// Stand-in for the Baidu navi SDK (not to be had here): one planned route, [length] in metres, [passTime] in seconds.
package com.baidu.navisdk.adapter.struct

class BNRoutePlanItem(val pusLabelName: String, val length: Double, val passTime: Double)
