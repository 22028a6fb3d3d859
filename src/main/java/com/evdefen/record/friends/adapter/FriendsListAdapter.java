/*
 * Shows friends as circular profile images with nicknames, and reports a tapped friend's targetIdx
 * to the LikeListener. onBindViewHolder casts the holder and passes it to bindFriendItem, which
 * builds a Glide request from either a default drawable or a CDN path. updateItems diffs the
 * current list against a new one, swaps in a copy of the new list and then dispatches the changes.
 */
package com.evdefen.record.friends.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.GlideRequest;
import com.evdefen.record.R;
import com.evdefen.record.friends.adapter.diff.FriendTargetIdxDiffCallback;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the friends list. Every row is inflated from item_my_friends, and a tap reports the
 * friend's targetIdx, not the userIdx.
 */
public final class FriendsListAdapter extends RecyclerView.Adapter {
    private final Context context;
    private ArrayList<ResponseData.FriendsListData> items;
    private final LikeListener listener;

    public FriendsListAdapter(Context context, ArrayList<ResponseData.FriendsListData> items,
                           LikeListener listener) {
        this.context = context;
        // The caller's list is kept as is, not copied, until the first updateItems replaces it.
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Counts whatever list items points to now: the caller's list until the first update, and
        // the adapter's own copy after that.
        return this.items.size();
    }

    @Override
    public FriendItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without being attached, because RecyclerView adds it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_friends, parent, false);
        return new FriendItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever creates FriendItemViewHolder.
        this.bindFriendItem((FriendItemViewHolder) viewHolder, position);
    }

    public void bindFriendItem(FriendItemViewHolder holder, final int position) {
        // The item is read once here for binding. The click handler reads items again at tap time.
        final ResponseData.FriendsListData item = items.get(position);

        GlideRequest<Drawable> imageRequest;
        if (item.getTargetImgUrl() == null || item.getTargetImgUrl().length() == 0) {
            // A null or empty image path shows profile_default. Otherwise the path is appended to
            // the CDN address.
            imageRequest = ImageLoader.with(context).load(R.drawable.profile_default);
        } else {
            imageRequest = ImageLoader.with(context).load(NetworkManager.getCdnUrl() + item.getTargetImgUrl());
        }

        // Both image sources get the same circular crop, and dontAnimate shows the image without a
        // fade-in.
        imageRequest
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().dontAnimate().circleCrop())
                .into(holder.getImage());
        holder.getName().setText(item.getTargetNickName());

        holder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Looks up the item at the position captured at bind time, at the moment of the
                // tap.
                String targetIdx = items.get(position).getTargetIdx();
                // Nothing is reported when targetIdx is null or no listener was given.
                if (targetIdx != null) {
                    LikeListener likeListener = listener;
                    if (likeListener != null) {
                        likeListener.onLike(targetIdx);
                    }
                }
            }
        });
    }

    public final void updateItems(List<ResponseData.FriendsListData> list) {
        // The diff has to run before items is replaced, because it compares the old list with the
        // new one. Passing false turns off move detection.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new FriendTargetIdxDiffCallback(items, list), false);

        // clear() empties the old list object, which on the first update is the caller's list.
        // items then points to a fresh copy, so later changes to list do not reach the adapter.
        items.clear();
        items = new ArrayList<>();
        items.addAll(list);

        // Dispatch the updates at once, in step with the new list.
        diffResult.dispatchUpdatesTo(FriendsListAdapter.this);
    }
}
