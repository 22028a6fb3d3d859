/*
 * Shows a list of album cards, each a cover image with a title, and turns a tap on a card into a
 * Bundle handed to an AlbumListener. The constructor fixes the cover height at half the screen
 * width. createHolder applies that height to every new holder, and bindAlbum fills one holder as
 * either the empty placeholder or a real album. The album list is shared with the caller through
 * getAlbums, and the adapter reads it by position at bind time and again at tap time.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.AlbumListener;
import com.evdefen.record.utils.ScreenDimens;

import java.util.ArrayList;

public final class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {
    private final Activity activity;
    private final ArrayList<ResponseData.AlbumListData> albums;
    private final AlbumListener listener;
    private final int thumbSize;

    public AlbumAdapter(Activity act, ArrayList<ResponseData.AlbumListData> albums, AlbumListener listener) {
        this.activity = act;
        this.albums = albums;
        this.listener = listener;
        // Cover height in pixels, half the screen width: on a 1080-pixel-wide screen each cover is
        // 540 pixels tall.
        this.thumbSize = new ScreenDimens((Context) this.activity).getScreenWidth() / 2;
    }

    public final ArrayList<ResponseData.AlbumListData> getAlbums() {
        return this.albums;
    }

    public void bindAlbum(AlbumViewHolder albumViewHolder, final int i) {
        // The tint is laid over the cover on every bind, placeholder included, and SRC_ATOP keeps
        // it within the image's own drawn pixels.
        albumViewHolder.getCover().setColorFilter(Color.parseColor("#54000000"), PorterDuff.Mode.SRC_ATOP);
        // An album index of "-1" marks the placeholder entry shown when there are no albums
        if ("-1".equals(this.albums.get(i).getAlbumIdx())) {
            albumViewHolder.getTitle().setText(this.activity.getResources().getString(R.string.album_empty_msg));
            ImageLoader.with(this.activity).load(Integer.valueOf(R.drawable.album_cover_0)).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(albumViewHolder.getCover());
            // Holders are recycled, so this clears any listener a real album set earlier;
            // otherwise tapping the placeholder would open a stale album.
            albumViewHolder.itemView.setOnClickListener(null);
            return;
        }
        TextView title = albumViewHolder.getTitle();
        title.setText(this.albums.get(i).getTitle());
        // The stored cover path is appended to the CDN base URL, and center-crop fills the
        // fixed-height cover view.
        ImageLoader.with(this.activity).load(NetworkManager.getCdnUrl() + this.albums.get(i).getCoverUrl()).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(albumViewHolder.getCover());
        albumViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Bundle is built at tap time from the entry at the captured position, with
                // the keys albumIdx, viewNum, userIdx, title, coverImage and coverMsg, so any
                // reader of it must use these exact strings.
                Bundle bundle = new Bundle();
                bundle.putString("albumIdx", getAlbums().get(i).getAlbumIdx());
                bundle.putString("viewNum", getAlbums().get(i).getViewNum());
                bundle.putString("userIdx", getAlbums().get(i).getUserIdx());
                bundle.putString("title", getAlbums().get(i).getTitle());
                bundle.putString("coverImage", getAlbums().get(i).getCoverUrl());
                bundle.putString("coverMsg", getAlbums().get(i).getStory());
                AlbumListener albumListener = listener;
                // With a null listener the tap does nothing.
                if (albumListener != null) {
                    albumListener.openAlbumBoard(bundle);
                }
            }
        });
    }

    @NonNull
    public AlbumViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album, viewGroup, false);
        AlbumViewHolder albumViewHolder = new AlbumViewHolder(inflate);
        // Only the cover height is fixed here; its width comes from the item layout.
        albumViewHolder.getCover().getLayoutParams().height = this.thumbSize;
        return albumViewHolder;
    }

    @Override
    public int getItemCount() {
        return this.albums.size();
    }

    @Override
    public void onBindViewHolder(@NonNull AlbumViewHolder albumViewHolder, int i) {
        bindAlbum(albumViewHolder, i);
    }

    @NonNull
    @Override
    public AlbumViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }
}
