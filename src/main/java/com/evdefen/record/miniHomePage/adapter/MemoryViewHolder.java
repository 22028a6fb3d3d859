/*
 * Renders one memory grid cell and turns its clicks into a menu index. bindItem first resets alpha
 * and color filter, then picks one of three looks by adapter position and param1. Positions 0, 3,
 * 6 and 11 get a small local icon. Other cells show a dimmed local drawable when param1 is empty,
 * or a CDN image under a dark overlay otherwise. resourceForPosition supplies the local drawable
 * for each of the twelve positions.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.GlideRequest;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData.ListResData;
import com.evdefen.record.pageFragment.listener.MenuListener;
import com.evdefen.record.utils.ScreenDimens;

public final class MemoryViewHolder extends RecyclerView.ViewHolder {
    private final ImageView image;
    public MemoryViewHolder(View itemView) {
        super(itemView);
        this.image = itemView.findViewById(R.id.item_memory);
    }

    /**
     * Maps grid positions 0 to 11 to local drawables; any other position, including
     * RecyclerView.NO_POSITION (-1), yields null.
     */
    private Integer resourceForPosition(int position) {
        switch (position) {
            case 0: return R.drawable.people1;
            case 1: return R.drawable.memory_0;
            case 2: return R.drawable.memory_1;
            case 3: return R.drawable.location1;
            case 4: return R.drawable.memory_2;
            case 5: return R.drawable.memory_3;
            case 6: return R.drawable.hashtag1;
            case 7: return R.drawable.memory_4;
            case 8: return R.drawable.memory_5;
            case 9: return R.drawable.memory_6;
            case 10: return R.drawable.memory_7;
            case 11: return R.drawable.like1;
            default: return null;
        }
    }

    /**
     * The height argument is used for both width and height, so each loaded image is cropped to a
     * square; act supplies the Glide context and screen metrics.
     */
    public final void bindItem(ListResData item, Activity act, int height, MenuListener listener) {
        ImageView memoryView = (ImageView) itemView.findViewById(ResourceIds.Id.item_memory);
        // Recycled holders keep the alpha and filter set by an earlier bind, so both are reset
        // before a branch below applies its own.
        memoryView.setAlpha(1f);
        memoryView.clearColorFilter();
        // Positions 0, 3, 6 and 11 show a fixed 49dp icon in a square cell
        if(getAdapterPosition() == 0
                || getAdapterPosition() == 3
                || getAdapterPosition() == 6
                || getAdapterPosition() == 11) {
            ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
            layoutParams.height = height;
            layoutParams.width = height;
            itemView.setLayoutParams(layoutParams);
            int iconSize = (int) new ScreenDimens(act).dpToPx(49f);

            GlideRequest<Drawable> builder = ImageLoader.with(act).load(resourceForPosition(getAdapterPosition()))
                    .placeholder(R.drawable.empty_drawable)
                    .apply(RequestOptions.centerCropTransform().override(iconSize, iconSize));
            builder.into((ImageView) itemView.findViewById(ResourceIds.Id.item_memory));

        } else if (item.getParam1() == null || item.getParam1().length() == 0) {
            GlideRequest<Drawable> builder = ImageLoader.with(act).load(resourceForPosition(getAdapterPosition()))
                    .placeholder(R.drawable.empty_drawable)
                    .apply(RequestOptions.centerCropTransform().override(height, height));
            ImageView imageView = builder.into((ImageView) itemView.findViewById(ResourceIds.Id.item_memory)).getView();
            // The 25% opacity marks a cell with no uploaded image; the reset at the top of
            // bindItem undoes it on the next bind.
            imageView.setAlpha(0.25f);

        } else {
            ((ImageView) itemView.findViewById(ResourceIds.Id.item_memory)).setColorFilter(Color.parseColor("#54000000"), PorterDuff.Mode.SRC_ATOP);

            // param1 is appended to the CDN base URL, and the overlay set just above darkens the
            // loaded photo.
            GlideRequest<Drawable> builder = ImageLoader.with(act).load(NetworkManager.getCdnUrl() + item.getParam1())
                    .placeholder(R.drawable.empty_drawable)
                    .apply(RequestOptions.centerCropTransform().override(height, height));
            builder.into((ImageView) itemView.findViewById(ResourceIds.Id.item_memory));
        }

        // The position is read when the click happens, not at bind time, so a moved cell reports
        // its current row.
        itemView.findViewById(ResourceIds.Id.item_memory).setOnClickListener(v -> {
            int index;

            // Each row of three cells maps to one menu index
            switch (getAdapterPosition()) {
                case 3:
                case 4:
                case 5:
                    index = 1;
                    break;
                case 6:
                case 7:
                case 8:
                    index = 2;
                    break;
                case 9:
                case 10:
                case 11:
                    index = 3;
                    break;
                // Positions 0 to 2 and NO_POSITION land here with index 0; for example, position 7
                // gives index 2 and position 11 gives 3.
                default:
                    index = 0;
                    break;
            }

            // No callback is made when the adapter was given a null listener.
            if (listener != null) listener.onMenuIndex(index);
        });
    }
}
