/*
 * Hosts the multi-step sign-up flow: it starts with SignUpStepOneFragment and pushes each later
 * step fragment onto the back stack in signUpLayout. It holds the email, password, phone and
 * certification entered so far behind public accessors. setStep records the current step and moves
 * the progress bar to it. The screen name is reported to EventTracker on create and cleared on
 * destroy.
 */
package com.evdefen.record.user.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.fragment.app.Fragment;

import com.orhanobut.logger.Logger;
import com.evdefen.record.EventTracker;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.user.fragment.SignUpStepOneFragment;

import java.util.HashMap;

public final class SignUpActivity extends AppCompatActivity {
    /**
     * Starts at 1 and is changed only by setStep; onBackPressed reads it to decide how back
     * behaves.
     */
    private int step = 1;
    private String email;
    private String password;
    private String phone;
    private String certification;
    private HashMap viewCache;
    private final View.OnClickListener backClickListener = new View.OnClickListener() {
        public final void onClick(View v) {
            SignUpActivity.this.onBackPressed();
        }
    };

    public final void showFragment(Fragment fragment) {
        // addToBackStack lets the default back action pop to the previous step's fragment.
        this.getSupportFragmentManager().beginTransaction().replace(R.id.signUpLayout, fragment).addToBackStack(null).commit();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sign_up);

        (new EventTracker(this)).setScreenName(this.getResources().getString(R.string.screen_signup));
        this.showFragment(new SignUpStepOneFragment());

        ((ImageView) this.findCachedView(ResourceIds.Id.btn_back)).setOnClickListener(this.backClickListener);
    }

    public void onBackPressed() {
        Logger.d(String.valueOf(this.step));
        // At step 33 back closes the whole screen without animation; at any other step it takes
        // the default path, which pops the last fragment.
        if (this.step != 33) {
            super.onBackPressed();
        } else {
            this.finish();
            this.overridePendingTransition(0, 0);
        }

    }

    protected void onDestroy() {
        super.onDestroy();
        (new EventTracker(this)).setScreenName((String) null);
        this.overridePendingTransition(0, 0);
    }

    public final String getEmail() {
        return this.email;
    }

    public final void setEmail(String email) {
        this.email = email;
    }

    // Looks up a view by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        this.password = password;
    }

    public final String getPhone() {
        return this.phone;
    }

    public final void setPhone(String phone) {
        this.phone = phone;
    }

    public final String getCertification() {
        return this.certification;
    }

    public final void setCertification(String certification) {
        this.certification = certification;
    }

    public final void setStep(int step) {
        this.step = step;
        ContentLoadingProgressBar progressBar = (ContentLoadingProgressBar) this.findCachedView(ResourceIds.Id.sign_up_progress_bar);
        // The step number is used directly as the progress value; for example step 3 sets progress
        // 3.
        progressBar.setProgress(step);
    }
}
