/*
 * Loads one web page into a WebView under a text title, both taken from the launching intent's
 * extras.
 */
package com.evdefen.record.miniHomePage.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdefen.record.R;
import com.evdefen.record.ResourceIds.Id;

/**
 * Shows the page named by the "url" extra under the "title" extra (the terms and the privacy
 * policy, opened from sign-up). The close button only finishes.
 */
public final class WebViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_web_view);
        ((TextView) findViewById(Id.tv_title)).setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        // A missing url extra leaves the WebView empty, while the title is still set from its own
        // extra.
        if (url != null) {
            ((WebView) findViewById(Id.webView)).loadUrl(url);
        }
        findViewById(Id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
    }
}
