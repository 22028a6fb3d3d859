/*
 * Stateless shared listener; a single INSTANCE can be set on any number of views because it keeps
 * no per-row data.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.view.View;

// Consumes clicks without doing anything
final class NoOpButtonClickListener implements View.OnClickListener {
   public static final NoOpButtonClickListener INSTANCE = new NoOpButtonClickListener();

   @Override
   public final void onClick(View view) {
   }
}
