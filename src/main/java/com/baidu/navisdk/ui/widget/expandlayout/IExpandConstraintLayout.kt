package com.baidu.navisdk.ui.widget.expandlayout

/**
 * Overrides cannot redeclare the default argument; onUpdateAllDynamicItem() without an argument
 * passes false.
 */
interface IExpandConstraintLayout {
    /**
     * 更新bottom fix部分的view
     */
    fun onUpdateBottomFixedView()

    /**
     * 更新某个tag下的dynamic区域的view
     * @param tag 指定做更新的tag
     */
    fun onUpdateDynamicItem(tag: String?, index: Int)

    /**
     * 更新所有dynamic区域的view
     * @param isByOrientationChange 是否是因为横竖屏切换的调用
     */
    fun onUpdateAllDynamicItem(isByOrientationChange: Boolean = false)
}
