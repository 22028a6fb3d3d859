/*
 * Row holder for a selectable non-member: shows the nickname and a fixed placeholder image, and
 * makes both the image and the name report the non-member to a FriendSelectListener.
 */
package com.evdefen.record.upload.tag.adapter;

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
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.upload.tag.listener.FriendSelectListener;

public final class NonMemberViewHolder extends RecyclerView.ViewHolder
{

    /**
     * Each bind sets new click listeners that replace earlier ones, so a recycled row always
     * reports the item it was last bound to.
     */
    public final void bindNonMember(Activity act, final ResponseData.NonMemberData item, final FriendSelectListener listener)
    {
        View root = this.itemView;
        TextView tv_non_member = (TextView)root.findViewById(ResourceIds.Id.tv_non_member);
        tv_non_member.setText((CharSequence)item.getNickName());
        // The drawable is a fixed resource, so every non-member row shows the same image
        // regardless of item data.
        GlideRequest<Drawable> imageRequest = ImageLoader.with(act).load(Integer.valueOf(R.drawable.upload_not_usre_one));
        root = this.itemView;
        imageRequest.into((ImageView)root.findViewById(ResourceIds.Id.iv_non_member));
        root = this.itemView;
        ((ImageView)root.findViewById(ResourceIds.Id.iv_non_member)).setOnClickListener((View.OnClickListener)(new NonMemberImageClickListener(listener,item)));
        root  = this.itemView;
        ((TextView)root.findViewById(ResourceIds.Id.tv_non_member)).setOnClickListener((View.OnClickListener)(new NonMemberNameClickListener(listener,item)));
    }

    public NonMemberViewHolder(View itemView) {
        super(itemView);
    }
}
