/*
 * Shows one date row in a RecyclerView list of alarm items. bind() looks up the row's text view
 * from itemView on each call and sets it to the item's date, so rebinding a recycled holder
 * replaces the previous date.
 */
package com.evdefen.record.notification;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.network.data.ResponseData;

public final class AlarmDateViewHolder extends RecyclerView.ViewHolder {
    private final TextView messageView;

    public AlarmDateViewHolder(View view) {
        super(view);
        view = view.findViewById(R.id.textView);
        this.messageView = (TextView) view;
    }

    public final void bind(ResponseData.AlarmListData alarmListData) {
        View view = this.itemView;
        TextView textView = (TextView) view.findViewById(ResourceIds.Id.textView);
        textView.setText((CharSequence) alarmListData.getDate());
    }
}
