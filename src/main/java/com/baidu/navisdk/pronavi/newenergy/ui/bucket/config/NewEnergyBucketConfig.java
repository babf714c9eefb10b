/*
 * Adds one extra item to the bucket list built by the base configuration. That item is a
 * fixed-argument BucketItem placed at the END location, with a group id and two ids passed to
 * setMutexIds.
 */
package com.baidu.navisdk.pronavi.newenergy.ui.bucket.config;

import com.baidu.navisdk.pronavi.ui.base.BaseUiContext;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketConfig;
import com.baidu.navisdk.pronavi.ui.bucket.config.BucketItem;
import com.baidu.navisdk.ui.widget.bucket.BNViewPriorityBucket;

import java.util.ArrayList;

import androidx.annotation.NonNull;

public final class NewEnergyBucketConfig extends BucketConfig {

    public NewEnergyBucketConfig(@NonNull BaseUiContext uiContext) {
        super(uiContext);
    }

    @Override
    public void addBuckets(@NonNull ArrayList<BucketItem> list) {
        // The parent's items are added first, so the new item always follows them in the list.
        super.addBuckets(list);
        list.add(
                new BucketItem(
                                47,
                                12,
                                6,
                                2,
                                BNViewPriorityBucket.ItemLocation.END,
                                0)
                        .setGroupId(19)
                        .setMutexIds(
                                46,
                                50));
    }
}
