/*
 * Shows or hides the soft keyboard for whichever view currently has focus in an activity. Each
 * call looks up the InputMethodManager service and does nothing when no view is focused.
 */
package com.evdefen.record.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.inputmethod.InputMethodManager

class InputMethodUtils {
    fun hideKeyboard(activity: Activity) {
        val view = activity.currentFocus
        val imm: InputMethodManager

        // Both branches get the same service and return when nothing is focused; they differ only
        // in the order of these two steps.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            imm = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            if (view == null) return
        } else {
            if (view == null) return
            imm = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
        }
        // Hides the keyboard by window token and then asks the input method to hide itself for the
        // same token.
        imm.hideSoftInputFromWindow(view.windowToken, 0)
        imm.hideSoftInputFromInputMethod(view.windowToken, 0)
    }

    fun showKeyboard(activity: Activity) {
        val view = activity.currentFocus
        val imm = activity.getSystemService(
            Context.INPUT_METHOD_SERVICE
        ) as InputMethodManager
        if(view != null) {
            // SHOW_IMPLICIT asks for the keyboard only as an implicit request, not as an explicit
            // user action.
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
        }

    }
}
