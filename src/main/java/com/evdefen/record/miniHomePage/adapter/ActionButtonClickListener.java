/*
 * Click handler that forwards a tap to the held MenuListener's onMenuClose; when the listener is
 * null the tap does nothing.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.view.View;

import com.evdefen.record.pageFragment.listener.MenuListener;

final class ActionButtonClickListener implements View.OnClickListener {
   final MenuListener menuListener;

   ActionButtonClickListener(MenuListener menuListener) {
      this.menuListener = menuListener;
   }

   @Override
   public final void onClick(View view) {
      MenuListener listener = this.menuListener;
      if(listener != null) {
         listener.onMenuClose();
      }

   }
}
