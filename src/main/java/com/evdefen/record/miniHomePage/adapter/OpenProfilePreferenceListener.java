/*
 * Click handler that opens ProfilePreferenceActivity through IntentNavigator, using the Activity
 * given when it was built. PreferenceButtonsViewHolder attaches it to its btn1 button.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.view.View;

import com.evdefen.record.miniHomePage.activity.ProfilePreferenceActivity;
import com.evdefen.record.utils.IntentNavigator;

final class OpenProfilePreferenceListener implements View.OnClickListener {
   final Activity activity;

   OpenProfilePreferenceListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      (new IntentNavigator(this.activity)).startActivity(ProfilePreferenceActivity.class);
   }
}
