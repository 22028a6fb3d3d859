/*
 * Wires four text entries to one listener that picks the target screen by view id. The on-screen
 * back button and the system back press both go through IntentNavigator.startActivityAndFinish
 * with no target screen.
 */
package com.evdefen.record.miniHomePage.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.evdefen.record.R;
import com.evdefen.record.ResourceIds.Id;
import com.evdefen.record.utils.IntentNavigator;

/**
 * The settings list opened from the home pager's second button: phone number change, blocked
 * users, leaving and licenses.
 */
public final class SettingPreferenceActivity extends AppCompatActivity {
    private final View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View view) {
            int id = view.getId();
            // The ids are checked in order, and any other id, tv_open_source included, falls
            // through to LicensesActivity.
            Class<?> screen = id == Id.tv_change_phone_num ? PhoneNumChangeActivity.class
                    : id == Id.tv_block_friends ? BlockedFriendActivity.class
                    : id == Id.tv_leave_membership ? LeaveMemberShipActivity.class
                    : LicensesActivity.class;
            new IntentNavigator(SettingPreferenceActivity.this).startActivity(screen);
        }
    };

    @Override
    public void onBackPressed() {
        // super is not called, so the back press is handled only by IntentNavigator, which gets a
        // null target.
        new IntentNavigator(this).startActivityAndFinish(null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_setting_preference);
        // The on-screen back button reuses onBackPressed, so both paths behave the same.
        findViewById(Id.btn_back).setOnClickListener(view -> onBackPressed());
        findViewById(Id.tv_change_phone_num).setOnClickListener(entryClickListener);
        findViewById(Id.tv_block_friends).setOnClickListener(entryClickListener);
        findViewById(Id.tv_leave_membership).setOnClickListener(entryClickListener);
        findViewById(Id.tv_open_source).setOnClickListener(entryClickListener);
    }
}
