/*
 * Album list screen for the user whose index arrives in the "targetIdx" argument. onAttach stores
 * the host Activity, which later lifecycle methods require. onViewCreated wires the buttons and
 * pull-to-refresh, then starts requestAlbums. Its response callback fills the RecyclerView with an
 * AlbumAdapter, updates viewNum, and appends (albumIdx, viewNum) pairs to viewNumRequest. The
 * shared click listener navigates to the reorder screen or the create screen, passing targetIdx or
 * viewNum. Owner-only buttons show only when targetIdx equals the stored "userIdx" preference.
 */
package com.evdefen.record.pageFragment.boardFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import kotlin.jvm.internal.Intrinsics;

import com.orhanobut.logger.Logger;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.evdefen.record.EventTracker;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.board.adapter.AlbumAdapter;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.CachedViewFragment;
import com.evdefen.record.pageFragment.listener.AlbumListener;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class AlbumFragment extends CachedViewFragment implements AlbumListener {
    /**
     * Id-to-view map used by this class's findCachedView; cleared through clearViewCache in
     * onDestroyView.
     */
    private HashMap viewCache10;
    /**
     * Index of the user whose albums are shown; starts as "" and is replaced in onViewCreated,
     * possibly by null when no argument exists.
     */
    private String targetIdx;
    /**
     * One listener for both owner buttons; onClick tells them apart by comparing the clicked
     * view's id.
     */
    private final View.OnClickListener menuClickListener;
    /**
     * Request body whose list receives one (albumIdx, viewNum) entry per album returned by each
     * successful load.
     */
    private final RequestBodyData.AlbumUpdateListBody viewNumRequest;
    /**
     * Order number handed to the create screen; 0 until a successful, non-empty load sets it.
     */
    private Integer viewNum;
    /**
     * Set in onAttach; every method that reads it throws if it is still null.
     */
    private Activity activity;

    @Override
    public View findCachedView(int i) {
        if (this.viewCache10 == null) {
            this.viewCache10 = new HashMap();
        }
        View view = (View) this.viewCache10.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View rootView = getView();
        if (rootView == null) {
            return null;
        }
        view = rootView.findViewById(i);
        this.viewCache10.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public void clearViewCache() {
        if (this.viewCache10 != null) {
            this.viewCache10.clear();
        }
    }

    public AlbumFragment() {
        ArrayList<RequestBodyData.AlbumUpdateBody> updateBodies = new ArrayList<>();
        this.viewNumRequest = new RequestBodyData.AlbumUpdateListBody(updateBodies);
        this.viewNum = Integer.valueOf(0);
        this.targetIdx = "";
        this.menuClickListener = new View.OnClickListener() {

            @Override
            public final void onClick(View view) {
                NavController navController;
                int actionId;
                Bundle bundle;
                // Each cached button lookup below fails with an exception if the id is absent from
                // the layout.
                Intrinsics.checkExpressionValueIsNotNull((Object) view, "it");
                int clickedId = view.getId();
                ImageView btn_album_menu = (ImageView) findCachedView(ResourceIds.Id.btn_album_menu);
                Intrinsics.checkExpressionValueIsNotNull((Object) btn_album_menu, "btn_album_menu");
                // The menu button's id is read from the cached view, so the branch depends on the
                // inflated layout, not on a hardcoded constant.
                if (clickedId == btn_album_menu.getId()) {
                    bundle = new Bundle();
                    // Passes the shown user's index so the reorder screen works on the same album
                    // set.
                    bundle.putString("targetIdx", targetIdx);
                    View fragmentView = AlbumFragment.this.getView();
                    // Without a view there is no NavController to find, so the click is ignored.
                    if (fragmentView == null) {
                        return;
                    }
                    navController = Navigation.findNavController(fragmentView);
                    if (navController == null) {
                        return;
                    }
                    actionId = R.id.action_albumFragment_to_albumChnageOrder;
                } else {
                    TextView btn_create_album = (TextView) findCachedView(ResourceIds.Id.btn_create_album);
                    Intrinsics.checkExpressionValueIsNotNull((Object) btn_create_album, "btn_create_album");
                    if (clickedId != btn_create_album.getId()) {
                        return;
                    }
                    bundle = new Bundle();
                    // viewNum can be null after a response whose first album lacked a view number
                    // and whose list was null; the key is then omitted.
                    Integer currentViewNum = viewNum;
                    if (currentViewNum != null) {
                        bundle.putInt("viewNum", currentViewNum.intValue());
                    }
                    // type 0 is sent with every create navigation from this screen.
                    bundle.putInt("type", 0);
                    View fragmentView = AlbumFragment.this.getView();
                    if (fragmentView == null) {
                        return;
                    }
                    navController = Navigation.findNavController(fragmentView);
                    if (navController == null) {
                        return;
                    }
                    actionId = R.id.action_albumFragment_to_albumCreateFragment;
                }
                // Both branches meet here with the action id and Bundle chosen above.
                navController.navigate(actionId, bundle);
            }
        };
    }

    /**
     * Returns the Activity stored in onAttach, or throws Kotlin's uninitialized-property exception
     * before attach.
     */
    public final Activity getActivityOrThrow() {
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }
        return activity;
    }

    /**
     * Asynchronous album fetch for the given user index; results are applied only inside the
     * callbacks, and the caller gets no return value.
     */
    private final void requestAlbums(String targetIdx) {
        NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class).requestAlbum(targetIdx).enqueue(new Callback<ResponseData.AlbumListResponseData>() {
            @Override
            public void onFailure(Call<ResponseData.AlbumListResponseData> call, Throwable t) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(t, "t");
                // A failure is logged only, so the list and viewNum keep their previous state.
                Logger.d(String.valueOf(t));
            }

            @Override
            public void onResponse(Call<ResponseData.AlbumListResponseData> call,
                    Response<ResponseData.AlbumListResponseData> response) {
                Intrinsics.checkParameterIsNotNull(call, "call");
                Intrinsics.checkParameterIsNotNull(response, "response");
                Logger.d(String.valueOf(response.body()));
                // The view may have been destroyed while the request was in flight; UI updates are
                // skipped then.
                if (AlbumFragment.this.getView() == null) {
                    return;
                }
                ResponseData.AlbumListResponseData data = response.body();
                Integer newViewNum = null;
                ResponseData.AlbumListResponse message;
                ResponseData.ResponseResultData resultData;
                String errorCode;
                // Each link of body, message and result data may be null; any null yields a null
                // errorCode and the response is ignored.
                if (data != null && (message = data.getMessage()) != null
                        && (resultData = message.getResultData()) != null) {
                    errorCode = resultData.getErrorCode();
                } else {
                    errorCode = null;
                }
                // Only an error code of "0" counts as success.
                if (Intrinsics.areEqual((Object) errorCode, (Object) "0")) {
                    ResponseData.AlbumListResponseData albumData = response.body();
                    ResponseData.AlbumListResponse albumMessage;
                    ResponseData.AlbumListRes albumResponse;
                    ArrayList albumList;
                    if (albumData != null && (albumMessage = albumData.getMessage()) != null
                            && (albumResponse = albumMessage.getResponse()) != null) {
                        albumList = albumResponse.getAlbumList();
                    } else {
                        albumList = null;
                    }
                    // A null list leaves the current adapter in place; an empty list installs the
                    // placeholder below.
                    if (albumList != null) {
                        if (albumList.size() > 0) {
                            RecyclerView recyclerAlbum = (RecyclerView) findCachedView(ResourceIds.Id.recycler_album);
                            Intrinsics.checkExpressionValueIsNotNull((Object) recyclerAlbum, "recycler_album");
                            recyclerAlbum.setAdapter(new AlbumAdapter(getActivityOrThrow(), albumList, AlbumFragment.this));
                        } else {
                            // An empty result is shown as a single placeholder entry
                            ArrayList placeholderList = new ArrayList<>();
                            // Placeholder fields use "-1" for the values given, with the rest
                            // null.
                            placeholderList.add(new ResponseData.AlbumListData("-1", null, null, "-1", null, "-1", null, null));
                            RecyclerView recyclerAlbum = (RecyclerView) findCachedView(ResourceIds.Id.recycler_album);
                            Intrinsics.checkExpressionValueIsNotNull((Object) recyclerAlbum, "recycler_album");
                            recyclerAlbum.setAdapter(new AlbumAdapter(getActivityOrThrow(), placeholderList, AlbumFragment.this));
                        }
                    }
                    // Empty or null lists leave viewNum unchanged, so the placeholder never
                    // affects it.
                    if ((albumList != null ? albumList.size() : 0) > 0) {
                        ResponseData.AlbumListData firstAlbum;
                        String firstViewNum;
                        if (albumList != null && (firstAlbum = (ResponseData.AlbumListData) albumList.get(0)) != null
                                && (firstViewNum = firstAlbum.getViewNum()) != null) {
                            // Next number is the first album's value plus one: a first viewNum of
                            // "4" gives 5. A non-numeric string throws NumberFormatException
                            // inside the callback.
                            newViewNum = Integer.parseInt(firstViewNum) + 1;
                        } else if (albumList != null) {
                            // When the first album has no view number, the list size is used
                            // instead: three albums give 3.
                            newViewNum = albumList.size();
                        }
                        viewNum = newViewNum;
                    }
                    // Appends to the existing list in viewNumRequest on every successful load,
                    // including refreshes.
                    if (albumList != null) {
                        for (ResponseData.AlbumListData album : (ArrayList<ResponseData.AlbumListData>) albumList) {
                            ArrayList<RequestBodyData.AlbumUpdateBody> viewNumData = viewNumRequest.getViewNumData();
                            String albumIdx = album.getAlbumIdx();
                            String albumViewNum = album.getViewNum();
                            if (albumViewNum == null) {
                                // Albums without a view number are left out of the request list.
                                continue;
                            }
                            int parsedViewNum = Integer.parseInt(albumViewNum);
                            viewNumData.add(new RequestBodyData.AlbumUpdateBody(albumIdx, parsedViewNum));
                        }
                    }
                    ((RecyclerView) findCachedView(ResourceIds.Id.recycler_album)).scrollTo(0, 0);
                    ((NestedScrollView) findCachedView(ResourceIds.Id.scrollView)).scrollTo(0, 0);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the fragment manager attaches the returned view.
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        return layoutInflater.inflate(R.layout.fragment_album, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Requires onAttach to have run; the tracker's screen name is reset to null while paused.
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }
        new EventTracker(activity).setScreenName(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }
        // Reports this screen under the album screen name each time it returns to the foreground.
        new EventTracker(activity).setScreenName(getResources().getString(R.string.screen_album));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        Activity activity = this.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }
        BottomNavigationView bottomNavigationView = (BottomNavigationView) activity.findViewById(ResourceIds.Id.bottom_navigationView);
        Intrinsics.checkExpressionValueIsNotNull((Object) bottomNavigationView, "(activity).bottom_navigationView");
        // 0 is View.VISIBLE, so the bottom navigation shows on this screen.
        bottomNavigationView.setVisibility(0);
        Bundle arguments = getArguments();
        // With no arguments targetIdx becomes null, and neither the initial load nor a refresh
        // sends a request.
        this.targetIdx = arguments != null ? arguments.getString("targetIdx") : null;
        ((ImageView) findCachedView(ResourceIds.Id.btn_back)).setOnClickListener(new BackClickListener(view));
        // The owner test compares the shown user with the stored "userIdx"; only the owner gets
        // the create and reorder buttons.
        if (Intrinsics.areEqual((Object) this.targetIdx, (Object) Preferences.INSTANCE.getString("userIdx"))) {
            ((ImageView) findCachedView(ResourceIds.Id.btn_album_menu)).setOnClickListener(this.menuClickListener);
            ((TextView) findCachedView(ResourceIds.Id.btn_create_album)).setOnClickListener(this.menuClickListener);
            TextView btn_create_album = (TextView) findCachedView(ResourceIds.Id.btn_create_album);
            Intrinsics.checkExpressionValueIsNotNull((Object) btn_create_album, "btn_create_album");
            // Owner branch: both buttons get menuClickListener and are shown.
            btn_create_album.setVisibility(0);
            ImageView btn_album_menu = (ImageView) findCachedView(ResourceIds.Id.btn_album_menu);
            Intrinsics.checkExpressionValueIsNotNull((Object) btn_album_menu, "btn_album_menu");
            btn_album_menu.setVisibility(0);
        } else {
            TextView btn_create_album2 = (TextView) findCachedView(ResourceIds.Id.btn_create_album);
            Intrinsics.checkExpressionValueIsNotNull((Object) btn_create_album2, "btn_create_album");
            // 8 is View.GONE, so viewers other than the owner do not see the buttons, and no click
            // listener is set on them.
            btn_create_album2.setVisibility(8);
            ImageView btn_album_menu2 = (ImageView) findCachedView(ResourceIds.Id.btn_album_menu);
            Intrinsics.checkExpressionValueIsNotNull((Object) btn_album_menu2, "btn_album_menu");
            btn_album_menu2.setVisibility(8);
        }
        ((SwipeRefreshLayout) findCachedView(ResourceIds.Id.refreshLayout)).setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // Reads the field at refresh time, so it uses the targetIdx set during view
                // creation.
                String idx = targetIdx;
                if (idx != null) {
                    requestAlbums(idx);
                }
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) findCachedView(ResourceIds.Id.refreshLayout);
                Intrinsics.checkExpressionValueIsNotNull((Object) refreshLayout, "refreshLayout");
                // The spinner is stopped right after the request is queued, before any response
                // arrives.
                refreshLayout.setRefreshing(false);
            }
        });
        ((RecyclerView) findCachedView(ResourceIds.Id.recycler_album)).setHasFixedSize(true);
        RecyclerView recyclerView_album = (RecyclerView) findCachedView(ResourceIds.Id.recycler_album);
        Intrinsics.checkExpressionValueIsNotNull((Object) recyclerView_album, "recycler_album");
        Activity hostActivity = this.activity;
        if (hostActivity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }
        Context context = hostActivity;
        // 1 is the vertical orientation, not reversed, so albums stack top to bottom.
        recyclerView_album.setLayoutManager(new LinearLayoutManager(context, 1, false));
        String idx = this.targetIdx;
        // Initial load; its results arrive later through the callback in requestAlbums.
        if (idx != null) {
            requestAlbums(idx);
        }
    }

    @Override
    public void onAlbumBundle(Bundle bundle) {
        // Only checks the argument for null; no other effect in this fragment.
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
    }

    @Override
    public void onAlbumIdx(String postIdx) {
        // Only checks the argument for null; no other effect in this fragment.
        Intrinsics.checkParameterIsNotNull(postIdx, "postIdx");
    }

    @Override
    public void onAlbumPair(String postIdx, String value) {
        // Checks postIdx only; value is ignored.
        Intrinsics.checkParameterIsNotNull(postIdx, "postIdx");
    }

    @Override
    public void openAlbumBoard(Bundle bundle) {
        // Opens the album board with the caller's Bundle; without a view or NavController nothing
        // happens.
        Intrinsics.checkParameterIsNotNull(bundle, "bundle");
        View view = getView();
        if (view != null) {
            NavController navController = Navigation.findNavController(view);
            if (navController != null) {
                navController.navigate(R.id.action_albumFragment_to_albumBoardFragment, bundle);
            }
        }
    }

    @Override
    public void onPostIdx(String postIdx) {
        // Only checks the argument for null; no other effect in this fragment.
        Intrinsics.checkParameterIsNotNull(postIdx, "postIdx");
    }

    @Override
    public void onAttach(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.onAttach(context);
        // Stores the context as an Activity, which the rest of the class needs; a context that is
        // not an Activity throws ClassCastException here.
        this.activity = (Activity) context;
    }
}
