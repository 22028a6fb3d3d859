/*
 * Entry screen for users without a saved login. It paints an image as the screen background, asks
 * for permissions, and offers buttons that open the login or sign-up screens while leaving this
 * screen underneath. On each resume it checks the stored token and user index, and once both are
 * non-empty it closes itself without an exit animation, so returning here after logging in drops
 * straight through. Views are looked up through a small per-activity cache.
 */
package com.evdefen.record.user.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.utils.IntentNavigator;
import com.evdefen.record.utils.PermissionRequester;

import java.util.HashMap;

public final class IntroActivity extends AppCompatActivity {
    private HashMap viewCache;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_intro);

        // The image arrives asynchronously, and the background is set only when the drawable is
        // ready.
        ImageLoader.with(this).load(R.drawable.app_first_scene).into(new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                ConstraintLayout layout = (ConstraintLayout) IntroActivity.this.findCachedView(ResourceIds.Id.intro_layout);
                layout.setBackground(resource);
            }
        });

        new PermissionRequester(this).requestPermissions();

        ((Button) this.findCachedView(ResourceIds.Id.btn_go_to_login)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                (new IntentNavigator(IntroActivity.this))
                        .startActivityWithIndex(LoginActivity.class, null);
            }
        });

        ((Button) this.findCachedView(ResourceIds.Id.btn_go_to_signUp)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                (new IntentNavigator(IntroActivity.this))
                        .startActivityWithIndex(SignUpActivity.class, null);
            }
        });
    }

    public void onBackPressed() {
        super.onBackPressed();
        // finishAffinity makes back also close the activities below this one in the task that
        // share its affinity.
        this.finishAffinity();
    }

    protected void onResume() {
        super.onResume();
        String token = Preferences.INSTANCE.getString("userToken");
        String userIdx = Preferences.INSTANCE.getString("userIdx");

        CharSequence tokenChars = token;
        boolean isEmpty;
        if (tokenChars != null && tokenChars.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        // Both values must be present; for example a token with an empty user index keeps the
        // intro open.
        if (!isEmpty) {
            CharSequence userIdxChars = userIdx;
            if (userIdxChars != null && userIdxChars.length() != 0) {
                isEmpty = false;
            } else {
                isEmpty = true;
            }

            if (!isEmpty) {
                this.finish();
                this.overridePendingTransition(0, 0);
            }
        }

    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        // A null result is stored but not trusted: the next call sees null again and retries
        // findViewById, so an id looked up before setContentView is found later.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
