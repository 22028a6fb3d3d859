/*
 * Shows the friends already chosen for sharing, each with a circular profile image, a nickname and
 * a cancel button. The image request and its options are picked per row and applied in one call. A
 * friend with no image path gets the bundled drawable, and any other friend gets the CDN base plus
 * the path. Cancelling hands the friend back to the activity through addFriend and removes it from
 * the shared list.
 */
package com.evdefen.record.upload.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.GlideRequest;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.SelectFriendsToShareActivity;

import java.util.ArrayList;

/**
 * 공유할 친구 선택 화면 친구 목록 Adapter
 */
public final class SelectedFriendsAdapter extends RecyclerView.Adapter {

    private final SelectFriendsToShareActivity activity;

    /**
     * The adapter stores the caller's list itself, not a copy. Cancelling a row removes the friend
     * from that same list.
     */
    private final ArrayList<ResponseData.FriendsListData> items;

    public final SelectFriendsToShareActivity getActivity() {
        return this.activity;
    }

    /**
     * The row is inflated with attachToRoot false because RecyclerView attaches rows itself.
     */
    public FriendViewHolder2 createFriendViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_select_list, parent, false);

        return new FriendViewHolder2(view);
    }

    public void bindFriendViewHolder(FriendViewHolder2 holder, final int position) {

        GlideRequest imgRequest;

        // Both branches assign the request and the options, so they are applied once after the if.
        BaseRequestOptions defaultRequestOptions;

        CharSequence targetImgUrl = this.items.get(position).getTargetImgUrl();

        // A null or empty image path falls back to the bundled placeholder drawable.
        if (targetImgUrl == null || targetImgUrl.length() == 0) {

            imgRequest = ImageLoader.with((FragmentActivity) this.activity).load(R.drawable.upload_not_usre_one);

            // dontAnimate makes the placeholder appear without Glide's transition.
            defaultRequestOptions = RequestOptions.circleCropTransform().dontAnimate().circleCrop();

        } else {

            // A non-empty path is treated as relative and appended to the server's file address.
            imgRequest = ImageLoader.with((FragmentActivity) this.activity).load(NetworkManager.getCdnUrl() + this.items.get(position).getTargetImgUrl());

            defaultRequestOptions = RequestOptions.circleCropTransform();

        }

        imgRequest
                .apply(defaultRequestOptions)
                .into(holder.getProfileImage());

        // The nickname is set on every bind, so a recycled row never keeps another friend's name.
        holder.getNameText().setText(this.items.get(position).getTargetNickName());

        // 선택 취소 시 친구를 화면에 되돌리고 목록에서 제거
        holder.getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SelectFriendsToShareActivity selectActivity = SelectedFriendsAdapter.this.getActivity();

                // Read the item before removing it, because remove shifts every later entry down
                // by one.
                Object item = SelectedFriendsAdapter.this.getItems().get(position);

                // The activity receives the same object that is removed from the list just below.
                selectActivity.addFriend((ResponseData.FriendsListData) item);

                SelectedFriendsAdapter.this.getItems().remove(position);

                // A full refresh rebinds every row, so each click listener picks up its row's new
                // position.
                SelectedFriendsAdapter.this.notifyDataSetChanged();
            }
        });
    }


    public final ArrayList<ResponseData.FriendsListData> getItems() {
        return this.items;
    }

    @Override
    public int getItemCount() {
        // An empty selection shows no rows.
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        this.bindFriendViewHolder((FriendViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return (RecyclerView.ViewHolder) this.createFriendViewHolder(parent, viewType);
    }

    /**
     * The list is stored as given, so the activity and this adapter share it.
     */
    public SelectedFriendsAdapter(SelectFriendsToShareActivity act, ArrayList<ResponseData.FriendsListData> items) {
        super();
        this.activity = act;
        this.items = items;
    }
}
