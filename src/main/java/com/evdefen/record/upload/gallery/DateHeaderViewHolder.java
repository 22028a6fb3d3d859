/*
 * Wraps one date-header row of the gallery list and writes a given date string into its tv_date
 * label when asked.
 */
package com.evdefen.record.upload.gallery;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ResourceIds;

/**
 * 갤러리 날짜 표시 ViewHolder
 */
public final class DateHeaderViewHolder extends RecyclerView.ViewHolder {

    private final View containerView;

    public final void showDate(String currentDate) {

        // The label is looked up again on every call rather than held in a field, so each bind
        // searches the row's views once.
        TextView dateText = (TextView) this.containerView.findViewById(ResourceIds.Id.tv_date);
        dateText.setText((CharSequence) currentDate);
    }

    public DateHeaderViewHolder(View containerView) {
        super(containerView);
        this.containerView = containerView;
    }
}
