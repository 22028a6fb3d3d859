/*
 * Shows the user's blocked friends in a vertical list and lets the user reload it with a
 * pull-to-refresh gesture. onCreate inflates the layout, sets up the RecyclerView and calls
 * loadBlockedFriends once, and the refresh listener calls it again through reloadList.
 * loadBlockedFriends sends an asynchronous Retrofit request, and its callback either installs a
 * new BlockFriendsAdapter or closes the screen, depending on what ErrorCodeHandler returns. Every
 * view lookup goes through getCachedView, which keeps found views in viewCache for the life of the
 * activity.
 */
package com.evdefen.record.miniHomePage.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.logger.Logger;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds.Id;
import com.evdefen.record.miniHomePage.adapter.BlockFriendsAdapter;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.ErrorCodeHandler;
import com.evdefen.record.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 친구 차단 목록을 보는 화면
 */
public final class BlockedFriendActivity extends AppCompatActivity {
    /**
     * Maps a boxed layout id to the View found for it; it is created on the first getCachedView
     * call, not at construction.
     */
    private HashMap viewCache;

    /**
     * 차단한 친구 목록을 서버에서 불러와 리스트에 표시한다.
     * 오류 코드 처리에 실패하면 화면을 닫는다.
     */
    private final void loadBlockedFriends() {
        NetworkManager.INSTANCE.getRetrofitService$app_release(FriendsInterface.class).requestBlockFriendsList().enqueue(new Callback<ResponseData.BlockFriendsListResponseData>() {
            @Override
            public void onFailure(Call<ResponseData.BlockFriendsListResponseData> call, Throwable t) {
                // A network failure is only logged, so the list keeps whatever adapter it had and
                // the screen stays open.
                Logger.d(t.toString());
            }

            @Override
            public void onResponse(Call<ResponseData.BlockFriendsListResponseData> call, Response<ResponseData.BlockFriendsListResponseData> response) {
                BlockFriendsAdapter adapter = null;
                ArrayList<ResponseData.BlockFriendsListRes> friends;
                ResponseData.BlockFriendsListResponse message;
                ResponseData.BlockFriendsListResponseData body = response.body();
                // This value is only passed to Logger.d below; it is null when the body or its message
                // is missing.
                if (body == null || (message = body.getMessage()) == null) {
                    friends = null;
                } else {
                    friends = message.getResponse();
                }
                Logger.d(String.valueOf(friends));
                ResponseData.BlockFriendsListResponseData resultBody = response.body();
                ResponseData.BlockFriendsListResponse result;
                if (resultBody != null) {
                    result = resultBody.getMessage();
                } else {
                    result = null;
                }
                // With no body or no message the callback does nothing, and the current list stays
                // on screen.
                if (result != null) {
                    // A true result from handleErrorCode lets the list be shown; false falls
                    // through to the lines below that close the activity.
                    if (new ErrorCodeHandler(BlockedFriendActivity.this).handleErrorCode(result.getResultData().getErrorCode())) {
                        RecyclerView block_friends_list = (RecyclerView) BlockedFriendActivity.this.getCachedView(Id.block_friends_list);
                        ResponseData.BlockFriendsListResponseData listBody = response.body();
                        if (listBody != null) {
                            ResponseData.BlockFriendsListResponse listMessage = listBody.getMessage();
                            if (listMessage != null) {
                                ArrayList<ResponseData.BlockFriendsListRes> blockedFriends = listMessage.getResponse();
                                if (blockedFriends != null) {
                                    // The adapter stays null when the message carries no list, so
                                    // setAdapter below then empties the RecyclerView instead of
                                    // keeping the old rows.
                                    adapter = new BlockFriendsAdapter(BlockedFriendActivity.this, blockedFriends);
                                }
                            }
                        }
                        block_friends_list.setAdapter(adapter);
                        return;
                    }
                    BlockedFriendActivity.this.finish();
                    // Passing 0 for both animations closes the activity without a transition
                    // animation.
                    BlockedFriendActivity.this.overridePendingTransition(0, 0);
                }
            }
        });
    }

    /**
     * Static entry point that the refresh listener uses to start another load.
     */
    public static final void reloadList(BlockedFriendActivity blockedFriendActivity) {
        blockedFriendActivity.loadBlockedFriends();
    }

    /**
     * Returns the view for a layout id and calls findViewById only on the first request for that
     * id. A null lookup result is stored too, but get also returns null for it, so the next call
     * searches again. The cached views belong to the layout set in onCreate, so calls must come
     * after setContentView.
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
    public void onBackPressed() {
        new IntentNavigator(this).startActivityAndFinish(null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_blocked_friend);
        ((ImageView) getCachedView(Id.btn_back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                BlockedFriendActivity.this.onBackPressed();
            }
        });
        RecyclerView block_friends_list = (RecyclerView) getCachedView(Id.block_friends_list);
        block_friends_list.setHasFixedSize(true);
        RecyclerView block_friends_list2 = (RecyclerView) getCachedView(Id.block_friends_list);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and false keeps the normal item order, so
        // rows stack from top to bottom.
        block_friends_list2.setLayoutManager(new LinearLayoutManager(this, 1, false));
        // The first load starts only after the list is configured, so the callback finds a layout
        // manager already in place when it sets the adapter.
        loadBlockedFriends();
        ((SwipeRefreshLayout) getCachedView(Id.refresh_layout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                BlockedFriendActivity.reloadList(BlockedFriendActivity.this);
                SwipeRefreshLayout refresh_layout = (SwipeRefreshLayout) BlockedFriendActivity.this.getCachedView(Id.refresh_layout);
                // The spinner is hidden as soon as the request is queued, not when its response
                // arrives, because enqueue returns at once.
                refresh_layout.setRefreshing(false);
            }
        });
    }
}
