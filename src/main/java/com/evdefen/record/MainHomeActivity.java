/*
 * Hosts the bottom-navigation screen: menu selections are logged as analytics events and turned
 * into tab switches on a lazily created TabManager, which also handles back, up navigation and
 * saved state. Fragments register ToggleListener callbacks in a three-slot array, and these decide
 * what happens when the current tab is tapped again. Intents with push_notification or isUpload
 * extras drive the bar through setSelectedItemId, which re-enters onNavigationItemSelected. The
 * pendingUploadNav flag tells that call to jump to the home tab without logging. selectedItemId
 * remembers the last tab switched to, so onNewIntent can restore the checked item.
 */
package com.evdefen.record;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evdefen.record.pageFragment.listener.ToggleListener;
import com.evdefen.record.pageFragment.navigation.TabManager;
import com.evdefen.record.upload.gallery.GalleryViewActivity;

import java.util.HashMap;

public final class MainHomeActivity extends androidx.appcompat.app.AppCompatActivity implements BottomNavigationView.OnNavigationItemSelectedListener {
   /**
    * While true, the next navigation selection ignores which item was tapped and goes to the home
    * tab without logging an event.
    */
   private boolean pendingUploadNav;
   private boolean navigationLocked;
   /**
    * Set true when an isUpload intent arrives; this class never resets it and only exposes it
    * through isUploadFlag().
    */
   private boolean uploadFlag;
   /**
    * Created on the first findCachedView call and maps view ids to the views found for them.
    */
   private HashMap viewIdCache;
   private final kotlin.Lazy tabManagerLazy;
   /**
    * Item id of the last tab the bar switched to; it starts at the home item, and the gallery item
    * never changes it.
    */
   private int selectedItemId;
   /**
    * Slot 0 serves the home tab, slot 1 the friends tab and slot 2 the notifications tab;
    * unregistered slots stay null.
    */
   private ToggleListener[] fragmentCallbacks;

   /**
    * The TabManager is built only on the first getTabManager() call, and its factory passes this
    * activity to the constructor.
    */
   public MainHomeActivity() {
      MainHomeActivity.TabManagerFactory factory = new MainHomeActivity.TabManagerFactory();
      this.tabManagerLazy = kotlin.LazyKt.lazy(factory);
      this.selectedItemId = R.id.navigation_homepage;
      this.fragmentCallbacks = new ToggleListener[3];
   }

   private final TabManager getTabManager() {
      kotlin.Lazy lazy = this.tabManagerLazy;
      return (TabManager)lazy.getValue();
   }

   /**
    * Looks each id up once and then reuses the result. A null lookup is stored too, but a null
    * from the map counts as a miss, so that id is searched again on every call.
    */
   public View findCachedView(int id) {
      if (this.viewIdCache == null) {
         this.viewIdCache = new HashMap();
      }

      View view = (View)this.viewIdCache.get(id);
      if (view == null) {
         view = this.findViewById(id);
         this.viewIdCache.put(id, view);
      }

      return view;
   }

   /**
    * index must be 0, 1 or 2 to match the slot layout of fragmentCallbacks; any other value throws
    * ArrayIndexOutOfBoundsException. A later call for the same slot replaces the earlier callback.
    */
   public final void setFragmentCallback(ToggleListener callback, int index) {
      this.fragmentCallbacks[index] = callback;
   }

   public final void setNavigationLocked(boolean locked) {
      this.navigationLocked = locked;
   }

   public final boolean isNavigationLocked() {
      return this.navigationLocked;
   }

