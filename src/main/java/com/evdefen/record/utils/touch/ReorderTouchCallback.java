/*
 * An ItemTouchHelper callback that lets items be dragged up and down but not swiped. Each move is
 * passed to AlbumOrderAdapter.moveItem with the source and target adapter positions.
 */
package com.evdefen.record.utils.touch;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import kotlin.jvm.internal.Intrinsics;
import com.evdefen.record.board.adapter.AlbumOrderAdapter;

public final class ReorderTouchCallback extends ItemTouchHelper.Callback {
	private final AlbumOrderAdapter moveListener;

	public ReorderTouchCallback(AlbumOrderAdapter moveListener) {
		this.moveListener = moveListener;
	}

	/**
	 * Returning false means a long press does not start a drag, so a drag begins only through
	 * ItemTouchHelper.startDrag.
	 */
	public boolean isLongPressDragEnabled() {
		return false;
	}

	public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
		// 3 combines ItemTouchHelper.UP (1) and DOWN (2). Swipe flags are 0, so no swipe is
		// offered and onSwiped has nothing to handle.
		byte dragFlags = 3;
		return (int) ItemTouchHelper.Callback.makeMovementFlags(dragFlags, 0);
	}

	public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
		Intrinsics.checkParameterIsNotNull(recyclerView, "recyclerView");
		Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
		Intrinsics.checkParameterIsNotNull(target, "target");
		AlbumOrderAdapter listener = this.moveListener;
		if (listener != null) {
			listener.moveItem(viewHolder.getAdapterPosition(), target.getAdapterPosition());
		}

		// Returns true even when no adapter was given, so ItemTouchHelper treats the move as done.
		return true;
	}

	public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
		Intrinsics.checkParameterIsNotNull(viewHolder, "viewHolder");
	}

}
