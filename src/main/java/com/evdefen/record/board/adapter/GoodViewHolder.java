/*
 * Fills one like-list row with a circular avatar, the user's nickname and a tap handler. Views are
 * looked up through ResourceIds on every bind rather than cached. The tap is delegated to a new
 * GoodClickListener built from the same response entry.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.GlideRequest;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

public final class GoodViewHolder extends RecyclerView.ViewHolder {
    public GoodViewHolder(View view) {
        super(view);
    }

    public final void bind(ResponseData.GoodListRes res, Activity act, LikeListener listener) {
        // A null or empty image URL counts as no image, and the bundled default drawable is loaded
        // in place of a CDN address.
        boolean hasImage = true;
        GlideRequest<Drawable> request;
        if (((CharSequence) res.getImgUrl()) == null || ((CharSequence) res.getImgUrl()).length() == 0) {
            hasImage = false;
        }
        if (hasImage) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(NetworkManager.getCdnUrl());
            stringBuilder.append((String) res.getImgUrl());
            // The full address is the CDN base URL followed by the stored image path.
            request = ImageLoader.with(this.itemView.getContext()).load(stringBuilder.toString());
        } else {
            request = ImageLoader.with(this.itemView.getContext()).load(Integer.valueOf(R.drawable.upload_not_usre_one));
        }
        // The circle crop applies to both the remote image and the default image.
        request.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into((ImageView) this.itemView.findViewById(ResourceIds.Id.imageView));
        TextView textView = (TextView) this.itemView.findViewById(ResourceIds.Id.textView);
        textView.setText((CharSequence) res.getNickName());
        // A fresh listener is set on each bind and replaces the one left from the row's previous
        // entry.
        this.itemView.setOnClickListener(new GoodClickListener(res, listener));
    }
}
