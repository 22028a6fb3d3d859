/*
 * Runs a user search screen. SearchTextWatcher watches the search bar, and after every edit the
 * content area is replaced with a SearchUsersFragment for the current text, or with a
 * RecentUsersFragment when the text is empty. onCreate wires the back button and the watcher and
 * shows the recent list. onNewIntent clears the search bar and shows the recent list again. Every
 * fragment swap goes through showSearchFragment and then replaceFragment, and views are looked up
 * through findCachedView.
 */
package com.evdefen.record.friends.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.orhanobut.logger.Logger;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.friends.fragment.RecentUsersFragment;
import com.evdefen.record.friends.fragment.SearchUsersFragment;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.IntentNavigator;
import com.evdefen.record.utils.SearchEditText;

import java.util.ArrayList;
import java.util.HashMap;

public final class SearchUsersActivity extends AppCompatActivity {
    private int requestCode = 21;
    private int selectedIndex = -1;
    /**
     * The constructor sets this to an empty list.
     */
    private ArrayList<ResponseData.FriendsListData> searchResults;
    /**
     * A single watcher, created with the activity and registered on the search bar in onCreate.
     */
    private final SearchUsersActivity.SearchTextWatcher searchWatcher = new SearchTextWatcher();
    private HashMap viewCache;

    /**
     * Runs the back handling first, then finishes this activity. Passing 0, 0 to
     * overridePendingTransition means no transition animation plays on close.
     */
    private final void closeActivity() {
        this.onBackPressed();
        this.finish();
        this.overridePendingTransition(0, 0);
    }

    /**
     * Replaces the fragment in frame_layout; the commit runs later on the main thread, not inside
     * this call.
     */
    private final void replaceFragment(Fragment fragment) {
        this.getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    /**
     * A static bridge that lets the back button's listener reach the private closeActivity.
     */
    public static final  void closeFromButton(SearchUsersActivity activity) {
        activity.closeActivity();
    }

    /**
     * A static bridge that lets the inner watcher reach the private showSearchFragment.
     */
    public static final  void openSearchFragment(SearchUsersActivity activity, String keywords) {
        activity.showSearchFragment(keywords);
    }

    // empty keywords show the default list, otherwise the search results
    private final void showSearchFragment(String keywords) {
        CharSequence text = (CharSequence)keywords;
        boolean isEmpty;
        // Null and "" both count as empty. For example, "a" picks SearchUsersFragment with
        // keywords "a", while the null passed from onCreate picks RecentUsersFragment.
        if (text != null && text.length() != 0) {
            isEmpty = false;
        } else {
            isEmpty = true;
        }

        Fragment fragment;
        if (isEmpty) {
            // newInstance is called on a throwaway instance; the fragment it returns is the one
            // that gets shown.
            fragment = new RecentUsersFragment().newInstance();
        } else {
            fragment = new SearchUsersFragment().newInstance(keywords);
        }

        this.replaceFragment(fragment);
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
        this.setContentView(R.layout.activity_search_friends);
        // The cast relies on btn_back being an ImageView in activity_search_friends, found after
        // setContentView.
        ImageView backButton = (ImageView)this.findCachedView(ResourceIds.Id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                SearchUsersActivity.closeFromButton(SearchUsersActivity.this);
            }
        });
        SearchEditText searchBar = (SearchEditText)this.findCachedView(ResourceIds.Id.search_bar);
        // The watcher is attached before the first fragment is shown; the null keyword below then
        // gives the recent list.
        searchBar.addTextChangedListener(this.searchWatcher);
        this.showSearchFragment((String)null);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SearchEditText searchBar = (SearchEditText)this.findCachedView(ResourceIds.Id.search_bar);
        // Clearing the text may itself trigger the watcher. The explicit call afterwards makes
        // sure the recent list is shown either way.
        searchBar.getText().clear();
        this.showSearchFragment((String)null);
    }

    // looks a view up once and caches it by id
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Ids are boxed as Integer keys. A null result is stored, but it reads back as null, so
        // that id is looked up again on the next call.
        View view = (View)this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    public SearchUsersActivity() {
        ArrayList<ResponseData.FriendsListData> results = new ArrayList<>();
        this.searchResults = results;
    }

    /**
     * Only afterTextChanged acts. Each edit replaces the fragment, so typing "ab" builds one
     * search fragment for "a" and then another for "ab".
     */
    private final class SearchTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            Logger.d("afterTextChanged s = " + s);
            Integer length = s != null ? s.length() : null;

            // A positive length sends the full text as keywords. Length 0 passes null, which
            // showSearchFragment treats as empty and answers with the recent list.
            if (length > 0) {
                SearchUsersActivity.openSearchFragment(SearchUsersActivity.this, String.valueOf(s));
            } else {
                SearchUsersActivity.openSearchFragment(SearchUsersActivity.this, (String)null);
            }

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }
    }
}
