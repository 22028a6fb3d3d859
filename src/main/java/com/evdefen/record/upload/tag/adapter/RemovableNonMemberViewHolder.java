/*
 * Row holder for a non-member that can be removed: shows the nickname and the fixed placeholder
 * image, and its remove button asks the adapter to drop the row.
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

public final class RemovableNonMemberViewHolder extends RecyclerView.ViewHolder
{
    public RemovableNonMemberViewHolder(View itemView)
    {
        super(itemView);
    }

    public final void bindRemovable(Activity act, final ResponseData.NonMemberData item, final NonMemberAdapter adapter)
    {
        View root = this.itemView;
        TextView tv_non_member = (TextView)root.findViewById(ResourceIds.Id.tv_non_member);
        tv_non_member.setText((CharSequence)item.getNickName());
        GlideRequest<Drawable> imageRequest = ImageLoader.with(act).load(Integer.valueOf(R.drawable.upload_not_usre_one));
        root = this.itemView;
        imageRequest.into((ImageView) root.findViewById(ResourceIds.Id.iv_non_member));
        root = this.itemView;
        ((ImageView)root.findViewById(ResourceIds.Id.btn_remove)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position is read when the button is clicked, not captured at bind time, so
                // it follows later moves; it can be -1 (RecyclerView.NO_POSITION) once the row has
                // left the adapter.
                adapter.removeNonMember(getAdapterPosition());

            }
        }));
    }
}
