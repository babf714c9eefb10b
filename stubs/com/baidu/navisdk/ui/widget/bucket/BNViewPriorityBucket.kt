// Stand-in for the Baidu navi SDK's view bucket (not to be had here).
package com.baidu.navisdk.ui.widget.bucket

class BNViewPriorityBucket {
    enum class ItemLocation { START, END }
}
