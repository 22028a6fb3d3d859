/*
 * Shows the entries returned by the good-list request for one post, whose id comes from the
 * postIdx intent extra. onCreate sets up a vertical RecyclerView and calls loadGoodList once.
 * loadGoodList sends postIdx with pageIndex and pageSize through Retrofit. When the server's error
 * code is "0", it replaces the adapter with one built from the response list.
 */
package com.evdefen.record.board;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.orhanobut.logger.Logger;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.board.adapter.GoodListAdapter;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.IntentNavigator;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class GoodListActivity
  extends AppCompatActivity
{
  private HashMap $_$_findViewCache;
  /**
   * Page size sent with every request.
   */
  private final int pageSize = 20;
  /**
   * Page number sent with every request; nothing in this class changes it from its default of 0,
   * so each load asks for page 0 with 20 entries.
   */
  private int pageIndex;
  
  /**
   * A failure is only logged, and a response whose error code is not "0" leaves the current
   * adapter in place.
   */
  private final void loadGoodList(String postIdx)
  {
    NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class).requestGoodList(postIdx, this.pageIndex, this.pageSize).enqueue((Callback)new Callback<ResponseData.GoodListResponseData>()
    {
      public void onFailure(Call<ResponseData.GoodListResponseData> call, Throwable t)
      {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        Logger.d(String.valueOf(t));
      }
      
      public void onResponse(Call<ResponseData.GoodListResponseData> call, Response<ResponseData.GoodListResponseData> response)
      {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        Logger.d(String.valueOf(response.body()));
        ResponseData.GoodListResponseData data = response.body();
        ResponseData.GoodListResponse message;
        ResponseData.ResponseResultData resultData;
        String errorCode = null;
        if (data != null && (message = data.getMessage()) != null && (resultData = message.getResultData()) != null) {
          errorCode = resultData.getErrorCode();
        }
        if (Intrinsics.areEqual((Object) errorCode, (Object)"0"))
        {
          RecyclerView recyclerView = (RecyclerView)GoodListActivity.this._$_findCachedViewById(ResourceIds.Id.recycler_good_list);
          Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_good_list");
          // Stays null if the body, message or response list is missing; setAdapter(null) then
          // empties the list even though the error code was "0".
          GoodListAdapter adapter = null;
          ResponseData.GoodListResponseData body = response.body();
          if (body != null)
          {
            ResponseData.GoodListResponse goodListMessage = body.getMessage();
            if (goodListMessage != null)
            {
              ArrayList<ResponseData.GoodListRes> goodList = goodListMessage.getResponse();
              if (goodList != null) {
                adapter = new GoodListAdapter((Activity)GoodListActivity.this, goodList, null);
              }
            }
          }
          recyclerView.setAdapter(adapter);
        }
      }
    });
  }
  
  /**
   * Returns the cached view for viewId and calls findViewById only when the map holds no non-null
   * entry for it.
   */
  public View _$_findCachedViewById(int viewId)
  {
    if (this.$_$_findViewCache == null) {
      this.$_$_findViewCache = new HashMap();
    }
    View view = (View)this.$_$_findViewCache.get(Integer.valueOf(viewId));
    if (view == null)
    {
      view = findViewById(viewId);
      this.$_$_findViewCache.put(Integer.valueOf(viewId), view);
    }
    return view;
  }
  
  /**
   * Delegates to IntentNavigator with a null target class instead of calling finish directly; the
   * on-screen back button uses the same path.
   */
  public void onBackPressed()
  {
    new IntentNavigator((Activity)this).startActivityAndFinish(null);
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_good_list);
    ((ImageView)_$_findCachedViewById(ResourceIds.Id.btn_back)).setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        GoodListActivity.this.onBackPressed();
      }
    });
    String postIdx = getIntent().getStringExtra("postIdx");
    ((RecyclerView)_$_findCachedViewById(ResourceIds.Id.recycler_good_list)).setHasFixedSize(true);
    RecyclerView recyclerView = (RecyclerView)_$_findCachedViewById(ResourceIds.Id.recycler_good_list);
    Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_good_list");
    recyclerView.setLayoutManager(new LinearLayoutManager((Context)this, 1, false));
    // Throws if the intent has no postIdx extra, so the activity fails in onCreate instead of
    // sending a request with a null id.
    Intrinsics.checkExpressionValueIsNotNull(postIdx, "postIdx");
    loadGoodList(postIdx);
  }
}
