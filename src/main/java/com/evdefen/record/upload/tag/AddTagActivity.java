/*
 * Lets the user pick one friend to tag, shows a full friends list or a filtered search list
 * depending on the search bar text, and returns the chosen friend to the caller. onCreate reads
 * the incoming position, wires the cancel button, the keyboard watcher and the search watcher,
 * then shows the unfiltered list. Typed text flows from searchWatcher through applySearch into
 * showTagFragment, which swaps the fragment in frame_layout. A selection arrives through
 * onFriendSelected, which stores the friend and position on the launching intent and closes the
 * screen. Keyboard callbacks pad and scroll listLayout, and all view lookups go through
 * findCachedViewById.
 */
package com.evdefen.record.upload.tag;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import com.orhanobut.logger.Logger;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.tag.fragment.FriendsListFragment;
import com.evdefen.record.upload.tag.fragment.SearchFriendsFragment;
import com.evdefen.record.upload.tag.listener.FriendSelectListener;
import com.evdefen.record.utils.IntentNavigator;
import com.evdefen.record.utils.InputMethodUtils;
import com.evdefen.record.utils.ScreenDimens;
import com.evdefen.record.utils.SearchEditText;
import com.evdefen.record.utils.SoftKeyboardWatcher;
import com.evdefen.record.utils.keyboard.KeyboardCallback;

import java.util.HashMap;

public final class AddTagActivity extends AppCompatActivity implements FriendSelectListener, KeyboardCallback
{
    /**
     * Lazily created map from view id to View, filled by findCachedViewById.
     */
    private HashMap viewCache;
    /**
     * Index handed in through the "position" extra, -1 when absent, and echoed back unchanged with
     * the selected friend.
     */
    private int position;
    private SoftKeyboardWatcher keyboardHelper;

    public AddTagActivity()
    {
        position = -1;
    }

