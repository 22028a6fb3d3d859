/*
 * Runs a screen where the user picks who can see an upload and whether it is kept out of the feed,
 * and hands that choice back to the caller as an activity result. onCreate restores the incoming
 * choice from the "postType", "feedYN" and "openFriend" extras onto four radio buttons and a
 * ghost-mode switch. Choosing rb4 opens a friend picker, and onActivityResult keeps or drops that
 * choice depending on the friend string that comes back. Back, by key or button, turns the current
 * widget state into result extras and logs an analytics event for the selection.
 */
package com.evdefen.record.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatRadioButton;

import com.orhanobut.logger.Logger;
import com.evdefen.record.EventTracker;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;

import java.util.HashMap;

public final class SharePreferenceActivity extends AppCompatActivity {
  /**
   * Request code for the friend picker; onActivityResult only handles an OK result when this value
   * comes back.
   */
  private final int requestCode = 9897;
  /**
   * Filled from the "postType" extra in onCreate; the outgoing result is rebuilt from the radio
   * buttons instead.
   */
  private String postType = "";
  private String feedYN = "";
  /**
   * Friend selection from the picker; sent back on finish, and cleared to "" whenever rb1, rb2 or
   * rb3 is clicked.
   */
  private String openFriend = "";
  /**
   * Lazily created in findCachedView; maps a view id to its looked-up View.
   */
  private HashMap cachedViews;
  /**
   * Shared by all four radio buttons and dispatches on the clicked view's id.
   */
  private final View.OnClickListener radioClickListener = (View.OnClickListener)(new View.OnClickListener() {
    @Override
    public final void onClick(View it) {
      int id = it.getId();
      AppCompatRadioButton rb1 = (AppCompatRadioButton)findCachedView(ResourceIds.Id.rb1);
      // rb1 (index 0, "close") forces ghost mode off and disables its switch, because buildFeedYn
      // reads the switch state.
      if(id == rb1.getId()) {
        openFriend = "";
        Switch ghostMode = (Switch)findCachedView(ResourceIds.Id.switch_ghost_mode);
        ghostMode.setChecked(false);
        ghostMode = (Switch)findCachedView(ResourceIds.Id.switch_ghost_mode);
        ghostMode.setEnabled(false);
        checkButton(0);
      } else {
        AppCompatRadioButton rb2 = (AppCompatRadioButton)findCachedView(ResourceIds.Id.rb2);
        if(id == rb2.getId()) {
          openFriend = "";
          Switch ghostMode = (Switch)findCachedView(ResourceIds.Id.switch_ghost_mode);
          ghostMode.setEnabled(true);
          checkButton(1);
        } else {
          AppCompatRadioButton rb3 = (AppCompatRadioButton)findCachedView(ResourceIds.Id.rb3);
          if(id == rb3.getId()) {
            openFriend = "";
            Switch ghostMode = (Switch)findCachedView(ResourceIds.Id.switch_ghost_mode);
            ghostMode.setEnabled(true);
            checkButton(2);
          } else {
            AppCompatRadioButton rb4 = (AppCompatRadioButton)findCachedView(ResourceIds.Id.rb4);
            // rb4 keeps openFriend so the picker receives the current selection; the buttons are
            // set only in onActivityResult.
            if(id == rb4.getId()) {
              Switch ghostMode = (Switch)findCachedView(ResourceIds.Id.switch_ghost_mode);
              ghostMode.setEnabled(true);
              startFriendPicker();
            }
          }
        }
      }

    }
  });

  /**
   * Compares hash codes, then confirms with equals, so a hash collision cannot match the wrong
   * word. Any unknown value maps to 0, for example "abc" gives 0 (rb1).
   */
  private final int postTypeToIndex(String type) {
    switch(type.hashCode()) {
      case -1266283874:
        if(type.equals("friend")) {
          return 1;
        }
        break;
      case 94756344:
        if(type.equals("close")) {
          return 0;
        }
        break;
      case 3417674:
        if(type.equals("open")) {
          return 2;
        }
        break;
      case 3415980:
        if(type.equals("only")) {
          return 3;
        }
    }

    return 0;
  }

  /**
   * Re-checks only the first checked button, clearing any others; if none is checked it falls back
   * to index 2.
   */
  private final void refreshSelection() {
    this.checkButton(this.getSelectedIndex());
  }

