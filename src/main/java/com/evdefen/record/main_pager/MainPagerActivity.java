/*
 * Activity that on creation only sets activity_main_pager as its content view, with no further
 * setup in this class.
 */
package com.evdefen.record.main_pager;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evdefen.record.R;

public final class MainPagerActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_main_pager);
    }
}
