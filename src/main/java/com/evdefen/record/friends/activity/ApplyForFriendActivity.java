/*
 * Shows a two-tab screen whose content area holds an ApplyListFragment built with a "type"
 * argument. The "request" list is loaded on creation and for tab position 0, and "send" is loaded
 * for tab position 1. onCreate wires the back button and the tab listener, then loads "request".
 * Each tab selection first resets the paging fields to their starting values and then swaps the
 * fragment through replaceFragment. onNewIntent selects the first tab again, and findCachedView
 * memoizes the view lookups that both of them use.
 */
package com.evdefen.record.friends.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.friends.fragment.ApplyListFragment;
import com.evdefen.record.utils.IntentNavigator;

import java.util.HashMap;

public final class ApplyForFriendActivity extends AppCompatActivity {
    /**
     * Paging state: the tab listener writes these back to 0, 50 and -1 on every selection, which
     * are the starting values given here.
     */
    private int tabPosition;
    private int pageSize = 50;
    private int pageNumber = -1;
    /**
     * Maps a view id to the View found for it; findCachedView creates it on first lookup.
     */
    private HashMap viewCache;

    /**
     * Swaps whatever sits in frame_layout for the given fragment. commit schedules the transaction
     * instead of running it at once, so the new fragment is attached on a later pass of the main
     * thread.
     */
    private final void replaceFragment(Fragment fragment) {
        this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    @Override
    public void onBackPressed() {
        // Back navigation is handed to IntentNavigator; the default back behaviour of the
        // superclass is not invoked.
        IntentNavigator navigator = new IntentNavigator((Activity)this);
        navigator.startActivityAndFinish(null);
    }

    @Override
     protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_apply_for_friend);
        // The cast relies on btn_back being an ImageView in activity_apply_for_friend.
        // setContentView must run first, or the lookup has no layout to search.
        ImageView backButton = (ImageView)this.findCachedView(ResourceIds.Id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The on-screen back button takes the same path as the system back key.
                ApplyForFriendActivity.this.onBackPressed();
            }
        });
        final TabLayout tabs = (TabLayout)this.findCachedView(ResourceIds.Id.tabs);
        if (tabs != null) {
            tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Resets paging whichever tab was picked, so each new fragment starts from the
                    // initial page state.
                    ApplyForFriendActivity.setPageNumber(ApplyForFriendActivity.this, -1);
                    ApplyForFriendActivity.setTabPosition(ApplyForFriendActivity.this, 0);
                    ApplyForFriendActivity.setPageSize(ApplyForFriendActivity.this, 50);
                    // The position is boxed so that a null tab can fall through. Position 0 opens
                    // "request" and 1 opens "send"; any other position, or null, returns after the
                    // reset without replacing the fragment.
                    Integer position = tab != null ? tab.getPosition() : null;
                    if (position == null || position != 0) {
                        if (position == null || position != 1) {
                            return;
                        }

                        ApplyForFriendActivity.openTypeFragment(ApplyForFriendActivity.this, "send");
                    } else {
                        ApplyForFriendActivity.openTypeFragment(ApplyForFriendActivity.this, "request");
                    }

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
        }

        // Shows the tab-0 content straight away, without waiting for a selection event.
        this.showFragmentForType("request");
    }

    @Override
     protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        TabLayout tabLayout = (TabLayout)this.findCachedView(ResourceIds.Id.tabs);
        if (tabLayout != null) {
            // If another tab is active, selecting tab 0 runs onTabSelected and reloads "request".
            // If tab 0 is already selected, TabLayout calls onTabReselected instead, which does
            // nothing here, so the current fragment stays.
            TabLayout.Tab firstTab = tabLayout.getTabAt(0);
            tabLayout.selectTab(firstTab);
        }
    }

    /**
     * These static setters take the activity explicitly; the anonymous listener uses them to write
     * the private paging fields.
     */
    public static final  void setTabPosition(ApplyForFriendActivity activity, int tabPosition) {
        activity.tabPosition = tabPosition;
    }

    public static final  void setPageSize(ApplyForFriendActivity activity, int pageSize) {
        activity.pageSize = pageSize;
    }

    public static final  void setPageNumber(ApplyForFriendActivity activity, int pageNumber) {
        activity.pageNumber = pageNumber;
    }

    /**
     * Builds a new ApplyListFragment on every call and passes the type under the "type" key, where
     * the fragment can read it from its arguments.
     */
    private final void showFragmentForType(String type) {
        Bundle args = new Bundle();
        args.putString("type", type);
        ApplyListFragment fragment = new ApplyListFragment();
        fragment.setArguments(args);
        this.replaceFragment(fragment);
    }

    /**
     * Lets the anonymous tab listener reach the private showFragmentForType.
     */
    public static final  void openTypeFragment(ApplyForFriendActivity activity, String type) {
        activity.showFragmentForType(type);
    }

     // looks a view up once and caches it by id
     public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Ids are boxed as Integer keys. A null lookup result is stored too, but get returns null
        // for it again, so the next call repeats findViewById; in effect only non-null views stay
        // cached.
        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }
}
