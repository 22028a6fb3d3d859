/*
 * Callback with a single method that takes a RecyclerView.ViewHolder.
 */
package com.evdefen.record.utils.touch;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemClearCallback {
	void onItemCleared(RecyclerView.ViewHolder viewHolder);
}
