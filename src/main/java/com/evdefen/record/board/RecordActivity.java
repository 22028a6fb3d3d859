/*
 * Shows a board of posts for the signed-in user or for a friend, either as a single-column list or
 * as a three-column grid. onCreate picks the target from the intent, sets up the toolbar,
 * RecyclerView and listeners, then calls loadBoardList. The callback of loadBoardList stores the
 * returned page in boardList, records the total count, advances offset and calls updateLayout. The
 * layout toggle button also drives updateLayout, which rebuilds the layout manager, decorations
 * and adapter from layoutStyle and boardList. Static accessors let the anonymous listeners and the
 * callback read and change the private fields.
 */
package com.evdefen.record.board;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.logger.Logger;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evdefen.record.MainActivity;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.board.adapter.BoardAdapter;
import com.evdefen.record.board.adapter.BoardLinearAdapter;
import com.evdefen.record.friends.activity.FriendsTabActivity;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.notification.NotificationListActivity;
import com.evdefen.record.upload.gallery.GalleryViewActivity;
import com.evdefen.record.upload.gallery.GridSpacingItemDecoration;
import com.evdefen.record.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RecordActivity extends AppCompatActivity {
    private HashMap viewCache;
    /**
     * 0 selects the three-column grid and 1 the list. It starts at 0 even though onCreate first
     * installs a linear manager; the grid only appears once the first response calls updateLayout.
     */
    private int layoutStyle;
    /**
     * Both targetIdx and targetType are null for the user's own board; for any other target they
     * hold the intent's targetIdx and "friend". They are sent with every board request.
     */
    private String targetIdx;
    private String targetType;
    /**
     * Posts requested per page; the constructor fixes it at 20.
     */
    private final int pageSize;
    /**
     * Start position of the next request, advanced by pageSize after each successful load, so 0
     * becomes 20 after the first page.
     */
    private int offset;
    /**
     * -1 until a successful response arrives, meaning the total is not yet known.
     */
    private int totalCount;
    /**
     * Holds only the most recent page, because each response replaces it rather than appending. It
     * becomes null if a response carries no list.
     */
    private ArrayList<ResponseData.BoardListData> boardList;
    private final View.OnClickListener clickListener;
    private final BottomNavigationView.OnNavigationItemSelectedListener navListener;

    private final void updateLayout() {
        switch(this.layoutStyle) {
            case 1:
                // Remove every item decoration before switching to the list layout.
                RecyclerView.ItemDecoration decoration = (RecyclerView.ItemDecoration)null;

                // Repeatedly removes the decoration at index 0 until none are left, so the grid
                // spacing added in the grid branch does not stay on the list; the null checks end
                // the loop early if index 0 yields no decoration.
                while(true) {
                    RecyclerView recyclerBoard = (RecyclerView)this.findCachedView(R.id.recycler_board);
                    if(!(recyclerBoard.getItemDecorationCount() > 0)) {
                        break;
                    }
                    RecyclerView boardView = (RecyclerView)this.findCachedView(R.id.recycler_board);
                    RecyclerView.ItemDecoration firstDecoration = boardView.getItemDecorationAt(0);
                    Object result;
                    if(firstDecoration != null) {
                        result = Unit.INSTANCE;
                    } else {
                        result = null;
                        firstDecoration = decoration;
                    }

                    if(result == null) {
                        break;
                    }

                    if(firstDecoration != null) {
                        ((RecyclerView)this.findCachedView(R.id.recycler_board)).removeItemDecoration(firstDecoration);
                    }
                    decoration = firstDecoration;
                }

                RecyclerView listView = (RecyclerView)this.findCachedView(R.id.recycler_board);
                listView.setLayoutManager((RecyclerView.LayoutManager)(new LinearLayoutManager((Context)this, 1, false)));
                listView = (RecyclerView)this.findCachedView(R.id.recycler_board);
                // A fresh adapter over the current boardList, or no adapter when boardList is
                // null.
                listView.setAdapter((RecyclerView.Adapter)(this.boardList != null?new BoardLinearAdapter((Activity)this, this.boardList, null):null));
                break;
            case 0:
                RecyclerView gridView = (RecyclerView)this.findCachedView(R.id.recycler_board);
                gridView.setLayoutManager(new GridLayoutManager((Context) this, 3));
                gridView = (RecyclerView)this.findCachedView(R.id.recycler_board);
                Resources resources = this.getResources();
                float density = resources.getDisplayMetrics().density;
                // Only the list branch removes decorations, so each pass through this branch adds
                // one more.
                gridView.addItemDecoration((RecyclerView.ItemDecoration)(new GridSpacingItemDecoration(density)));
                gridView = (RecyclerView)this.findCachedView(R.id.recycler_board);
                gridView.setAdapter((RecyclerView.Adapter)(this.boardList != null?new BoardAdapter((Activity)this, this.boardList, null):null));
        }

        // Runs for both styles; with a freshly created adapter this only redraws, and with no
        // adapter it does nothing.
        RecyclerView recyclerView = (RecyclerView)this.findCachedView(R.id.recycler_board);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }

    }

    private final void loadBoardList() {
        ((FriendsInterface) NetworkManager.INSTANCE.getRetrofitService$app_release(FriendsInterface.class
                )).requestBoardList(this.offset, this.pageSize, this.targetIdx, this.targetType).enqueue((Callback) (new Callback<ResponseData.BoardListResponseData>() {
            @Override
            public void onFailure(Call<ResponseData.BoardListResponseData> call, Throwable t) {
                // Failures are only logged; boardList, offset and the layout stay unchanged.
                Logger.d(t.toString());
            }

            @Override
            public void onResponse(Call<ResponseData.BoardListResponseData> call, Response<ResponseData.BoardListResponseData> response) {
                Logger.d(String.valueOf(response.body()));
                ResponseData.BoardListResponseData body = response.body();
                String errorCode = null;
                if (body != null) {
                    ResponseData.BoardListResponse message = body.getMessage();
                    if (message != null) {
                        ResponseData.ResponseResultData resultData = message.getResultData();
                        if (resultData != null) {
                            errorCode = resultData.getErrorCode();
                        }
                    }
                }

                // Only errorCode "0" counts as success; any other code, or a body missing any
                // level, leaves the screen unchanged.
                if (Intrinsics.areEqual(errorCode, "0")) {
                    ResponseData.BoardListRes boardListRes;
                    ResponseData.BoardListResponseData responseData;
                    ResponseData.BoardListResponse boardListResponse;
                    RecordActivity activity;

                    activity = RecordActivity.this;
                    responseData = response.body();
                    ArrayList<ResponseData.BoardListData> list = null;
                    if (responseData != null) {
                        boardListResponse = responseData.getMessage();
                        if (boardListResponse != null) {
                            boardListRes = boardListResponse.getResponse();
                            if (boardListRes != null) {
                                list = boardListRes.getBoardList();
                            }
                        }
                    }

                    // The page replaces boardList, and it may be null if the response had no list.
                    RecordActivity.setBoardList(activity, list);
                    activity = RecordActivity.this;
                    responseData = response.body();
                    Integer boardTotalCount = null;
                    if (responseData != null) {
                        boardListResponse = responseData.getMessage();
                        if (boardListResponse != null) {
                            boardListRes = boardListResponse.getResponse();
                            if (boardListRes != null) {
                                boardTotalCount = boardListRes.getBoardTotalCount();
                            }
                        }
                    }

                    // A success response without a total count throws NullPointerException here,
                    // before offset or the layout change.
                    if (boardTotalCount == null) {
                        Intrinsics.throwNpe();
                    }

                    RecordActivity.setTotalCount(activity, boardTotalCount.intValue());
                    activity = RecordActivity.this;
                    // For the first page this is 0 + 20 = 20.
                    RecordActivity.setOffset(activity, RecordActivity.getOffset(activity) + RecordActivity.getPageSize(RecordActivity.this));
                    // Rebuilds the adapter over the newly stored page in the current style.
                    RecordActivity.rebuildLayout(RecordActivity.this);
                }

            }
        }));
    }

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int viewId){
        if(viewCache == null){
            viewCache = new HashMap();
        }

        // Keys are autoboxed ids; a null from findViewById is cached as null, so that id is looked
        // up again on the next call.
        View cachedView = (View) this.viewCache.get(viewId);
        if (cachedView == null) {
            cachedView = this.findViewById(viewId);
            this.viewCache.put(viewId, cachedView);
        }

        return cachedView;

    }

    /**
     * Replaces the default back handling with IntentNavigator.startActivityAndFinish, passing
     * null.
     */
    @Override
    public void onBackPressed() {
        (new IntentNavigator((Activity)this)).startActivityAndFinish(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        this.setSupportActionBar((Toolbar)this.findCachedView(R.id.toolbar));
        // Intrinsics.areEqual treats two nulls as equal, so an intent without targetIdx while no
        // userIdx is stored also counts as the own board.
        if(Intrinsics.areEqual(Preferences.INSTANCE.getString("userIdx"), this.getIntent().getStringExtra("targetIdx"))) {
            this.targetType = (String)null;
            this.targetIdx = (String)null;
        } else {
            this.targetType = "friend";
            this.targetIdx = this.getIntent().getStringExtra("targetIdx");
        }

        ((RecyclerView)this.findCachedView(R.id.recycler_board)).setHasFixedSize(true);
        RecyclerView  recycler_board = (RecyclerView)this.findCachedView(R.id.recycler_board);
        final Context thisObject = (Context) this;
        // This vertical manager is only a starting point; updateLayout later replaces it according
        // to layoutStyle.
        recycler_board.setLayoutManager(new LinearLayoutManager(thisObject, LinearLayout.VERTICAL, false));
        ((SwipeRefreshLayout)this.findCachedView(R.id.refreshLayout)).setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(R.id.refreshLayout);
                // Pull-to-refresh only hides the spinner; no request is made.
                refreshLayout.setRefreshing(false);
            }
        }));
        ((ImageView)this.findCachedView(R.id.btn_back)).setOnClickListener(this.clickListener);
        ((ToggleButton)this.findCachedView(R.id.btn_layout_style)).setOnClickListener(this.clickListener);
        // totalCount is -1 on a fresh instance, so the first page is always requested; the offset
        // check only matters once a total is known.
        if(this.totalCount == -1 || this.offset < this.totalCount) {
            this.loadBoardList();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fields and listeners are created here, before onCreate, so they exist when onCreate attaches
     * them; the listeners resolve views only when they fire.
     */
    public RecordActivity() {
        this.pageSize = 20;
        this.totalCount = -1;
        this.boardList = new ArrayList();
        this.clickListener = (View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                int targetId = it.getId();
                ImageView btn_back = (ImageView)findCachedView(R.id.btn_back);
                if(targetId == btn_back.getId()) {
                    RecordActivity.this.onBackPressed();
                } else {
                    ToggleButton mbtn_layout_style = (ToggleButton)findCachedView(R.id.btn_layout_style);

                    if (targetId == mbtn_layout_style.getId()) {
                        RecordActivity activity = RecordActivity.this;
                        // Flips 0 to 1 and 1 to 0 and then rebuilds at once from the boardList
                        // already loaded, without a new request.
                        RecordActivity.setLayoutStyle(activity, getLayoutStyle(activity) == 0 ? 1 : 0);
                        RecordActivity.rebuildLayout(RecordActivity.this);
                    }

                }
            }
        });
        this.navListener = (BottomNavigationView.OnNavigationItemSelectedListener) (new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem it) {
                Object targetClass;
                IntentNavigator navigator;

                // Each case opens the matching screen through IntentNavigator; any other id opens
                // nothing but still returns true.
                switch(it.getItemId()) {
                    case R.id.navigation_friends_tab:
                        navigator = new IntentNavigator((Activity) RecordActivity.this);
                        targetClass = FriendsTabActivity.class;
                        navigator.startActivity((Class) targetClass);
                        break;
                    case R.id.navigation_gallery:
                        navigator = new IntentNavigator((Activity) RecordActivity.this);
                        targetClass = GalleryViewActivity.class;
                        navigator.startActivity((Class) targetClass);
                        break;
                    case R.id.navigation_homepage:
                        navigator = new IntentNavigator((Activity) RecordActivity.this);
                        targetClass = MainActivity.class;
                        navigator.startActivity((Class) targetClass);
                        break;
                    case R.id.navigation_notifications:
                        navigator = new IntentNavigator((Activity) RecordActivity.this);
                        targetClass = NotificationListActivity.class;
                        navigator.startActivity((Class) targetClass);
                }

                return true;
            }
        });
    }

    /**
     * These static accessors are how the anonymous listeners and the Retrofit callback reach the
     * activity's private state.
     */
    public static final int getLayoutStyle(RecordActivity activity) {
        return activity.layoutStyle;
    }

    public static final void setLayoutStyle(RecordActivity activity, int value) {
        activity.layoutStyle = value;
    }

    public static final void rebuildLayout(RecordActivity activity) {
        activity.updateLayout();
    }

    public static final void setOffset(RecordActivity activity, int value) {
        activity.offset = value;
    }

    public static final int getPageSize(RecordActivity activity) {
        return activity.pageSize;
    }

    /**
     * Accepts null; updateLayout then sets no adapter.
     */
    public static final void setBoardList(RecordActivity activity, ArrayList value) {
        activity.boardList = value;
    }

    public static final int getOffset(RecordActivity activity) {
        return activity.offset;
    }

    public static final void setTotalCount(RecordActivity activity, int value) {
        activity.totalCount = value;
    }

}
