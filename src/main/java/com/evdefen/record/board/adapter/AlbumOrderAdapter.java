/*
 * Backs a reorderable list of album titles and sends each new order to the server. OrderViewHolder
 * reports a press on its drag handle to the ItemClearCallback passed in here. moveItem rearranges
 * the shared album list, tells RecyclerView about the move and sends the whole order through
 * sendOrderUpdate. The request body ranks albums by list position, and OrderUpdateCallback only
 * logs the reply.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.MinihomePageInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.touch.ItemClearCallback;

import java.util.ArrayList;

public final class AlbumOrderAdapter extends RecyclerView.Adapter<OrderViewHolder> {
    private final Activity activity;
    private final ArrayList<ResponseData.AlbumListData> albums;
    private final ItemClearCallback listener;

    public AlbumOrderAdapter(Activity act, ArrayList<ResponseData.AlbumListData> albums, ItemClearCallback listener) {
        this.activity = act;
        this.albums = albums;
        this.listener = listener;
    }

    /**
     * Turns list position into a descending order value: with albums A, B, C the body holds A=2,
     * B=1, C=0, so the last album gets 0 and an empty list sends an empty body.
     */
    private final RequestBodyData.AlbumUpdateListBody buildUpdateBody() {
        ArrayList<RequestBodyData.AlbumUpdateBody> arrayList = new ArrayList<>();
        // The first album gets the highest order value
        int size = this.albums.size();
        for (ResponseData.AlbumListData albumListData : this.albums) {
            size--;
            arrayList.add(new RequestBodyData.AlbumUpdateBody(albumListData.getAlbumIdx(), size));
        }
        return new RequestBodyData.AlbumUpdateListBody(arrayList);
    }

    private final void sendOrderUpdate() {
        // Each call sends the order of all albums, not just the moved one, and enqueue returns at
        // once with the result going to OrderUpdateCallback.
        MinihomePageInterface service = (MinihomePageInterface) NetworkManager.INSTANCE.getRetrofitService$app_release(MinihomePageInterface.class);
        RequestBodyData.AlbumUpdateListBody body = buildUpdateBody();
        com.orhanobut.logger.Logger.d(String.valueOf(body));
        service.requestAlbumUpdateList(body).enqueue(new OrderUpdateCallback());
    }

    public final ArrayList<ResponseData.AlbumListData> getAlbums() {
        return this.albums;
    }

    public void bindItem(OrderViewHolder orderViewHolder, int i) {
        orderViewHolder.getTitle().setText(this.albums.get(i).getTitle());
    }

    @NonNull
    public OrderViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album_list_order, viewGroup, false);
        // Each holder gets the callback so its drag handle can report presses.
        return new OrderViewHolder(inflate, this.listener);
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    /**
     * Moves one album from index i to index i2 by removing and reinserting it: for [A, B, C],
     * moveItem(0, 2) gives [B, C, A] and sends B=2, C=1, A=0. Equal indices change nothing and
     * send no request.
     */
    public void moveItem(int i, int i2) {
        if (i != i2) {
            ResponseData.AlbumListData remove = this.albums.remove(i);
            this.albums.add(i2, remove);
            notifyItemMoved(i, i2);
            sendOrderUpdate();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull OrderViewHolder orderViewHolder, int i) {
        bindItem(orderViewHolder, i);
    }

    @NonNull
    @Override
    public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