  /**
   * Scans rb1..rb4 in order and returns the first checked index, so the result is always 0 to 3.
   */
  private final int getSelectedIndex() {
    AppCompatRadioButton[] rb = new AppCompatRadioButton[]{(AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb1), (AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb2), (AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb3), (AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb4)};
    AppCompatRadioButton[] buttons = rb;
    int length = rb.length;

    for(int i = 0; i < length; ++i) {
      AppCompatRadioButton r = buttons[i];
      if(r.isChecked()) {
        return i;
      }
    }

    // nothing checked: fall back to "open"
    return 2;
  }

  /**
   * Checks exactly one button and unchecks the rest; an index outside 0..3 unchecks all four.
   */
  private final void checkButton(int id) {
    AppCompatRadioButton[] rb = new AppCompatRadioButton[]{(AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb1), (AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb2), (AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb3), (AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb4)};
    AppCompatRadioButton[] buttons = rb;
    int length = rb.length;

    for(int i = 0; i < length; ++i) {
      AppCompatRadioButton r = buttons[i];
      r.setChecked(id == i);
    }

  }

  /**
   * "n" turns ghost mode on and "y" turns it off; any other value leaves the switch unchanged.
   */
  private final void applyFeedYn(String value) {
    switch(value.hashCode()) {
      case 110:
        if(value.equals("n")) {
          Switch ghostMode = (Switch)this.findCachedView(ResourceIds.Id.switch_ghost_mode);
          ghostMode.setChecked(true);
        }
        break;
      case 121:
        if(value.equals("y")) {
          Switch ghostMode = (Switch)this.findCachedView(ResourceIds.Id.switch_ghost_mode);
          ghostMode.setChecked(false);
        }
    }

  }

  /**
   * Logs an analytics event for the selection each time it is called, so every finish records one.
   */
  private final String buildPostType() {
    switch(this.getSelectedIndex()) {
      case 0: {
        EventTracker tracker = new EventTracker((Activity)this);
        String event = this.getResources().getString(R.string.event_category_upload_none_disclo);
        String category = this.getResources().getString(R.string.category_upload);
        String action = this.getResources().getString(R.string.action_select);
        String label = this.getResources().getString(R.string.label_none_disclo);
        tracker.logEvent(event, category, action, label);
        return "close";
      }
      case 1: {
        EventTracker tracker = new EventTracker((Activity)this);
        String event = this.getResources().getString(R.string.event_category_upload_friend__disclo);
        String category = this.getResources().getString(R.string.category_upload);
        String action = this.getResources().getString(R.string.action_select);
        String label = this.getResources().getString(R.string.label_friend_disclo);
        tracker.logEvent(event, category, action, label);
        return "friend";
      }
      case 3: {
        EventTracker tracker = new EventTracker((Activity)this);
        String event = this.getResources().getString(R.string.event_category_upload_some_disclo);
        String category = this.getResources().getString(R.string.category_upload);
        String action = this.getResources().getString(R.string.action_select);
        String label = this.getResources().getString(R.string.label_some_disclo);
        tracker.logEvent(event, category, action, label);
        return "only";
      }
      case 2: {
        EventTracker tracker = new EventTracker((Activity)this);
        String event = this.getResources().getString(R.string.event_category_upload_total_discle);
        String category = this.getResources().getString(R.string.category_upload);
        String action = this.getResources().getString(R.string.action_select);
        String label = this.getResources().getString(R.string.label_total_disclo);
        tracker.logEvent(event, category, action, label);
        return "open";
      }
      // Cannot be reached, because getSelectedIndex only returns 0 to 3.
      default:
        return "close";
    }
  }

  // "n" means the post is kept out of the feed (ghost mode)
  private final String buildFeedYn() {
    // The switch is inverted relative to the result: checked gives "n", unchecked gives "y".
    Switch ghostMode = (Switch)this.findCachedView(ResourceIds.Id.switch_ghost_mode);
    if(ghostMode.isChecked()) {
      EventTracker tracker = new EventTracker((Activity)this);
      String event = this.getResources().getString(R.string.event_category_upload_ghost);
      String category = this.getResources().getString(R.string.category_upload);
      String action = this.getResources().getString(R.string.action_select);
      String label = this.getResources().getString(R.string.label_ghost);
      tracker.logEvent(event, category, action, label);
      return "n";
    }
    return "y";
  }

