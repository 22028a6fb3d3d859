/*
 * Shows saved places as item_my_places rows and deletes one on the server when its remove control
 * is tapped. Binding sets the name and attaches a listener carrying the bound position.
 * deletePlace turns that position into a place and sends the remove request through Retrofit. Only
 * when the reply's error code is "0" does it remove that place from the list and rebind all rows.
 * The list given to the constructor is kept by reference, so getPlaces returns the same list the
 * adapter shrinks.
 */
package com.evdefen.record.upload.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.data.ResponseData;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** 저장된 Place를 보여주고 삭제할 수 있게 해주는 Adapter */
public final class MyPlacesAdapter extends RecyclerView.Adapter {

    private final Activity activity;
    private final ArrayList<ResponseData.MyPlaceData> items;

    public MyPlacesAdapter(Activity act, ArrayList<ResponseData.MyPlaceData> items)
    {
        this.activity = act;
        this.items = items;
    }

    private final void deletePlace(final int position) {
        // An index outside items throws IndexOutOfBoundsException here, before any request is
        // sent.
        final ResponseData.MyPlaceData place = items.get(position);
        NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class).requestRemovePlace(place.getNonIdx()).enqueue((Callback)(new Callback() {
            public void onResponse(Call call, Response response) {
                // Any null along body, message and result data leaves errorCode null, which fails
                // the "0" test below, so an empty or unexpected reply leaves the list as it was.
                ResponseData.NotResultResponseData data = (ResponseData.NotResultResponseData)response.body();
                String errorCode = null;
                if (data != null) {
                    ResponseData.NotResponseData message = data.getMessage();
                    if (message != null) {
                        ResponseData.ResponseResultData resultData = message.getResultData();
                        if (resultData != null) {
                            errorCode = resultData.getErrorCode();
                        }
                    }
                }

                // 서버가 "0"을 돌려주면 삭제 성공
                if ("0".equals(errorCode)) {
                    // The place captured when the request was sent is removed, wherever it now
                    // sits. notifyDataSetChanged rebinds every row, so the remaining remove
                    // buttons get their new positions.
                    if (items.remove(place)) {
                        notifyDataSetChanged();
                    }
                }
            }

            // A network failure is only logged; the row stays, so pressing remove again retries
            // the request.
            public void onFailure(Call call, Throwable t) {
                String error = t.toString();
                com.orhanobut.logger.Logger.d(error);
            }
        }));
    }

    public MyPlaceViewHolder createPlaceHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the name view is set
        // VISIBLE (0) here and again on each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_places, parent, false);
        View placeView = view.findViewById(R.id.tv_place);

        ((TextView)placeView).setVisibility(0);
        return new MyPlaceViewHolder(view);
    }

    public final ArrayList<ResponseData.MyPlaceData> getPlaces() {
        return this.items;
    }

    public void bindPlaceHolder(MyPlaceViewHolder holder, final int position) {
        holder.getPlaceNameView().setText(((ResponseData.MyPlaceData)this.items.get(position)).getPlaceName());
        holder.getPlaceNameView().setVisibility(0);
        // The listener captures the bind-time position, which deletePlace trusts as is; it is
        // correct only until the list changes and the row is rebound.
        holder.getRemoveButton().setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                MyPlacesAdapter.this.deletePlace(position);
            }
        }));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast always holds, since onCreateViewHolder builds a MyPlaceViewHolder for every
        // viewType.
        this.bindPlaceHolder((MyPlaceViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createPlaceHolder(parent, viewType);
    }
}
