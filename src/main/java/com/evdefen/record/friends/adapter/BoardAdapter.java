/*
 * Binds a list of board post items to RecyclerView rows, each showing a square, center-cropped
 * image loaded from the CDN and the poster's nickname. The adapter holds the caller's list by
 * reference. updateItems diffs against that list, refills it in place and then dispatches the
 * changes, so getItemCount and binding read the new contents. Each bind resets the image alpha
 * from a repeating six-position pattern and wires both the image and the nickname to pass the
 * post's postIdx to the listener.
 */
package com.evdefen.record.friends.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.friends.adapter.diff.PostDiffCallback;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.PostListener;
import com.evdefen.record.utils.ScreenDimens;

import java.util.ArrayList;
import java.util.List;

public final class BoardAdapter extends RecyclerView.Adapter {
    private final Activity activity;
    /**
     * The same list object passed to the constructor. updateItems clears and refills it, so its
     * identity stays the same for the adapter's lifetime.
     */
    private final ArrayList<ResponseData.BoardListData> items;
    /**
     * Width and height in pixels for the Glide override, computed once from the screen dimensions
     * when the adapter is created.
     */
    private final int imageSize;
    /**
     * May be null; both click handlers check it before calling it.
     */
    private final PostListener listener;

    public BoardAdapter(
            Activity act,
            ArrayList<ResponseData.BoardListData> items,
            PostListener listener) {
        this.activity = act;
        this.items = items;
        this.listener = listener;
        this.imageSize = new ScreenDimens((Context) this.activity).getWidthRatio639();
    }

    // Positions 1, 3 and 4 of every group of six start fully transparent.
    private final float alphaForPosition(int num) {
        float alpha;
        // For example, position 7 gives 7 % 6 = 1 and alpha 0, while position 8 gives 2 and alpha
        // 1.
        switch (num % 6) {
            case 1:
            case 3:
            case 4:
                alpha = 0.0F;
                break;
            default:
                alpha = 1.0F;
                break;
        }

        return alpha;
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public BoardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_board_record, parent, false);
        return new BoardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        bindBoardViewHolder((BoardViewHolder) viewHolder, position);
    }

    public void bindBoardViewHolder(BoardViewHolder holder, final int position) {
        // Starts from the layout's XML constraints on every bind, so an alpha set for a recycled
        // holder's earlier position does not carry over; only the image's alpha is changed from
        // the inflated layout.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone((Context) activity, R.layout.item_board_record);
        constraintSet.setAlpha(holder.getBoardImage().getId(), alphaForPosition(position));
        constraintSet.applyTo(holder.getBoardLayout());
        androidx.transition.TransitionManager.beginDelayedTransition((ViewGroup) holder.getBoardLayout());


        // The file URL is appended to the server's CDN address and is
        // not checked for empty.
        ImageLoader.with(activity).load(NetworkManager.getCdnUrl() + items.get(position).getFileUrl())
                .apply(com.bumptech.glide.request.RequestOptions.centerCropTransform().override(imageSize, imageSize))
                .into(holder.getBoardImage());
        holder.getFriendNick().setText(items.get(position).getNickName());

        holder.getBoardImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Looks up the item at the holder's current adapter position, at the moment of the
                // tap.
                int pos = holder.getAdapterPosition();
                // NO_POSITION is returned when the holder is no longer tied to an adapter
                // position, and the tap is then ignored rather than indexing the list with -1.
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                String postIdx = items.get(pos).getPostIdx();
                if (postIdx != null) {
                    PostListener postListener = listener;
                    if (postListener != null) {
                        postListener.onPostDelete(postIdx);
                    }
                }
            }
        });
        // Handled the same way as the image: a tap on the nickname also passes the post's postIdx
        // to onPostDelete.
        holder.getFriendNick().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                String postIdx = items.get(pos).getPostIdx();
                if (postIdx != null) {
                    PostListener postListener = listener;
                    if (postListener != null) {
                        postListener.onPostDelete(postIdx);
                    }
                }
            }
        });
    }

    /**
     * Unlike FriendsListAdapter, this clears and refills the same list object, which is the one given
     * to the constructor, so other holders of it see the change. The diff runs first, with move
     * detection on.
     */
    public final void updateItems(List<ResponseData.BoardListData> list) {
        // Copied first so that clearing items below cannot empty the incoming list when the caller
        // passes the adapter's own list object.
        final List<ResponseData.BoardListData> newItems = new ArrayList<>(list);
        // Computed while items still holds the old contents, which is why it runs before the
        // clear.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new PostDiffCallback(items, newItems));
        items.clear();
        items.addAll(newItems);
        // The adapter is told of the changes at once, in step with the list.
        diffResult.dispatchUpdatesTo(BoardAdapter.this);
    }
}
