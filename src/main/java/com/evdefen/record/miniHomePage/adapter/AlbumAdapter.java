/*
 * Shows album covers in a RecyclerView, with one AlbumViewHolder per entry of the caller's albums
 * list, and edits that list in place. Each cover is either a bundled default or a CDN path loaded
 * through the image loader. Tapping a cover hands that album's user index to the MenuListener.
 * updateAlbums swaps the contents and lets DiffUtil send fine-grained change notifications instead
 * of a full refresh.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.ViewTarget;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.miniHomePage.adapter.diff.AlbumDiffCallback;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.MenuListener;
import com.evdefen.record.utils.ScreenDimens;

import java.util.ArrayList;
import java.util.List;

public final class AlbumAdapter extends RecyclerView.Adapter {
   /**
    * This is the same list object the caller passed in, so the clear and addAll in updateAlbums
    * also change the caller's list.
    */
   private final ArrayList<ResponseData.AlbumResponseData> albums;
   private final Activity activity;
   private final int coverHeight;
   private final MenuListener listener;

   public AlbumAdapter(Activity act, ArrayList<ResponseData.AlbumResponseData> items, MenuListener listener) {
      super();
      this.activity = act;
      this.albums = items;
      this.listener = listener;
      // Cover height in pixels is half the ScreenDimens width value, using integer division; for
      // example, 415 gives 207.
      this.coverHeight = new ScreenDimens((Context)this.activity).getWidthRatio828() / 2;
   }

   public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_album_main, parent, false);
      AlbumViewHolder holder = new AlbumViewHolder(view);
      ImageView imageView = holder.getImageView();
      // Each new holder gets its height set once here, so a recycled holder keeps that height
      // without any work at bind time.
      imageView.getLayoutParams().height = this.coverHeight;
      return holder;
   }

   public void bindAlbum(AlbumViewHolder holder, final int position) {
      // An album index of "-1" shows the default cover, dimmed
      if("-1".equals(this.albums.get(position).getAlbumIdx())) {
         ViewTarget<ImageView, Drawable> target = ImageLoader.with(this.activity).load(Integer.valueOf(R.drawable.album_cover_0)).placeholder(R.drawable.empty_drawable).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(holder.getImageView());
         View view = target.getView();
         ((ImageView)view).setAlpha(0.25F);
      } else {
         // Alpha is reset because a recycled holder may come from a "-1" row that was dimmed to
         // 0.25.
         holder.getImageView().setAlpha(1.0F);
         // Paints #54000000, black with alpha 0x54 out of 0xFF, over the image's own pixels with
         // SRC_ATOP, which darkens the cover.
         holder.getImageView().setColorFilter(Color.parseColor("#54000000"), PorterDuff.Mode.SRC_ATOP);
         // The cover URL is the CDN base string with the album's relative cover path appended.
         ImageLoader.with(this.activity).load(NetworkManager.getCdnUrl() + this.albums.get(position).getCoverUrl()).placeholder(R.drawable.empty_drawable).apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into(holder.getImageView());
      }

      // The listener reads the holder's current adapter position on each tap. Nothing is sent when
      // the album has no user index or there is no listener.
      holder.getImageView().setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // The position captured at bind time can be stale after updateAlbums moves rows.
            // NO_POSITION means the holder is being removed or not yet laid out, so the tap is
            // dropped.
            int currentPosition = holder.getAdapterPosition();
            if(currentPosition == RecyclerView.NO_POSITION) {
               return;
            }
            String userIdx = AlbumAdapter.this.albums.get(currentPosition).getUserIdx();
            if(userIdx != null) {
               MenuListener menuListener = AlbumAdapter.this.listener;
               if(menuListener != null) {
                  menuListener.onMenuItem(userIdx);
               }
            }

         }
      });
   }

   public final void updateAlbums(List<ResponseData.AlbumResponseData> list) {
      // The diff has to be computed before the clear, because AlbumDiffCallback compares against
      // the current contents. Dispatching after addAll makes the notifications describe the new
      // list.
      DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new AlbumDiffCallback((List)this.albums, list));
      this.albums.clear();
      this.albums.addAll(list);
      diffResult.dispatchUpdatesTo(this);
   }

   @Override
   public int getItemCount() {
      return this.albums.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindAlbum((AlbumViewHolder)holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createAlbumViewHolder(parent, viewType);
   }
}
