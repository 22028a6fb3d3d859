/*
 * Lets the user edit a story text that arrives in the "CONTENT" extra and returns the edited text
 * in the same extra with an OK result. On load and after every text change, the field is passed to
 * HashtagEditText.applyHashtagSpans. Both the complete button and the back key finish with the
 * text; only the button logs an analytics event.
 */
package com.evdefen.record.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evdefen.record.EventTracker;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.utils.HashtagEditText;

import java.util.HashMap;

public final class WriteStoryActivity extends AppCompatActivity {
  /**
   * Filled on demand by findCachedView, keyed by view id.
   */
  private HashMap cachedViews;

  private final void finishWithContent() {
    // Reuses the launching intent, so any other extras it carried go back to the caller unchanged.
    Intent intent = this.getIntent();
    intent.putExtra("CONTENT", ((EditText)this.findCachedView(ResourceIds.Id.et_contents)).getText().toString());
    this.setResult(-1, intent);
    this.finish();
    this.overridePendingTransition(0, 0);
  }

  /**
   * A view id that is not found is stored as null and looked up again on the next call.
   */
  public View findCachedView(int viewId) {
    if(this.cachedViews == null) {
      this.cachedViews = new HashMap();
    }

    View view = (View)this.cachedViews.get(Integer.valueOf(viewId));
    if(view == null) {
      view = this.findViewById(viewId);
      this.cachedViews.put(Integer.valueOf(viewId), view);
    }

    return view;
  }

  @Override
  public void onBackPressed() {
    this.finishWithContent();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_write_story);
    // A null or empty extra is normalised to "" before it is placed in the field.
    String content = this.getIntent().getStringExtra("CONTENT");
    CharSequence text = (CharSequence)content;
    if(text == null || text.length() == 0) {
      content = "";
    }

    ((EditText)this.findCachedView(ResourceIds.Id.et_contents)).setText((CharSequence)content);
    HashtagEditText hashtag = new HashtagEditText((Context)this);
    EditText contents = (EditText)this.findCachedView(ResourceIds.Id.et_contents);
    // Runs once on the initial text, since setText above happens before the watcher is added.
    hashtag.applyHashtagSpans(contents);
    ((TextView)this.findCachedView(ResourceIds.Id.btn_complete)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        EventTracker tracker = new EventTracker((Activity)WriteStoryActivity.this);
        String event = WriteStoryActivity.this.getResources().getString(R.string.event_category_upload_story);
        String category = WriteStoryActivity.this.getResources().getString(R.string.category_upload);
        String action = WriteStoryActivity.this.getResources().getString(R.string.action_click);
        String label = WriteStoryActivity.this.getResources().getString(R.string.label_story);
        tracker.logEvent(event, category, action, label);
        WriteStoryActivity.this.finishWithContent();
      }
    }));
    ((EditText)this.findCachedView(ResourceIds.Id.et_contents)).addTextChangedListener((TextWatcher)(new TextWatcher() {
      @Override
      public void afterTextChanged(Editable s) {
        HashtagEditText hashtag = new HashtagEditText((Context)WriteStoryActivity.this);
        EditText contents = (EditText)WriteStoryActivity.this.findCachedView(ResourceIds.Id.et_contents);
        hashtag.applyHashtagSpans(contents);
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }
    }));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.overridePendingTransition(0, 0);
  }
}
