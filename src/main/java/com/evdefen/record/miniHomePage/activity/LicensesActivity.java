/*
 * Shows the licenses layout and leaves the screen through IntentNavigator when the close label is
 * tapped.
 */
package com.evdefen.record.miniHomePage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdefen.record.R;
import com.evdefen.record.ResourceIds.Id;
import com.evdefen.record.utils.IntentNavigator;

import java.util.HashMap;

public final class LicensesActivity extends AppCompatActivity {
    private HashMap viewCache;

    /**
     * Returns the view for a layout id; findViewById runs only on the first request for it, and
     * the result is stored in viewCache.
     */
    public View getCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_licenses);
        ((TextView) getCachedView(Id.btn_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Only this label goes through IntentNavigator, because the class does not
                // override onBackPressed, so the system back key keeps its default behaviour.
                new IntentNavigator(LicensesActivity.this).startActivityAndFinish(null);
            }
        });
    }
}
