/*
 * Shows a user's albums in a vertical RecyclerView and lets the owner open the create and reorder
 * screens. onCreate reads the owner idx from the intent, shows the create and menu buttons only
 * when that idx matches the stored userIdx, and calls loadAlbums. onNewIntent reloads the list,
 * either for a new idx or for the current one. loadAlbums fetches the list asynchronously and,
 * when the server's error code is "0", installs a new AlbumAdapter and refreshes albumCount and
 * albumUpdateList. clickListener later hands those two fields to AlbumCreateActivity and
 * AlbumChangeOrderActivity.
 */
package com.evdefen.record.board;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.orhanobut.logger.Logger;
import com.evdefen.record.MainActivity;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.board.adapter.AlbumAdapter;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.IntentNavigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AlbumActivity
  extends AppCompatActivity
{
  /**
   * Maps each view id to the View found for it; the map is created on the first lookup.
   */
  private HashMap $_$_findViewCache;
  /**
   * Number of albums from the last successful load, sent as viewNum when creating an album; it
   * starts at 0 and becomes null if a successful response carries no album list.
   */
  private Integer albumCount = Integer.valueOf(0);
  /**
   * Idx of the user whose albums are shown, compared with the stored userIdx to decide ownership;
   * it is null if the intent has no idx extra.
   */
  private String ownerIdx = "";
  /**
   * Shared by the menu and create buttons and registered only for the owner; it tells the two
   * apart by view id and returns without action for any other view.
   */
  private final View.OnClickListener clickListener = (View.OnClickListener)new View.OnClickListener()
  {
    public final void onClick(View view)
    {
      int id = view.getId();
      ImageView menuButton = (ImageView)AlbumActivity.this._$_findCachedViewById(ResourceIds.Id.btn_album_menu);
      Intrinsics.checkExpressionValueIsNotNull(menuButton, "btn_album_menu");
      Intent intent;
      if (id == menuButton.getId())
      {
        intent = new Intent((Context)AlbumActivity.this, AlbumChangeOrderActivity.class);
        intent.setFlags(65536); // FLAG_ACTIVITY_NO_ANIMATION
        // Sends the same albumUpdateList object that loadAlbums clears and refills, so it carries
        // each album's idx and viewNum from the latest successful response.
        intent.putExtra("albumList", (Parcelable)AlbumActivity.this.albumUpdateList);
        intent.putExtra("idx", AlbumActivity.this.ownerIdx);
      }
      else
      {
        TextView createButton = (TextView)AlbumActivity.this._$_findCachedViewById(ResourceIds.Id.btn_create_album);
        Intrinsics.checkExpressionValueIsNotNull(createButton, "btn_create_album");
        if (id != createButton.getId()) {
          return;
        }
        intent = new Intent((Context)AlbumActivity.this, AlbumCreateActivity.class);
        intent.setFlags(65536);
        intent.putExtra("viewNum", (Serializable)AlbumActivity.this.albumCount);
        intent.putExtra("type", 0);
      }
      AlbumActivity.this.startActivity(intent);
      // Passing 0 for both animations suppresses the transition, matching the no-animation flag
      // set on the intent.
      AlbumActivity.this.overridePendingTransition(0, 0);
    }
  };
  /**
   * Request body holding one AlbumUpdateBody per loaded album; each successful load clears and
   * refills its list in place rather than replacing the object.
   */
  private final RequestBodyData.AlbumUpdateListBody albumUpdateList = new RequestBodyData.AlbumUpdateListBody(new ArrayList());
  
  /**
   * Requests the album list for idx through Retrofit and handles the reply in the callback; a
   * failure is only logged and leaves the current list and fields untouched.
   */
  private final void loadAlbums(String idx)
  {
    NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class).requestAlbum(idx).enqueue((Callback)new Callback<ResponseData.AlbumListResponseData>()
    {
      public void onFailure(Call<ResponseData.AlbumListResponseData> call, Throwable t)
      {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(t, "t");
        Logger.d(String.valueOf(t));
      }
      
      public void onResponse(Call<ResponseData.AlbumListResponseData> call, Response<ResponseData.AlbumListResponseData> response)
      {
        Intrinsics.checkParameterIsNotNull(call, "call");
        Intrinsics.checkParameterIsNotNull(response, "response");
        Logger.d(String.valueOf(response.body()));
        ResponseData.AlbumListResponseData data = response.body();
        ResponseData.AlbumListResponse message;
        ResponseData.ResponseResultData resultData;
        String errorCode = null;
        // Walks body, message and resultData with null checks; if any level is missing, errorCode
        // stays null, fails the "0" test below and the update is skipped.
        if (data != null && (message = data.getMessage()) != null && (resultData = message.getResultData()) != null) {
          errorCode = resultData.getErrorCode();
        }
        if (Intrinsics.areEqual((Object) errorCode, (Object)"0"))
        {
          ResponseData.AlbumListResponseData body = response.body();
          ResponseData.AlbumListResponse albumMessage;
          ResponseData.AlbumListRes albumRes;
          ArrayList<ResponseData.AlbumListData> albumList = null;
          if (body != null && (albumMessage = body.getMessage()) != null && (albumRes = albumMessage.getResponse()) != null) {
            albumList = albumRes.getAlbumList();
          }
          // When the album list itself is missing, the adapter is left as it was, but albumCount
          // and albumUpdateList are still reset below.
          if (albumList != null)
          {
            RecyclerView recyclerView = (RecyclerView)AlbumActivity.this._$_findCachedViewById(ResourceIds.Id.recycler_album);
            Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_album");
            if (albumList.size() > 0)
            {
              recyclerView.setAdapter(new AlbumAdapter((Activity)AlbumActivity.this, albumList, null));
            }
            else
            {
              // Single stand-in entry when there are no albums
              ArrayList<ResponseData.AlbumListData> emptyList = new ArrayList<>();
              // Every id-like field in this entry is "-1"; albumCount is still taken from the real
              // list, so with zero albums it becomes 0 and albumUpdateList ends up empty.
              emptyList.add(new ResponseData.AlbumListData("-1", null, null, "-1", null, "-1", null, null));
              recyclerView.setAdapter(new AlbumAdapter((Activity)AlbumActivity.this, emptyList, null));
            }
          }
          // Example: 3 albums give an albumCount of 3, while a null list gives null, which is then
          // sent as the viewNum extra on create.
          AlbumActivity.this.albumCount = albumList != null ? Integer.valueOf(albumList.size()) : null;
          AlbumActivity.this.albumUpdateList.getViewNumData().clear();
          if (albumList != null) {
            for (ResponseData.AlbumListData albumData : albumList) {
              // viewNum arrives as a string and must parse as a decimal int; otherwise
              // Integer.parseInt throws inside this callback.
              AlbumActivity.this.albumUpdateList.getViewNumData().add(new RequestBodyData.AlbumUpdateBody(albumData.getAlbumIdx(), Integer.parseInt(albumData.getViewNum())));
            }
          }
          ((RecyclerView)AlbumActivity.this._$_findCachedViewById(ResourceIds.Id.recycler_album)).scrollTo(0, 0);
          ((NestedScrollView)AlbumActivity.this._$_findCachedViewById(ResourceIds.Id.scrollView)).scrollTo(0, 0);
        }
      }
    });
  }
  
  /**
   * Returns the view for viewId, calling findViewById only on a cache miss; a null result is
   * stored too, but get then returns null, so the lookup repeats on the next call.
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
  
  public void onBackPressed()
  {
    // For the owner, back goes to MainActivity through IntentNavigator; any other user's album
    // screen simply finishes with no transition animation. areEqual treats two nulls as equal.
    if (Intrinsics.areEqual((Object) this.ownerIdx, (Object)Preferences.INSTANCE.getString("userIdx")))
    {
      new IntentNavigator((Activity)this).startActivityAndFinish(MainActivity.class);
    }
    else
    {
      finish();
      overridePendingTransition(0, 0);
    }
  }
  
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // The layout must be set before any lookup, because every cached view is found in it.
    setContentView(R.layout.activity_album);
    ((ImageView)_$_findCachedViewById(ResourceIds.Id.btn_back)).setOnClickListener((View.OnClickListener)new View.OnClickListener()
    {
      public final void onClick(View view)
      {
        AlbumActivity.this.onBackPressed();
      }
    });
    this.ownerIdx = getIntent().getStringExtra("idx");
    TextView createButton = (TextView)_$_findCachedViewById(ResourceIds.Id.btn_create_album);
    ImageView menuButton = (ImageView)_$_findCachedViewById(ResourceIds.Id.btn_album_menu);
    // Only the owner gets click handlers and visible create and menu buttons; for anyone else both
    // buttons are GONE and have no listeners.
    if (Intrinsics.areEqual((Object) this.ownerIdx, (Object)Preferences.INSTANCE.getString("userIdx")))
    {
      menuButton.setOnClickListener(this.clickListener);
      createButton.setOnClickListener(this.clickListener);
      Intrinsics.checkExpressionValueIsNotNull(createButton, "btn_create_album");
      createButton.setVisibility(0); // VISIBLE
      Intrinsics.checkExpressionValueIsNotNull(menuButton, "btn_album_menu");
      menuButton.setVisibility(0);
    }
    else
    {
      Intrinsics.checkExpressionValueIsNotNull(createButton, "btn_create_album");
      createButton.setVisibility(8); // GONE
      Intrinsics.checkExpressionValueIsNotNull(menuButton, "btn_album_menu");
      menuButton.setVisibility(8);
    }
    ((RecyclerView)_$_findCachedViewById(ResourceIds.Id.recycler_album)).setHasFixedSize(true);
    RecyclerView recyclerView = (RecyclerView)_$_findCachedViewById(ResourceIds.Id.recycler_album);
    Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycler_album");
    // Orientation 1 is vertical, and the list is not reversed.
    recyclerView.setLayoutManager(new LinearLayoutManager((Context)this, 1, false));
    String idx = this.ownerIdx;
    // With no idx extra nothing is loaded, and the list stays empty.
    if (idx != null) {
      loadAlbums(idx);
    }
  }
  
  /**
   * The new idx is used only for this request; ownerIdx keeps its value from onCreate, so button
   * visibility and back behaviour still follow the original owner.
   */
  protected void onNewIntent(Intent intent)
  {
    super.onNewIntent(intent);
    String idx = intent != null ? intent.getStringExtra("idx") : null;
    // Fall back to the current owner when the new intent has no idx
    if (idx == null || idx.length() == 0)
    {
      idx = this.ownerIdx;
      if (idx == null) {
        return;
      }
    }
    loadAlbums(idx);
  }
}
