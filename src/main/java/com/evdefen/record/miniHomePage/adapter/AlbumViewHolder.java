/*
 * Holds one album row and caches its ImageView, found once by the album_item id, so AlbumAdapter
 * can size, load and wire the cover without repeated lookups.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class AlbumViewHolder extends RecyclerView.ViewHolder {
   private final ImageView imageView;

   public AlbumViewHolder(View itemView) {
      super(itemView);
      this.imageView = (ImageView)itemView.findViewById(R.id.album_item);
   }

   public final ImageView getImageView() {
      return this.imageView;
   }
}
