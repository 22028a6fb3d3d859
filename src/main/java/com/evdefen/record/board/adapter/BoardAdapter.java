/*
 * Shows posts as square thumbnails and forwards a tap on a thumbnail to
 * BoardListener.onBoardRemove with that post's index string. The constructor sizes thumbnails at a
 * third of the screen width, and bindThumb loads each post's file from the CDN at that size. The
 * post list is held by reference, so the item count and contents follow whatever the caller's list
 * holds.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.BoardListener;
import com.evdefen.record.utils.ScreenDimens;

import java.util.ArrayList;

public final class BoardAdapter extends RecyclerView.Adapter<BoardViewHolder> {
    private final BoardListener listener;
    private final Activity activity;
    private ArrayList<ResponseData.BoardListData> posts;
    private int thumbSize;

    public BoardAdapter(Activity act, ArrayList<ResponseData.BoardListData> posts, BoardListener listener) {
        this.listener = listener;
        this.activity = act;
        this.posts = posts;
        // Decode size for thumbnails: a 1080-pixel-wide screen gives 360, so each image is loaded
        // as a 360 by 360 center crop.
        this.thumbSize = new ScreenDimens((Context) act).getScreenWidth() / 3;
    }

    public void bindThumb(BoardViewHolder boardViewHolder, final int i) {
        // The empty drawable shows until the download finishes, so a recycled view does not keep
        // showing the previous post's image in the meantime.
        ImageLoader.with(this.activity).load(NetworkManager.getCdnUrl() + this.posts.get(i).getFileUrl()).placeholder(R.drawable.empty_drawable).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform().override(this.thumbSize, this.thumbSize)).into(boardViewHolder.getThumb());
        boardViewHolder.getThumb().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The post index is read at tap time, not at bind time. A post without one is
                // ignored, and so is a tap when there is no listener.
                String postIdx = posts.get(i).getPostIdx();
                if (postIdx != null) {
                    BoardListener boardListener = listener;
                    if (boardListener != null) {
                        boardListener.onBoardRemove(postIdx);
                    }
                }
            }
        });
    }

    @NonNull
    public BoardViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_grid_board_layout, viewGroup, false);
        return new BoardViewHolder(inflate);
    }

    @Override
    public int getItemCount() {
        return this.posts.size();
    }

    @Override
    public void onBindViewHolder(@NonNull BoardViewHolder boardViewHolder, int i) {
        bindThumb(boardViewHolder, i);
    }

    @NonNull
    @Override
    public BoardViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
