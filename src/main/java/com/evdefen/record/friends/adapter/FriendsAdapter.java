/*
 * Shows the rows of friend requests this user has sent, inflating item_apply_for_request rows
 * bound by FriendRequestViewHolder. That holder calls removeItem after a cancel is accepted. Every
 * change goes through updateItems, which diffs the rows with FriendTargetDiffCallback and then
 * refills the ArrayList given to the constructor in place, so the caller's list changes too.
 */
package com.evdefen.record.friends.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;
import com.evdefen.record.friends.adapter.diff.FriendTargetDiffCallback;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

import java.util.ArrayList;
import java.util.List;

public class FriendsAdapter extends RecyclerView.Adapter<FriendRequestViewHolder>
{
    private final Activity activity;
    private final ArrayList<ResponseData.FriendsListData> items;
    private final LikeListener listener;

    public FriendsAdapter(final Activity act, final ArrayList<ResponseData.FriendsListData> items, final LikeListener listener)
    {
        super();

        this.activity = act;
        this.items = items;
        this.listener = listener;
    }

    public FriendRequestViewHolder onCreateViewHolder(final ViewGroup parent, int viewType)
    {
        final View view =  LayoutInflater.from(parent.getContext()).inflate(R.layout.item_apply_for_request, parent, false);

        return new FriendRequestViewHolder(view);
    }

    public final void removeItem( final int position )
    {
        // A copy is edited because updateItems clears items before it adds the argument's rows.
        // Passing items itself would empty the list.
        List<ResponseData.FriendsListData> list = new ArrayList<ResponseData.FriendsListData>(this.items);

        // The position must lie from 0 to size minus 1, or List.remove throws
        // IndexOutOfBoundsException.
        list.remove( position );

        updateItems( list );
    }

    public void onBindViewHolder(final FriendRequestViewHolder holder, int position)
    {
        final ResponseData.FriendsListData item = this.items.get(position);

        holder.bind( item, this.activity, this, this.listener );
    }

    public final void updateItems(List<ResponseData.FriendsListData> list)
    {
        // The diff runs before the clear, while items still holds the old rows that
        // FriendTargetDiffCallback reads.
        final DiffUtil.DiffResult result = DiffUtil.calculateDiff((DiffUtil.Callback)( new FriendTargetDiffCallback((List)this.items, (List)list)));

        this.items.clear();
        this.items.addAll(list);
        // The adapter is told of the changes at once, in step with the list.
        result.dispatchUpdatesTo((RecyclerView.Adapter)FriendsAdapter.this );
    }

    public int getItemCount()
    {
        return this.items.size();
    }
}
