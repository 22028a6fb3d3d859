/*
 * Shows the user's places from the server in a vertical RecyclerView and lets the user send a new
 * place typed into a SearchView. onCreate wires the views and then calls loadPlaces to fetch the
 * list. The create button sends the query through updatePlace; on success that clears the shared
 * myPlaces list and fetches again, and each successful fetch installs a new MyPlacesAdapter over
 * that same list. A SoftKeyboardWatcher reports keyboard changes back through
 * onKeyboardVisibilityChanged, which pads the scroll view. Back and the close button both return
 * to SearchPlaceActivity rather than just finishing.
 */
package com.evdefen.record.upload;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import com.orhanobut.logger.Logger;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.adapter.MyPlacesAdapter;
import com.evdefen.record.utils.LinearLayoutManagerWrapper;
import com.evdefen.record.utils.ScreenDimens;
import com.evdefen.record.utils.SoftKeyboardWatcher;
import com.evdefen.record.utils.keyboard.KeyboardCallback;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class MyPlaceActivity
        extends AppCompatActivity implements KeyboardCallback {

    /**
     * Shared list of rows: fetch results are appended to it and a successful update empties it.
     * Every adapter made in fetchMyPlaces is given this same list.
     */
    private ArrayList<ResponseData.MyPlaceData> myPlaces = new ArrayList<>();
    /**
     * Kept for the activity's lifetime; the watcher also receives this activity as its
     * KeyboardCallback.
     */
    private SoftKeyboardWatcher keyboardHelper;

    /**
     * Both methods return false, so the SearchView keeps its default handling. Submitting from the
     * keyboard creates nothing; only the create button sends a place.
     */
    private final SearchView.OnQueryTextListener queryListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String query) {
            Logger.d(String.valueOf(query));
            // The create button is only usable while the query has text
            setCreateButtonEnabled(!(query == null || query.length() == 0));
            return false;
        }
    };

    /**
     * The query is checked again at click time, so an empty query does nothing even if the button
     * was clicked. After sending, the query is reset to empty without submitting, and the query
     * listener then disables the button.
     */
    private final View.OnClickListener createClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View it) {
            SearchView search_bar = (SearchView) findView(ResourceIds.Id.search_bar);
            CharSequence query = search_bar.getQuery();
            if (!(query == null || query.length() == 0)) {
                SearchView search_bar1 = (SearchView) findView(ResourceIds.Id.search_bar);
                updatePlace(search_bar1.getQuery().toString());
                ((SearchView) findView(ResourceIds.Id.search_bar)).setQuery((CharSequence) "", false);
            }
        }
    };


    /**
     * Its only caller is onCreate, and it performs a single fetch.
     */
    private void loadPlaces() {
        fetchMyPlaces();
    }

    /**
     * Sends the given text as a MyPlaceBody through the MinihomePageInterface service. The call is
     * asynchronous, so the list changes only later, in the callback.
     */
    private void updatePlace(String user_id) {
        Call<ResponseData.NotResultResponseData> call =
                ((MinihomePageInterface) NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class))
                .requestUpdatePlace(new RequestBodyData.MyPlaceBody(user_id));

        call.enqueue(new Callback<ResponseData.NotResultResponseData>() {
            @Override
            public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t) {
                // On failure the error is only logged, and the list and the screen stay as they
                // were.
                Logger.d(t.toString());
            }

            @Override
            public void onResponse(Call<ResponseData.NotResultResponseData> call,
                                   Response<ResponseData.NotResultResponseData> response) {
                // Each level of the body may be null. Any null, or an error code other than "0",
                // ends the callback without touching the list; for example, errorCode "1" leaves
                // the current rows showing.
                ResponseData.NotResultResponseData data = response.body();
                String errorCode = null;
                if (data != null) {
                    ResponseData.NotResponseData message = data.getMessage();
                    if (message != null) {
                        ResponseData.ResponseResultData resultData = message.getResultData();
                        if (resultData != null) {
                            errorCode = resultData.getErrorCode();
                            if ("0".equals(errorCode)) {
                                // fetchMyPlaces only appends, so the list is emptied first;
                                // without this the old rows would appear twice after the reload.
                                myPlaces.clear();

                                RecyclerView recycler_my_places = (RecyclerView) findView(ResourceIds.Id.recycler_my_places);
                                RecyclerView.Adapter adapter = recycler_my_places.getAdapter();
                                if (adapter != null) {
                                    RecyclerView recycler_my_places2 = (RecyclerView) findView(ResourceIds.Id.recycler_my_places);
                                    RecyclerView.Adapter adapter2 = recycler_my_places2.getAdapter();
                                    if (adapter2 != null) {
                                        // Tells the current adapter that its rows are gone; the
                                        // fetch below then replaces that adapter in any case.
                                        adapter2.notifyItemRangeRemoved(0, adapter.getItemCount());
                                    }
                                }

                                // Reloads from the server so that the new place appears along with
                                // the others.
                                fetchMyPlaces();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Called on every query change; the lookup goes through findView's cache.
     */
    private void setCreateButtonEnabled(boolean enable) {
        TextView btn_create = (TextView) findView(ResourceIds.Id.btn_create);
        btn_create.setEnabled(enable);
    }

    /**
     * Requests the whole list. On success it appends the received items to myPlaces and sets a new
     * adapter, so the RecyclerView shows the list as it stands after the append.
     */
    private void fetchMyPlaces() {
        Call<ResponseData.MyPlacesResponseData> call =
                ((MinihomePageInterface) NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class))
                        .requestMyPlace();
        call.enqueue(new Callback<ResponseData.MyPlacesResponseData>() {
            @Override
            public void onFailure(Call<ResponseData.MyPlacesResponseData> call, Throwable t) {
                // Failures are only logged. If the first fetch fails, no adapter is ever set and
                // the list stays blank.
                Logger.d(t.toString());
            }

            @Override
            public void onResponse(Call<ResponseData.MyPlacesResponseData> call, Response<ResponseData.MyPlacesResponseData> response) {
                ResponseData.MyPlacesResponseData data = response.body();
                String errorCode = null;
                if (data != null) {
                    ResponseData.MyPlacesResponse message = data.getMessage();
                    if (message != null) {
                        ResponseData.ResponseResultData resultData = message.getResultData();
                        if (resultData != null) {
                            errorCode = resultData.getErrorCode();
                            // Only errorCode "0" counts as success. A null response list still
                            // installs an adapter over the current contents of myPlaces.
                            if ("0".equals(errorCode)) {
                                ResponseData.MyPlacesResponseData data1 = response.body();
                                if (data1 != null) {
                                    ResponseData.MyPlacesResponse message1 = data1.getMessage();
                                    if (message1 != null) {
                                        ArrayList<ResponseData.MyPlaceData> response1 = message1.getResponse();
                                        if (response1 != null) {
                                            myPlaces.addAll(response1);
                                        }
                                    }
                                }
                                RecyclerView recycler_my_places1 = (RecyclerView) findView(ResourceIds.Id.recycler_my_places);
                                MyPlacesAdapter adapter = new MyPlacesAdapter(MyPlaceActivity.this, myPlaces);
                                recycler_my_places1.setAdapter(adapter);

                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Lazily created map from resource id to view, filled by findView.
     */
    private HashMap $_findViewCache;
    /**
     * Looks up a view once per id and reuses it afterwards. If an id is not found, null is stored,
     * and because a null entry counts as uncached, the next call searches again.
     */
    public View findView(int resId) {
        if(this.$_findViewCache == null) {
            this.$_findViewCache = new HashMap();
        }

        View view = (View) $_findViewCache.get(resId);
        if (view == null) {
            view = findViewById(resId);
            this.$_findViewCache.put(resId, view);
        }

        return view;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isVisible, int height) {
        // The bottom padding is the keyboard height minus the navigation bar height, so the
        // content can scroll above the keyboard. For example, a 900px keyboard and a 130px bar
        // give 770px of padding; a hidden keyboard resets it to 0.
        int scrollPaddingBottom = isVisible ? (height - new ScreenDimens(this).getNavigationBarHeight()) : 0;
        NestedScrollView nestView = (NestedScrollView) findView(ResourceIds.Id.nestView);
        // If the layout has no nestView, keyboard changes are ignored.
        if (nestView != null) {
            nestView.setPadding(0, 0, 0, scrollPaddingBottom);
        }
    }


    @Override
    public void onBackPressed() {
        // Back does not pop the stack. It opens SearchPlaceActivity with isBoardChanged=true.
        // setFlags replaces any flags rather than adding to them. CLEAR_TOP and SINGLE_TOP bring
        // back the SearchPlaceActivity below (its onNewIntent reloads), so its caller still gets
        // the picked place.
        Intent intent = new Intent(this, SearchPlaceActivity.class);
        intent.putExtra("isBoardChanged", true);
        intent.setFlags(65536 | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        // Finishing after the start removes this screen, so it does not stay below the one it
        // returns to.
        finish();
        // Zero for both animations makes the switch happen without a transition.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findView depends on this layout being in place, so it must come before any lookup below.
        setContentView(R.layout.activity_my_place);

        Window window = getWindow();
        // The trailing 4 and null make the watcher use the default for its third argument
        this.keyboardHelper = new SoftKeyboardWatcher(window,
                new Function1<Integer, Unit>() {
                    @Override
                    public Unit invoke(Integer step) {
                        // Scrolls smoothly by the step the watcher reports, relative to the
                        // current position and not to an absolute offset.
                        this.scrollBy(step);
                        return Unit.INSTANCE;
                    }

                    public final void scrollBy(int step) {
                        NestedScrollView nestView = (NestedScrollView) findView(ResourceIds.Id.nestView);
                        if(nestView != null) {
                            nestView.smoothScrollTo(nestView.getScrollX(), nestView.getScrollY() + step);
                        }

                    }
                }, null, this, 4, null);

        ((TextView) findView(ResourceIds.Id.btn_close)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View it) {
                // Close takes the same path as Back, returning to SearchPlaceActivity.
                MyPlaceActivity.this.onBackPressed();
            }
        });

        ((TextView) findView(ResourceIds.Id.btn_create)).setOnClickListener(createClickListener);

        LinearLayoutManagerWrapper linearLayoutManager =
                new LinearLayoutManagerWrapper(this, RecyclerView.VERTICAL, false);
        // With reverse layout, position 0 is drawn lowest, so the last entry of myPlaces appears
        // at the top and the first at the bottom.
        linearLayoutManager.setReverseLayout(true);
        linearLayoutManager.setStackFromEnd(true);
        RecyclerView it = (RecyclerView) findView(ResourceIds.Id.recycler_my_places);
        // Fixed size means changes to the adapter contents do not resize the RecyclerView itself,
        // so updates skip a full relayout of it.
        it.setHasFixedSize(true);
        ((RecyclerView) findView(ResourceIds.Id.recycler_my_places)).setLayoutManager(linearLayoutManager);

        ((SearchView) findView(ResourceIds.Id.search_bar))
                .setOnQueryTextFocusChangeListener(QueryFocusListener.instance);

        ((SearchView) findView(ResourceIds.Id.search_bar)).setOnQueryTextListener(this.queryListener);
        // The first fetch runs with myPlaces empty, so the screen shows exactly what the server
        // returns.
        this.loadPlaces();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        overridePendingTransition(0, 0);
    }
}
