/*
 * Lists the users from a like response, one row each. The adapter only inflates item_good_list
 * rows. On bind it hands the entry at that position, together with the activity and the
 * LikeListener, to GoodViewHolder.bind, which does all the view work. The list is kept by
 * reference, so its size at each call sets the item count.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

import java.util.ArrayList;

public final class GoodListAdapter extends RecyclerView.Adapter<GoodViewHolder> {
    private final Activity activity;
    private final ArrayList<ResponseData.GoodListRes> goods;
    private final LikeListener listener;

    public GoodListAdapter(Activity act, ArrayList<ResponseData.GoodListRes> items, LikeListener listener) {
        this.activity = act;
        this.goods = items;
        this.listener = listener;
    }

    public void bindGood(GoodViewHolder goodViewHolder, int i) {
        // Rows are recycled, so bind must reset every view it touches; it does so for the image,
        // the name and the click listener.
        ResponseData.GoodListRes good = this.goods.get(i);
        goodViewHolder.bind(good, this.activity, this.listener);
    }

    @NonNull
    public GoodViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_good_list, viewGroup, false);
        return new GoodViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.goods.size();
    }

    @Override
    public void onBindViewHolder(@NonNull GoodViewHolder goodViewHolder, int i) {
        bindGood(goodViewHolder, i);
    }

    @NonNull
    @Override
    public GoodViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
