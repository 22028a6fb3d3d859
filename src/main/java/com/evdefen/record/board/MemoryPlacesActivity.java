/*
 * Shows a two-column grid of places fetched from the server in one request. onCreate wires the
 * back button and pull-to-refresh and configures the grid, then calls loadMemoryPlaces. That
 * method's Retrofit callback turns each returned place into a list row tagged "place" and installs
 * a new MemoryListAdapter. Views are resolved through findCachedView, which keeps them in
 * viewCache so repeated lookups of the same id skip findViewById.
 */
package com.evdefen.record.board;

import android.app.Activity;
import android.content.Context;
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
import com.evdefen.record.board.adapter.MemoryListAdapter;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MemoryPlacesActivity extends AppCompatActivity {
    /**
     * Maps view ids to views; it is null until findCachedView first runs and builds it.
     */
    private HashMap viewCache;

    private final void loadMemoryPlaces() {
        // The request is enqueued asynchronously, so onCreate returns before any data arrives;
        // Retrofit on Android delivers these callbacks on the main thread, which lets onResponse
        // touch views directly.
        NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class).requestMemoryPlace(0,20).enqueue(
                new Callback<ResponseData.PlaceResponseData>() {
                    @Override
                    public void onFailure(Call<ResponseData.PlaceResponseData> call, Throwable t){
                        // Failures are only logged, so the grid keeps whatever adapter it had,
                        // which on first load is none.
                        Logger.d(String.valueOf(t));
                    }

                    @Override
                    public void onResponse(Call<ResponseData.PlaceResponseData> call, Response<ResponseData.PlaceResponseData> response){
                        ResponseData.PlaceRes plData = null;
                        ArrayList<ResponseData.ListResData> list = new ArrayList<>();
                        Logger.d(String.valueOf(response.body()));
                        ResponseData.PlaceResponseData data = response.body();
                        String errorCode = null;
                        // Any level of the body may be null, and errorCode stays null unless the
                        // whole chain is present; a null code fails the success check below and
                        // nothing is shown.
                        if (data != null) {
                            ResponseData.PlaceResponse msg = data.getMessage();
                            if (msg != null) {
                                ResponseData.ResponseResultData resultData = msg.getResultData();
                                if (resultData != null) {
                                    errorCode = resultData.getErrorCode();
                                }
                            }
                        }

                        //errorCode:0 로 정상 데이터 받음
                        if (Intrinsics.areEqual(errorCode,"0")) {
                            // The body is walked a second time to reach the place data; if any
                            // level is missing, plData stays null and the list stays empty.
                            ResponseData.PlaceResponseData data1 = response.body();
                            if(data1 != null){
                                ResponseData.PlaceResponse msg = data1.getMessage();
                                if(msg != null){
                                    plData = msg.getResponse();
                                }
                            }
                            ArrayList<ResponseData.PlaceResData> placeResListData = plData != null ? plData.getPlaceData() : null;

                            // With no place data an empty list is still handed to a new adapter,
                            // which leaves the grid with no rows.
                            if (placeResListData != null) {
                                for (ResponseData.PlaceResData data2 : placeResListData) {
                                    // The fourth argument marks every row as a place entry for
                                    // MemoryListAdapter.
                                    ResponseData.ListResData listResDatum =
                                        new ResponseData.ListResData(data2.getFileUrl(),
                                            data2.getPostIdx(),
                                            data2.getPlaceName(),
                                        "place");
                                    list.add(listResDatum);
                                }
                            }

                            RecyclerView recycler_places_tag = (RecyclerView) findCachedView(R.id.recycler_places_tag);
                            // A new adapter replaces any earlier one instead of updating it in
                            // place.
                            recycler_places_tag.setAdapter(new MemoryListAdapter(MemoryPlacesActivity.this, list, null));
                        }
                    }
                }
        );
    }

    // Looks up views by id once and keeps them for later calls.
    public View findCachedView(int viewId){
        if(viewCache == null){
            viewCache = new HashMap();
        }

        // Keys are autoboxed ids; a null from findViewById is stored but reads back as null, so
        // that lookup is simply repeated on the next call.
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
        // The layout must be set before any findCachedView call, because findViewById returns null
        // until then.
        setContentView(R.layout.activity_memory_places);
        ((ImageView)this.findCachedView(R.id.btn_back)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                MemoryPlacesActivity.this.onBackPressed();
            }
        }));
        ((SwipeRefreshLayout)this.findCachedView(R.id.refreshLayout)).setOnRefreshListener((SwipeRefreshLayout.OnRefreshListener)(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Pull-to-refresh only hides the spinner; no new request is made.
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout)findCachedView(R.id.refreshLayout);
                refreshLayout.setRefreshing(false);
            }
        }));
        ((RecyclerView)this.findCachedView(R.id.recycler_places_tag)).setHasFixedSize(true);
        RecyclerView  recycler_places_tag = (RecyclerView)this.findCachedView(R.id.recycler_places_tag);
        // Two columns per row.
        recycler_places_tag.setLayoutManager(new GridLayoutManager((Context)this, 2));
        recycler_places_tag = (RecyclerView)this.findCachedView(R.id.recycler_places_tag);
        Resources resources = this.getResources();
        float density = resources.getDisplayMetrics().density;
        // Cell spacing comes from GridSpacingItemDecoration, which is built from the display
        // density.
        recycler_places_tag.addItemDecoration((RecyclerView.ItemDecoration)(new GridSpacingItemDecoration(density)));
        // Loading starts last, so the adapter set in the callback lands on a grid whose layout
        // manager and decoration are already in place.
        this.loadMemoryPlaces();
    }


}
