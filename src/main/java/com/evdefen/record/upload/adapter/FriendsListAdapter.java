/*
 * Lists the friends still open for sharing and hands a tapped friend over to the activity. Each
 * row shows a circular profile image and the nickname. The image comes from the CDN base plus the
 * server path, or from a bundled drawable when there is no path. Add clicks shrink the list
 * directly, while updateFriends refills the same list and dispatches a DiffUtil result.
 */
package com.evdefen.record.upload.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.SelectFriendsToShareActivity;
import com.evdefen.record.upload.adapter.diff.FriendDiffCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists friends that can be added to a share. Tapping add moves the friend into the activity's
 * selection and out of this list.
 */
public final class FriendsListAdapter extends RecyclerView.Adapter {
    private final SelectFriendsToShareActivity activity;
    /**
     * This is the caller's list, mutated in place by add clicks and by updateFriends.
     */
    private final ArrayList<ResponseData.FriendsListData> items;

    public FriendsListAdapter(SelectFriendsToShareActivity act, ArrayList<ResponseData.FriendsListData> items) {
        this.activity = act;
        // No copy is made, so a removal here is seen by anything else holding this list.
        this.items = items;
    }

    public final SelectFriendsToShareActivity getActivity() {
        return this.activity;
    }

    public FriendViewHolder createFriendHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_friends_list, parent, false);
        return new FriendViewHolder(view);
    }

    /**
     * Shows a friend's profile image, nickname and add button.
     */
    public void bindFriendHolder(final FriendViewHolder holder, final int position) {
        // 프로필 이미지가 없으면 기본 이미지를 보여줌
        if (items.get(position).getTargetImgUrl() == null || items.get(position).getTargetImgUrl().length() == 0) {
            // A null or empty image path falls back to the bundled drawable.
            ImageLoader.with(activity).load(R.drawable.upload_not_usre_one).apply(RequestOptions.circleCropTransform().dontAnimate().circleCrop()).into(holder.getProfileImage());
        } else {
            // Circle crop is applied in both branches, so rows look the same with or without a
            // stored image.
            ImageLoader.with(activity).load(NetworkManager.getCdnUrl() + items.get(position).getTargetImgUrl()).apply(RequestOptions.circleCropTransform()).into(holder.getProfileImage());
        }

        holder.getNameView().setText(items.get(position).getTargetNickName());
        holder.getAddButton().setOnClickListener((new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The friend goes to the activity before removal. notifyDataSetChanged then
                // rebinds every row, so each listener gets its current position.
                activity.addSelectedFriend(items.get(position));
                // Example: with friends A, B and C, tapping add on B passes B to the activity and
                // leaves A and C. The full refresh then rebinds C at position 1.
                items.remove(position);
                notifyDataSetChanged();
            }
        }));
    }

    public final void updateFriends(List<ResponseData.FriendsListData> list) {
        // The diff runs against the old contents, so it must come before clear().
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff((DiffUtil.Callback)(new FriendDiffCallback(items, list)));
        this.items.clear();
        this.items.addAll(list);
        // Row updates are delivered at once, in step with the new list.
        diffResult.dispatchUpdatesTo((RecyclerView.Adapter)FriendsListAdapter.this);
    }

    public final ArrayList<ResponseData.FriendsListData> getItems() {
        // This returns the live list, not a copy.
        return items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindFriendHolder((FriendViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createFriendHolder(parent, viewType);
    }
}
