/*
 * Lists the hashtags used in memories as a two-column grid of MemoryListAdapter items. onCreate
 * sets up the back button, a pull-to-refresh that only stops its spinner, and the grid, then calls
 * loadMemoryHash once. That method requests the tag list with the fixed values 0 and 20. On an
 * error code of "0", it turns each tag record into a ListResData labelled with a leading '#' and
 * typed "hash", then installs a new adapter. Views are fetched through _$_findCachedViewById,
 * which keeps each looked-up view in _$_findViewCache.
 */
package com.evdefen.record.board;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.logger.Logger;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.board.adapter.MemoryListAdapter;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 메모리 해시태그 목록
 */
public final class MemoryHashActivity extends AppCompatActivity {
    /**
     * View cache keyed by id, created on the first lookup and kept for the activity's life.
     */
    private HashMap _$_findViewCache;

    /**
     * Runs only from onCreate; the grid stays empty until the asynchronous response arrives, and a
     * failure only logs the error.
     */
    private final void loadMemoryHash() {
        NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class).requestMemoryHash(0, 20).enqueue(new Callback<ResponseData.HashResponseData>() {

            @Override
            public void onFailure(Call<ResponseData.HashResponseData> call, Throwable t) {
                Logger.d(String.valueOf(t));
            }

            @Override
            public void onResponse(Call<ResponseData.HashResponseData> call, Response<ResponseData.HashResponseData> response) {
                Logger.d(String.valueOf(response.body()));
                ResponseData.HashResponseData body = response.body();
                ResponseData.HashResponse message;
                ResponseData.ResponseResultData resultData;
                String errorCode;
                // A missing body, message or result data gives a null error code, so nothing is
                // shown.
                if (body != null && (message = body.getMessage()) != null && (resultData = message.getResultData()) != null) {
                    errorCode = resultData.getErrorCode();
                } else {
                    errorCode = null;
                }
                // errorCode 가 "0" 일 때만 목록 표시
                if ("0".equals(errorCode)) {
                    ResponseData.HashResponseData body2 = response.body();
                    ResponseData.HashResponse message2;
                    ResponseData.HashRes hashRes;
                    ArrayList<ResponseData.HashResData> hashData;
                    // Same null-guarded walk down to the tag data; any missing level makes
                    // hashData null.
                    if (body2 != null && (message2 = body2.getMessage()) != null && (hashRes = message2.getResponse()) != null) {
                        hashData = hashRes.getHashData();
                    } else {
                        hashData = null;
                    }
                    // The adapter always gets a non-null list, so null or empty data shows an
                    // empty grid.
                    ArrayList<ResponseData.ListResData> list = new ArrayList<>();
                    if (hashData != null) {
                        for (ResponseData.HashResData hash : hashData) {
                            // The label gets a '#' prefix, so tag "sea" shows as "#sea", the same
                            // character MemoryDetailActivity strips from a hash search term; the
                            // type "hash" matches that screen's hash search type.
                            list.add(new ResponseData.ListResData(hash.getFileUrl(), hash.getPostIdx(), "#" + hash.getHashTag(), "hash"));
                        }
                    }
                    RecyclerView recyclerView = (RecyclerView) MemoryHashActivity.this._$_findCachedViewById(ResourceIds.Id.recycler_hash_tag);
                    // A fresh adapter replaces any earlier one, so no change notification is
                    // needed.
                    recyclerView.setAdapter(new MemoryListAdapter(MemoryHashActivity.this, list, null));
                }
            }
        });
    }

    /**
     * Looks up id i once via findViewById and then serves the stored View; a stored null counts as
     * a miss and is looked up again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), findViewById);
        return findViewById;
    }

    @Override
    public void onBackPressed() {
        // Back goes through IntentNavigator with a null argument instead of the default behaviour;
        // super.onBackPressed is not called.
        new IntentNavigator((Activity) this).startActivityAndFinish(null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must come before any view lookup, since findViewById finds nothing until the layout is
        // set.
        setContentView(R.layout.activity_memory_hash);
        ((ImageView) _$_findCachedViewById(ResourceIds.Id.btn_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                MemoryHashActivity.this.onBackPressed();
            }
        });
        ((SwipeRefreshLayout) _$_findCachedViewById(ResourceIds.Id.refreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public final void onRefresh() {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) MemoryHashActivity.this._$_findCachedViewById(ResourceIds.Id.refreshLayout);
                // Refreshing only resets the indicator; the tag list is not requested again.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        ((RecyclerView) _$_findCachedViewById(ResourceIds.Id.recycler_hash_tag)).setHasFixedSize(true);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.Id.recycler_hash_tag);
        // Two columns; the decoration receives the screen density, for example 1.0 on a 160 dpi
        // screen.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ResourceIds.Id.recycler_hash_tag);
        Resources resources = getResources();
        recyclerView2.addItemDecoration(new GridSpacingItemDecoration(resources.getDisplayMetrics().density));
        // Called after the grid setup so the adapter set by the response lands in a configured
        // RecyclerView.
        loadMemoryHash();
    }
}
