/*
 * Click handler that opens SettingPreferenceActivity through IntentNavigator, using the Activity
 * given when it was built. PreferenceButtonsViewHolder attaches it to its btn2 button.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.view.View;

import com.evdefen.record.miniHomePage.activity.SettingPreferenceActivity;
import com.evdefen.record.utils.IntentNavigator;

final class OpenSettingPreferenceListener implements View.OnClickListener {
   final Activity activity;

   OpenSettingPreferenceListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View view) {
      (new IntentNavigator(this.activity)).startActivity(SettingPreferenceActivity.class);
   }
}
