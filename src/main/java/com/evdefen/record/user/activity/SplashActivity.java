/*
 * Launch screen that records the content height once. Each time it resumes, it waits one second
 * and then opens MainHomeActivity if a stored token and user index are both non-empty, or
 * IntroActivity otherwise, closing itself without animation.
 */
package com.evdefen.record.user.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.evdefen.record.MainHomeActivity;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.utils.ScreenDimens;

public final class SplashActivity extends AppCompatActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);

    }

    protected void onResume() {
        super.onResume();
        // Both values are read now and captured by the delayed task, so changes during the wait
        // are not seen.
        final String token = Preferences.INSTANCE.getString("userToken");
        final String userIdx = Preferences.INSTANCE.getString("userIdx");
        // A stored 0 is treated as unset: the height is measured and saved once and reused on
        // later launches.
        if (Preferences.INSTANCE.getInt("coverHeight") == 0) {
            Preferences.INSTANCE.put("coverHeight", Integer.valueOf((int) (new ScreenDimens(this))
                    .getContentHeight()));
        }

        (new Handler()).postDelayed(new Runnable() {
            public final void run() {
                Intent intent;
                chooseTarget:
                {
                    CharSequence tokenChars = token;
                    boolean isEmpty;
                    if (tokenChars != null && tokenChars.length() != 0) {
                        isEmpty = false;
                    } else {
                        isEmpty = true;
                    }

                    if (!isEmpty) {
                        CharSequence userIdxChars = userIdx;
                        if (userIdxChars != null && userIdxChars.length() != 0) {
                            isEmpty = false;
                        } else {
                            isEmpty = true;
                        }

                        if (!isEmpty) {
                            intent = new Intent(SplashActivity.this, MainHomeActivity.class);
                            break chooseTarget;
                        }
                    }

                    // Reached when either value is null or empty, for example a token with no user
                    // index.
                    intent = new Intent(SplashActivity.this, IntroActivity.class);
                }

                // Intent.FLAG_ACTIVITY_NO_ANIMATION
                intent.setFlags(65536);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
                SplashActivity.this.overridePendingTransition(0, 0);
            }
        }, 1000L);
    }
}
