/*
 * View holder for a row whose one button, found by the btn3 id, closes the menu through
 * ActionButtonClickListener. Each bind replaces the button's earlier click listener with a new
 * one.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ResourceIds;
import com.evdefen.record.pageFragment.listener.MenuListener;

public final class ActionButtonViewHolder extends RecyclerView.ViewHolder {
   public ActionButtonViewHolder(View itemView) {
      super(itemView);
   }

   /**
    * The Activity argument is not read; only the listener, which may be null, is passed on.
    */
   public final void bindActionButton(Activity act, MenuListener listener) {
      ((Button)this.itemView.findViewById(ResourceIds.Id.btn3)).setOnClickListener(new ActionButtonClickListener(listener));
   }
}
