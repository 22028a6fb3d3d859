/*
 * On click, hands the view captured at construction to v.a and, if a NavController comes back,
 * calls its c method. A null captured view or a null result does nothing.
 */
package com.evdefen.record.pageFragment.boardFragment;

import android.view.View;

import androidx.navigation.NavController;
import androidx.navigation.v;

final class BackClickListener implements View.OnClickListener {

    final View backView;

    BackClickListener(View view) {
        this.backView = view;
    }

    @Override
    public final void onClick(View view) {
        // Uses the view given at construction, not the clicked view, to find the controller.
        View targetView = this.backView;
        if (targetView != null) {
            NavController navController = v.a(targetView);
            if (navController != null) {
                navController.c();
            }
        }
    }
}
