// Stand-in for the Baidu navi SDK's bucket config (not to be had here): the page's view buckets.
package com.baidu.navisdk.pronavi.ui.bucket.config

import com.baidu.navisdk.pronavi.ui.base.BaseUiContext
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket

class BucketItem(
    val id: Int,
    val priority: Int,
    val width: Int,
    val height: Int,
    val location: BNViewPriorityBucket.ItemLocation,
    val margin: Int
) {
    private var group = 0
    private var mutex = intArrayOf()
    val groupId get() = group
    val mutexIds get() = mutex

    fun setGroupId(groupId: Int) = apply { group = groupId }

    fun setMutexIds(vararg ids: Int) = apply { mutex = ids }
}

open class BucketConfig(protected val uiContext: BaseUiContext) {
    /** The buckets every page has. */
    open fun addBuckets(list: ArrayList<BucketItem>) {
        list.add(BucketItem(46, 10, 6, 2, BNViewPriorityBucket.ItemLocation.END, 0))
        list.add(BucketItem(50, 11, 6, 2, BNViewPriorityBucket.ItemLocation.END, 0))
    }
}
