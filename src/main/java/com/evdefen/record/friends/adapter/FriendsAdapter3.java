/*
 * Shows friend entries in a RecyclerView and picks the row layout and holder from the list's key
 * string. updateItems empties and refills the list that was passed to the constructor, and a
 * DiffUtil result animates the changes. Each row holder gets the adapter itself, so its click
 * listeners can call logTaggedUser, which adds the tapped user to the history stored under the
 * same key. Only user rows receive the optional LikeListener.
 */
package com.evdefen.record.friends.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.Preferences;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;
import com.evdefen.record.friends.adapter.diff.FriendIdxDiffCallback;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class FriendsAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final LikeListener callback;
    private ArrayList<ResponseData.FriendsListData> items;
    private final String listType;
    public FriendsAdapter3(@NotNull Activity act, @NotNull ArrayList<ResponseData.FriendsListData> items, @NotNull String key, @Nullable LikeListener cb) {
        this.activity = act;
        // This is the caller's list and it is not copied, so updateItems changes the caller's list
        // as well.
        this.items = items;
        this.listType = key;
        this.callback = cb;
    }
    /**
     * Joins the id and nickname with the literal separator <tag>, and adds the image URL only when
     * it is non-empty. For example, id 7, nick neo and url p.jpg give 7<tag>neo<tag>p.jpg, and an
     * empty url gives 7<tag>neo.
     */
    public final void logTaggedUser(@NotNull ResponseData.FriendsListData item) {
        CharSequence imageUrl = item.getTargetImgUrl();
        if (imageUrl != null && imageUrl.length() != 0) {
            com.orhanobut.logger.Logger.d(" " + item.getTargetIdx() + "<tag>" + item.getTargetNickName() + "<tag>" + item.getTargetImgUrl());
            Preferences preferences = Preferences.INSTANCE;
            String key = this.listType;
            StringBuilder builder = new StringBuilder();
            builder.append(item.getTargetIdx());
            builder.append("<tag>");
            builder.append(item.getTargetNickName());
            builder.append("<tag>");
            builder.append(item.getTargetImgUrl());
            preferences.addToHistory(key, builder.toString());
            return;
        }

        com.orhanobut.logger.Logger.d(" " + item.getTargetIdx() + "<tag>" + item.getTargetNickName());
        Preferences preferences = Preferences.INSTANCE;
        String key = this.listType;
        StringBuilder builder = new StringBuilder();
        builder.append(item.getTargetIdx());
        builder.append("<tag>");
        builder.append(item.getTargetNickName());
        preferences.addToHistory(key, builder.toString());
    }

    public final void updateItems(@NotNull List<ResponseData.FriendsListData> items) {
        // The diff has to be computed before clear and addAll, because the callback holds
        // this.items itself. Clearing first would leave it comparing against an empty old list.
        DiffUtil.DiffResult result = DiffUtil.calculateDiff((DiffUtil.Callback) (new FriendIdxDiffCallback((List) this.items, items)));
        this.items.clear();
        this.items.addAll((Collection) items);
        result.dispatchUpdatesTo((RecyclerView.Adapter) this);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        String key = this.listType;
        // The hash match only narrows the choice and equals decides, so any key other than
        // recentlyTagUser gives type 0.
        switch(key.hashCode()) {
            case -1095363523:
                if (key.equals("recentlyTagUser")) {
                    viewType = 1;
                }
        }

        return viewType;
    }

    @Override
    public void onBindViewHolder(@NotNull RecyclerView.ViewHolder holder, int position) {

        final ResponseData.FriendsListData item = this.items.get(position);
        // The holder class is chosen from listType, so this cast relies on onCreateViewHolder
        // having built the matching holder for this key.
        if ("recentlyUser".equals(this.listType)) {
            ((UserViewHolder) holder).bindUser(this.activity, item, this, this.callback);
        } else {
            ((FriendViewHolder) holder).bind(this.activity, item, this);
        }


    }

@Override
public RecyclerView.ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        // Type 1 inflates the tag layout into a FriendViewHolder, and every other type inflates
        // item_search_users into a UserViewHolder. attachToRoot is false so that the RecyclerView
        // adds the row itself.
        switch(viewType) {
            case 1:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_users_tag, parent, false);
                return (RecyclerView.ViewHolder) (new FriendViewHolder(view));
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_users, parent, false);
                return (RecyclerView.ViewHolder) (new UserViewHolder(view));
        }
}


}
