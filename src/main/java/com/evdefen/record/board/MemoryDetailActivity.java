/*
 * Shows, in a two-column grid, the memory posts that match one search term passed in by the
 * launching Intent. onCreate wires the back button and pull-to-refresh, reads the "memory_type",
 * "searchText" and "searchIdx" extras, shows the search text, and then picks which of the five
 * loadMemorySearch slots receives the term. loadMemorySearch sends an asynchronous request with
 * the fixed values 0 and 20 ahead of those slots. When the response's error code is "0", it
 * installs a MemoryAdapter over the returned board list. Views are looked up once and kept in
 * _$_findViewCache for later calls.
 */
package com.evdefen.record.board;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.orhanobut.logger.Logger;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.board.adapter.MemoryAdapter;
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
 * 검색한 기억 리스트 목록
 */
public final class MemoryDetailActivity extends AppCompatActivity {
    /**
     * Maps a view id to the View found for it; created lazily on the first lookup and never
     * cleared, so it lives as long as the activity.
     */
    private HashMap _$_findViewCache;

    /**
     * Each of the five string slots is sent as given; onCreate fills exactly one and leaves the
     * others null, so the slot position carries the search kind (second for place, third for a
     * person index, fourth for non_people, fifth for a hashtag).
     */
    private final void loadMemorySearch(String str, String str2, String str3, String str4, String str5) {
        Logger.d(str + ", " + str2 + ", " + str3 + ", " + str4 + ", " + str5 + " ");
        // The call is enqueued, so this returns at once and the result arrives later in one of the
        // two callbacks; nothing is shown until then.
        NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class).requestMemorySearch(0, 20, str, str2, str3, str4, str5).enqueue(new Callback<ResponseData.MemorySearchResponseData>() {

            @Override
            public void onFailure(Call<ResponseData.MemorySearchResponseData> call, Throwable t) {
                // A failed request is only logged, so the grid keeps whatever it showed before,
                // which on first load is nothing.
                Logger.d(String.valueOf(t));
            }

            @Override
            public void onResponse(Call<ResponseData.MemorySearchResponseData> call, Response<ResponseData.MemorySearchResponseData> response) {
                Logger.d(String.valueOf(response.body()));
                ResponseData.MemorySearchResponseData body = response.body();
                ResponseData.MemorySearchResponse message;
                ResponseData.ResponseResultData resultData;
                String errorCode;
                // Each link of body, message and result data may be null; a break anywhere yields
                // a null error code, which the check below treats like a failure.
                if (body != null && (message = body.getMessage()) != null && (resultData = message.getResultData()) != null) {
                    errorCode = resultData.getErrorCode();
                } else {
                    errorCode = null;
                }
                // errorCode 가 "0" 일 때만 목록 표시
                if ("0".equals(errorCode)) {
                    // The body is walked down to the board list the same null-guarded way; any
                    // missing level gives a null list.
                    ResponseData.MemorySearchResponseData body2 = response.body();
                    ResponseData.MemorySearchResponse message2;
                    ResponseData.BoardListRes boardListRes;
                    ArrayList boardList;
                    if (body2 != null && (message2 = body2.getMessage()) != null && (boardListRes = message2.getResponse()) != null) {
                        boardList = boardListRes.getBoardList();
                    } else {
                        boardList = null;
                    }
                    RecyclerView recyclerView = (RecyclerView) MemoryDetailActivity.this._$_findCachedViewById(ResourceIds.Id.recycler_detail);
                    // A null list sets no adapter, removing any earlier one; otherwise a new
                    // MemoryAdapter replaces the old one on every successful response.
                    recyclerView.setAdapter(boardList != null ? new MemoryAdapter(MemoryDetailActivity.this, boardList, null) : null);
                    RecyclerView recyclerView2 = (RecyclerView) MemoryDetailActivity.this._$_findCachedViewById(ResourceIds.Id.recycler_detail);
                    // Reads back the adapter just set; it is null when the list was null, so
                    // notifying is skipped in that case.
                    RecyclerView.Adapter adapter = recyclerView2.getAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * Returns the View for id i, calling findViewById only on the first request per id and serving
     * later requests from the cache. A null from findViewById is stored, but since a cached null
     * counts as a miss, the lookup is repeated next time.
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
        // Back, from the system or the on-screen button, is handed to IntentNavigator with a null
        // argument instead of the default behaviour; super.onBackPressed is not called.
        new IntentNavigator((Activity) this).startActivityAndFinish(null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The layout must be set before any view lookup; earlier, findViewById returns null and
        // that null would be the result.
        setContentView(R.layout.activity_memory_detail);
        ((ImageView) _$_findCachedViewById(ResourceIds.Id.btn_back)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                MemoryDetailActivity.this.onBackPressed();
            }
        });
        ((SwipeRefreshLayout) _$_findCachedViewById(ResourceIds.Id.refreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public final void onRefresh() {
                SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) MemoryDetailActivity.this._$_findCachedViewById(ResourceIds.Id.refreshLayout);
                // Pull-to-refresh only hides the spinner again; no new search request is sent.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
        // Any of the three extras may be absent and then is null; searchIdx is used only for the
        // people type.
        String stringExtra = getIntent().getStringExtra("memory_type");
        String stringExtra2 = getIntent().getStringExtra("searchText");
        String stringExtra3 = getIntent().getStringExtra("searchIdx");
        Logger.d(stringExtra + ", " + stringExtra2 + ", " + stringExtra3);
        ((RecyclerView) _$_findCachedViewById(ResourceIds.Id.recycler_detail)).setHasFixedSize(true);
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(ResourceIds.Id.recycler_detail);
        // Two columns; GridSpacingItemDecoration receives the screen density, for example 3.0 on a
        // 480 dpi screen.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(ResourceIds.Id.recycler_detail);
        Resources resources = getResources();
        recyclerView2.addItemDecoration(new GridSpacingItemDecoration(resources.getDisplayMetrics().density));
        TextView textView = (TextView) _$_findCachedViewById(ResourceIds.Id.searchTextView);
        textView.setText(stringExtra2);
        // A null type leaves the grid empty because no request is made.
        if (stringExtra != null) {
            // The switch matches the type's hash code first and then confirms with equals; a
            // matching code whose text differs, or any other type, returns without loading.
            switch (stringExtra.hashCode()) {
                case 3195150:
                    if (stringExtra.equals("hash")) {
                        // Hash searches drop every '#' from the term before sending it in the
                        // fifth slot, so "#sea" is sent as "sea".
                        loadMemorySearch(null, null, null, null, stringExtra2.replace("#", ""));
                        return;
                    }
                    return;
                case 106748167:
                    if (stringExtra.equals("place")) {
                        // Place searches send the displayed text unchanged in the second slot.
                        loadMemorySearch(null, stringExtra2, null, null, null);
                        return;
                    }
                    return;
                case 1246639169:
                    if (stringExtra.equals("non_people")) {
                        // non_people searches send the text in the fourth slot.
                        loadMemorySearch(null, null, null, stringExtra2, null);
                        return;
                    }
                    return;
                case -991808881:
                    if (stringExtra.equals("people")) {
                        // People searches ignore the text and send the searchIdx extra in the
                        // third slot instead.
                        loadMemorySearch(null, null, stringExtra3, null, null);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