    /**
     * Replace rather than add, so frame_layout only ever holds the latest list fragment; commit
     * schedules the swap rather than running it immediately.
     */
    private void showFragment(Fragment fragment)
    {
        getSupportFragmentManager().beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    /**
     * An empty or null filter shows FriendsListFragment; any non-empty text, for example "ab",
     * shows SearchFriendsFragment built with "ab". Each call builds a fresh fragment.
     */
    private void showTagFragment(String filter)
    {
        boolean flag;
        if (filter != null && filter.length() != 0)
            flag = false;
        else
            flag = true;
        if (!flag)
            showFragment(new SearchFriendsFragment().newInstance(filter));
        else
            showFragment(new FriendsListFragment().newInstance());
    }

    /**
     * Removes the layout's views and hides the keyboard right away, but finish only runs 200 ms
     * later on the main thread, so the activity stays alive briefly after its content is cleared.
     */
    private final void finishWithResult()
    {
        ((ConstraintLayout)findCachedViewById(ResourceIds.Id.add_tag_layout)).removeAllViews();
        (new InputMethodUtils()).hideKeyboard((Activity)this);
        (new Handler(Looper.getMainLooper())).postDelayed((Runnable)(new Runnable() {
            @Override
            public final void run() {
                finish();
                // Zero animation ids turn off the close transition.
                overridePendingTransition(0, 0);

            }
        }), 200L);
    }

    /**
     * On the first call for an id, findViewById runs and its result is stored; later calls return
     * the stored View. A stored null is looked up again, since get returns null either way.
     */
    public View findCachedViewById(int ID)
    {
        if(viewCache == null)
            viewCache = new HashMap<>();
        View resultView = (View)viewCache.get(ID);
        if(resultView == null)
        {
            resultView = findViewById(ID);
            viewCache.put(Integer.valueOf(ID), resultView);
        }
        return resultView;
    }
    @Override
    public void onFriendSelected(ResponseData.FriendsListData data)
    {
        // Extras are written onto the intent that started this activity, and that same intent is
        // returned as the result data.
        getIntent().putExtra("friend", (Parcelable)data);
        getIntent().putExtra("position", position);
        // -1 is Activity.RESULT_OK.
        setResult(-1, getIntent());
        finishWithResult();
    }
    @Override
    public void onKeyboardVisibilityChanged(boolean shown, int keyboardHeight)
    {
            // Bottom padding is the keyboard height minus the navigation bar height, for example
            // 900 - 120 = 780 px, so the list can scroll above the keyboard; a hidden keyboard
            // resets it to 0.
            int _p_height;
            if (shown)
            _p_height = keyboardHeight - (new ScreenDimens((Context)this)).getNavigationBarHeight();
        else
            _p_height = 0;
        NestedScrollView ll_bottom = (NestedScrollView)findCachedViewById(ResourceIds.Id.listLayout);
        if (ll_bottom != null)
            ll_bottom.setPadding(0, 0, 0, _p_height);

    }
    @Override
    public void onBackPressed()
    {
        (new IntentNavigator((Activity)this)).startActivityAndFinish(null);

    }
    /**
     * Only afterTextChanged acts: non-empty text filters the list, and clearing the field returns
     * to the full list.
     */
    private final TextWatcher searchWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable s){
            Logger.d("afterTextChanged s = " + s);
            Integer len;
            if(s != null)
            {
                len = s.length();
            }
            else
                len = null;
            // A null Editable reaches Intrinsics.throwNpe, which throws instead of showing a list.
            if(len == null)
                Intrinsics.throwNpe();
            if(len > 0)
                applySearch(AddTagActivity.this,String.valueOf(s));
            else
                applySearch(AddTagActivity.this,null);

        }
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){}
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){}
    };


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tag);
        position = getIntent().getIntExtra("position", -1);
        ((TextView)findCachedViewById(ResourceIds.Id.btn_cancel)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AddTagActivity.this.onBackPressed();

            }
        }));
        Window window = ((Activity)this).getWindow();
        Function1<Integer,Unit> heightListener =(Function1)(new KeyboardHeightListener());
        Function0<Unit> callBackHeightListener = null;
        KeyboardCallback keyBoardState = this;
        // This activity is passed as the KeyboardCallback and KeyboardHeightListener as the height
        // listener; the helper is kept in keyboardHelper.
        keyboardHelper = new SoftKeyboardWatcher(window,heightListener,callBackHeightListener,keyBoardState,4,null);

        ((SearchEditText)findCachedViewById(ResourceIds.Id.search_bar)).addTextChangedListener((TextWatcher)searchWatcher);
        // Starts unfiltered, the same state as an empty search bar.
        showTagFragment((String)null);
    }
    /**
     * Static bridge called from searchWatcher's anonymous class with the activity passed in.
     */
    public static final void applySearch(AddTagActivity activity, String it)
    {
        activity.showTagFragment((String)it);
    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Resets to the full list; position is not re-read, so it keeps the value from onCreate.
        showTagFragment((String)null);
    }

    // Scrolls the list by the reported keyboard height change.
    public final class KeyboardHeightListener extends Lambda implements Function1 {
        KeyboardHeightListener() {
            super(1);
        }

        /**
         * Scrolls by diff from the current offset, for example scrollY 300 and diff 200 gives a
         * smooth scroll to 500; a negative diff scrolls up. Nothing happens if listLayout is
         * absent.
         */
        public final void add(int diff)
        {
            int diff_height;
              diff_height = diff;
            NestedScrollView ll_bottom = (NestedScrollView)AddTagActivity.this.findCachedViewById(ResourceIds.Id.listLayout);
            if (ll_bottom != null)
               ll_bottom.smoothScrollTo(ll_bottom.getScrollX(), ll_bottom.getScrollY()+diff_height);

        }

        @Override
        public Object invoke(Object value) {
            // Function1 entry point: unboxes the Number argument and returns Unit as the Kotlin
            // contract requires.
            this.add(((Number)value).intValue());
            return Unit.INSTANCE;
        }
    }

}