  private final void startFriendPicker() {
    Intent intent = new Intent((Context)this, SelectFriendsToShareActivity.class);
    // FLAG_ACTIVITY_NO_ANIMATION
    intent.setFlags(65536);
    // Passes the current selection so the picker can start from it.
    intent.putExtra("openFriend", this.openFriend);
    this.startActivityForResult(intent, this.requestCode);
    this.overridePendingTransition(0, 0);
  }

  /**
   * Result extras reflect the widgets at the moment of finishing, not the values received in
   * onCreate.
   */
  private final void finishWithResult() {
    Intent intent = new Intent();
    intent.setFlags(65536);
    intent.putExtra("postType", this.buildPostType());
    intent.putExtra("feedYN", this.buildFeedYn());
    intent.putExtra("openFriend", this.openFriend);
    // -1 is Activity.RESULT_OK, so closing this screen always reports success to the caller.
    this.setResult(-1, intent);
    this.finish();
    this.overridePendingTransition(0, 0);
  }

  /**
   * A missing view is stored as null and therefore looked up again on every later call.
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

  /**
   * A cancelled result is handled without checking requestCode; an OK result is used only when the
   * code is 9897.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // On cancel, an earlier non-empty friend selection brings rb4 back via checkButton(3). With
    // nothing selected, rb4 is only unchecked.
    if(resultCode != -1) {
      label28: {
        CharSequence friends = (CharSequence)this.openFriend;
        boolean empty = false;
        if(friends != null) {
          if(friends.length() == 0) {
            empty = true;
          }

          if(!empty) {
            break label28;
          }
        }

        AppCompatRadioButton rb4 = (AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb4);
        rb4.setChecked(false);
        return;
      }

      this.checkButton(3);
    } else {
      if(requestCode == this.requestCode) {
        String selected = null;
        if(data != null) {
          selected = data.getStringExtra("openFriend");
        }

        // A missing intent or extra becomes "", so the emptiness checks below never see null.
        this.openFriend = selected != null ? selected : "";
        Logger.d(this.openFriend);
        CharSequence friends;
        label38: {
          friends = (CharSequence)this.openFriend;
          boolean empty = false;
          if(friends != null) {
            if(friends.length() == 0) {
              empty = true;
            }

            if(!empty) {
              break label38;
            }
          }

          AppCompatRadioButton rb4 = (AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb4);
          rb4.setChecked(false);
          // After rb4 is cleared, the first button that is still checked wins, or "open" (index 2)
          // if none is.
          this.refreshSelection();
          return;
        }

        this.checkButton(3);
      }

    }
  }

  /**
   * Back returns the choice with an OK result rather than cancelling.
   */
  @Override
  public void onBackPressed() {
    this.finishWithResult();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.activity_share_preference);
    ((ImageView)this.findCachedView(ResourceIds.Id.btn_back)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
      @Override
      public final void onClick(View it) {
        SharePreferenceActivity.this.onBackPressed();
      }
    }));
    ((AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb1)).setOnClickListener(this.radioClickListener);
    ((AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb2)).setOnClickListener(this.radioClickListener);
    ((AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb3)).setOnClickListener(this.radioClickListener);
    ((AppCompatRadioButton)this.findCachedView(ResourceIds.Id.rb4)).setOnClickListener(this.radioClickListener);
    Intent intent = this.getIntent();
    // An absent or empty "feedYN" leaves the ghost switch in its layout state.
    this.feedYN = intent != null?intent.getStringExtra("feedYN"):null;
    CharSequence text = (CharSequence)this.feedYN;
    int id;
    if(text != null && text.length() != 0) {
      this.applyFeedYn(this.feedYN);
    }

    intent = this.getIntent();
    this.postType = intent != null?intent.getStringExtra("postType"):null;
    // "only" is handled apart from postTypeToIndex so the incoming friend list is also restored
    // into openFriend.
    if("only".equals(this.postType)) {
      intent = this.getIntent();
      this.openFriend = intent != null && intent.getStringExtra("openFriend") != null ? intent.getStringExtra("openFriend") : "";
      id = 3;
    } else {
      text = (CharSequence)this.postType;
      if(text != null && text.length() != 0) {
        // For example, "friend" gives 1, so only rb2 ends up checked.
        id = this.postTypeToIndex(this.postType);
        this.checkButton(id);
        return;
      }

      // With no postType the screen defaults to rb3, the "open" choice.
      id = 2;
    }

    this.checkButton(id);
  }
}
