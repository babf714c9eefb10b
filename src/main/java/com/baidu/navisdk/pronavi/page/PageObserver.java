/*
 * Map observer contract that also receives page events, each named by a non-null string.
 */
package com.baidu.navisdk.pronavi.page;

import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;

import androidx.annotation.NonNull;

public interface PageObserver extends BNMapObserver {
    /**
     * 事件回调
     */
    void onPageEvent(@NonNull String event);
}
