/*
 * Tells DiffUtil how an old and a new alert list differ: alerts are matched by their alert index,
 * and a matched pair counts as unchanged when their moveValue is equal.
 */
package com.evdefen.record.notification;

import androidx.recyclerview.widget.DiffUtil;

import com.evdefen.record.network.data.ResponseData;

import java.util.List;

public final class NotificationDiffCallback extends DiffUtil.Callback {

    private final List<ResponseData.AlarmListData> oldItems;
    private final List<ResponseData.AlarmListData> newItems;

    @Override
    public final int getOldListSize() {
        return this.oldItems.size();
    }

    @Override
    public final int getNewListSize() {
        return this.newItems.size();
    }

    /**
     * Intrinsics.areEqual treats two nulls as equal, so alerts that both lack an index match each
     * other.
     */
    @Override
    public final boolean areItemsTheSame(int i, int i2) {
        return kotlin.jvm.internal.Intrinsics.areEqual(
                (Object) this.oldItems.get(i).getAlertIdx(),
                (Object) this.newItems.get(i2).getAlertIdx());
    }

    /**
     * Only moveValue is compared, so a change in any other field of a matched alert doesn't make
     * its row rebind.
     */
    @Override
    public final boolean areContentsTheSame(int i, int i2) {
        ResponseData.AlarmListData oldItem = this.oldItems.get(i);
        ResponseData.AlarmListData newItem = this.newItems.get(i2);
        return kotlin.jvm.internal.Intrinsics.areEqual((Object) oldItem.getMoveValue(), (Object) newItem.getMoveValue());
    }

    public NotificationDiffCallback(List<ResponseData.AlarmListData> list, List<ResponseData.AlarmListData> list2) {

        this.oldItems = list;
        this.newItems = list2;
    }
}