   /**
    * Returns true on every path. The tab cases log an event first; unless a case returns early,
    * the tapped id becomes selectedItemId and is passed to switchTab with true.
    */
   @Override
   public boolean onNavigationItemSelected(MenuItem menuItem) {
      if (this.pendingUploadNav) {
         // Cleared first, so only the one selection that onNewIntent triggered is redirected.
         this.pendingUploadNav = false;
         this.selectedItemId = R.id.navigation_homepage;
         // This path uses selectTab rather than switchTab and sends no analytics event.
         this.getTabManager().selectTab(R.id.navigation_homepage);
      } else {
         // All tab events share the action and category strings; each case adds its own event name
         // and label.
         String action = this.getResources().getString(R.string.action_click);
         String category = this.getResources().getString(R.string.category_tab);
         switch (menuItem.getItemId()) {
            case R.id.navigation_friends_tab: {
               EventTracker tracker = new EventTracker((Activity)this);
               String eventName = this.getResources().getString(R.string.event_category_tab_friends);
               String label = this.getResources().getString(R.string.label_friends);
               tracker.logEvent(eventName, category, action, label);
               // Reselecting the current tab switches only when the callback is missing or
               // isChecked() returns null. A non-null result keeps the current tab.
               if (this.getTabManager().getCurrentTabId() == menuItem.getItemId()) {
                  ToggleListener callback = this.fragmentCallbacks[1];
                  if ((callback != null ? callback.isChecked() : null) == null) {
                     break;
                  }
                  return true;
               }
               break;
            }
            case R.id.navigation_gallery: {
               EventTracker tracker = new EventTracker((Activity)this);
               String eventName = this.getResources().getString(R.string.event_category_tab_upload);
               String label = this.getResources().getString(R.string.label_upload);
               tracker.logEvent(eventName, category, action, label);
               // Opens the gallery screen and returns before selectedItemId or the tab manager's
               // current tab are touched.
               Intent intent = new Intent((Context)this, GalleryViewActivity.class);
               intent.setFlags(65536);
               this.startActivity(intent);
               return true;
            }
            case R.id.navigation_homepage: {
               EventTracker tracker = new EventTracker((Activity)this);
               String eventName = this.getResources().getString(R.string.event_category_tab_home);
               String label = this.getResources().getString(R.string.label_home);
               tracker.logEvent(eventName, category, action, label);
               // Same reselection rule as the friends tab, using callback slot 0.
               if (this.getTabManager().getCurrentTabId() == menuItem.getItemId()) {
                  ToggleListener callback = this.fragmentCallbacks[0];
                  if ((callback != null ? callback.isChecked() : null) == null) {
                     break;
                  }
                  return true;
               }
               break;
            }
            case R.id.navigation_notifications: {
               EventTracker tracker = new EventTracker((Activity)this);
               String eventName = this.getResources().getString(R.string.event_category_tab_alarm);
               String label = this.getResources().getString(R.string.label_alarm);
               tracker.logEvent(eventName, category, action, label);
               // Same reselection rule, using callback slot 2.
               if (this.getTabManager().getCurrentTabId() == menuItem.getItemId()) {
                  ToggleListener callback = this.fragmentCallbacks[2];
                  if ((callback != null ? callback.isChecked() : null) == null) {
                     break;
                  }
                  return true;
               }
               break;
            }
            // Unknown item ids log nothing and go straight to switchTab.
            default:
               break;
         }
         this.selectedItemId = menuItem.getItemId();
         this.getTabManager().switchTab(menuItem.getItemId(), true);
      }
      return true;
   }

   public final void setUploadFlag(boolean flag) {
      this.uploadFlag = flag;
   }

   public final boolean isUploadFlag() {
      return this.uploadFlag;
   }

   public final void updateBadge() {
      // The flag comes from the new_notification preference, which reads as true when it was never
      // stored, so the badge shows by default.
      if (DebugConfig.Companion.isDebugEnabled()) {
         com.google.android.material.badge.BadgeDrawable badge = ((BottomNavigationView)this.findCachedView(ResourceIds.Id.bottom_navigationView)).getOrCreateBadge(R.id.navigation_notifications);
         badge.setBackgroundColor(this.getResources().getColor(R.color.color_badge));
      } else {
         ((BottomNavigationView)this.findCachedView(ResourceIds.Id.bottom_navigationView)).removeBadge(R.id.navigation_notifications);
      }

   }

   /**
    * Back presses go only to the tab manager; super.onBackPressed() is not called here.
    */
   @Override
   public void onBackPressed() {
      this.getTabManager().handleBack();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The layout must be inflated before the first findCachedView call, or the bar lookup
      // returns null.
      this.setContentView(R.layout.activity_main_home);
      ((BottomNavigationView)this.findCachedView(ResourceIds.Id.bottom_navigationView)).setOnNavigationItemSelectedListener((BottomNavigationView.OnNavigationItemSelectedListener)this);
      (new MyFirebaseMessagingService()).setActivity((Activity)this);
      // Read once per creation; onResume turns it into the badge state.
      DebugConfig.Companion.setDebugEnabled(Preferences.INSTANCE.getBoolean("new_notification"));
      Intent intent = this.getIntent();
      boolean fromPush;
      // A missing intent counts as not coming from a push.
      if (intent != null) {
         fromPush = intent.getBooleanExtra("push_notification", false);
      } else {
         fromPush = false;
      }

      if (fromPush) {
         this.selectedItemId = R.id.navigation_notifications;
         // The tab manager moves to the notifications tab first, then the bar item is selected to
         // match it.
         this.getTabManager().selectTab(this.getTabManager().getNotificationTabId());
         BottomNavigationView navigationView = (BottomNavigationView)this.findCachedView(ResourceIds.Id.bottom_navigationView);
         // setSelectedItemId also calls onNavigationItemSelected() through the listener set above.
         navigationView.setSelectedItemId(R.id.navigation_notifications);
      } else if (savedInstanceState == null) {
         // Runs only on a fresh start; after recreation the saved bundle reaches the tab manager
         // through onRestoreInstanceState.
         this.getTabManager().selectTab(this.getTabManager().getDefaultTabId());
      }

   }

   @Override
   protected void onNewIntent(Intent intent) {
      super.onNewIntent(intent);
      // Only the delivered intent is read here; getIntent() still returns the intent the activity
      // was created with.
      boolean fromPush = false;
      if (intent != null) {
         fromPush = intent.getBooleanExtra("push_notification", false);
      }

      if (fromPush) {
         BottomNavigationView navigationView = (BottomNavigationView)this.findCachedView(ResourceIds.Id.bottom_navigationView);
         navigationView.setSelectedItemId(R.id.navigation_notifications);
         // After the bar switches to notifications, the fragment in slot 2 is notified through
         // onToggle, if one has registered.
         ToggleListener callback = this.fragmentCallbacks[2];
         if (callback != null) {
            callback.onToggle();
         }
      } else {
         boolean isUpload;
         if (intent != null) {
            isUpload = intent.getBooleanExtra("isUpload", false);
         } else {
            isUpload = false;
         }

         // Consumed by the onNavigationItemSelected() call that setSelectedItemId triggers below.
         this.pendingUploadNav = isUpload;
         if (this.pendingUploadNav) {
            // uploadFlag stays true afterwards until setUploadFlag(false) is called.
            this.uploadFlag = true;
            BottomNavigationView navigationView = (BottomNavigationView)this.findCachedView(ResourceIds.Id.bottom_navigationView);
            navigationView.setSelectedItemId(R.id.navigation_homepage);
         } else {
            // Re-checks the menu item of the last switched tab so the bar matches the tab manager,
            // for example after the gallery item was tapped.
            BottomNavigationView navigationView = (BottomNavigationView)this.findCachedView(ResourceIds.Id.bottom_navigationView);
            Menu menu = navigationView.getMenu();
            MenuItem item = menu.findItem(this.selectedItemId);
            if (item != null) {
               item.setChecked(true);
            }
         }
      }

   }

   @Override
   protected void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Tab state is written after the superclass state and is read back by restoreState in
      // onRestoreInstanceState.
      this.getTabManager().saveState(outState);
   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      this.getTabManager().restoreState(savedInstanceState);
   }

   @Override
   protected void onResume() {
      super.onResume();
      // Refreshes the badge each time the activity returns to the foreground.
      this.updateBadge();
   }

   @Override
   public void supportNavigateUpTo(Intent upIntent) {
      // Up navigation is handed entirely to the tab manager; the superclass implementation is not
      // called.
      this.getTabManager().handleUpIntent(upIntent);
   }

   // Creates the tab manager on first use.
   final class TabManagerFactory extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
      TabManagerFactory() {
         super(0);
      }

      public final TabManager createTabManager() {
         return new TabManager(MainHomeActivity.this);
      }

      /**
       * kotlin.Lazy calls invoke at most once, on the first getValue(), and its default mode
       * synchronizes that call.
       */
      @Override
      public Object invoke() {
         return this.createTabManager();
      }
   }
}
