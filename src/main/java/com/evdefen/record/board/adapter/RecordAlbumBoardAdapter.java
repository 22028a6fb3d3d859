/*
 * Shows album posts as a collage of rows that each hold a single image. For each bind, layoutItem
 * maps the position to one of nine slots and uses getSizePair, pickHeight and getFullWidthRatio to
 * pick the image's width, height, top margin and horizontal side, then applies them through a
 * ConstraintSet. All pixel sizes are fixed at construction. Taps report the post's postIdx to the
 * AlbumListener, and updateItems refills the caller's list in place and dispatches a DiffUtil
 * result.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.TransitionManager;

import com.bumptech.glide.request.RequestOptions;
import com.evdefen.record.R;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.board.adapter.diff.BoardListDiffCallbackAlt;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.AlbumListener;
import com.evdefen.record.utils.ScreenDimens;

import java.util.ArrayList;
import java.util.List;

/**
 * Album board adapter. The image in each item is sized and placed by a pattern that repeats every
 * nine positions, which gives a staggered collage.
 */
public final class RecordAlbumBoardAdapter

        extends RecyclerView.Adapter {
    private final Activity activity;
    private final AlbumListener listener;
    private final int largeSize;
    private final int marginSize;
    private final int mediumSize;
    private final int screenWidth;
    private final int smallSize;
    private final int compactSize;
    private final int tinySize;
    /**
     * This is assigned only in the constructor. updateItems changes the contents of the caller's
     * list, never the reference.
     */
    private ArrayList<ResponseData.BoardListData> items;

    public RecordAlbumBoardAdapter(Activity act, ArrayList<ResponseData.BoardListData> items, AlbumListener listener) {
        this.listener = listener;
        this.activity = act;
        this.items = items;
        // This is the margin width from ScreenDimens, not the raw screen width. Pattern slots 5
        // and 6 use it for both sizes of the pair.
        this.screenWidth = new ScreenDimens(act).getMarginWidth();
        // All dp sizes are converted once, at construction. Example: at density 3.0, 270dp is
        // 810px and 16dp is 48px.
        this.largeSize = (int) new ScreenDimens(act).dpToPx((float) 270);
        this.mediumSize = (int) new ScreenDimens(act).dpToPx((float) 250);
        this.smallSize = (int) new ScreenDimens(act).dpToPx((float) 130);
        this.compactSize = (int) new ScreenDimens(act).dpToPx((float) 110);
        this.tinySize = (int) new ScreenDimens(act).dpToPx((float) 90);
        this.marginSize = (int) new ScreenDimens(act).dpToPx((float) 16);
    }

    /**
     * Slots 0, 1, 4, 5 and 7 get the 130dp offset. Every other slot gets 90dp.
     */
    private final int pickHeight(int position) {
        // layoutItem uses this value as the image's top margin, not as its height.
        int height;
        switch (position) {
            case 0:
            case 1:
            case 4:
            case 5:
            case 7:
                height = this.smallSize;
                break;
            default:
                height = this.tinySize;
        }
        return height;
    }

    /**
     * Only slots 0 and 4 return 1.0. These slots are pushed toward the end side, and all others
     * sit at the start margin.
     */
    private final float getFullWidthRatio(int position) {
        float ratio;
        switch (position) {
            case 0:
            case 4:
                ratio = 1.0F;
                break;
            default:
                ratio = 0.0F;
        }
        return ratio;
    }

    // The layout pattern repeats every 9 items
    private final void layoutItem(AlbumViewHolder2 holder, int position) {
        // Example: position 13 maps to slot 4, the same sizes and placement as position 4.
        int position1 = position % 9;
        Integer[] sizePair = this.getSizePair(position1);
        // Only adapter position 0 uses 110dp. Position 9 is also slot 0, but it gets slot 0's
        // 130dp.
        int yOffset = position == 0 ? this.compactSize : this.pickHeight(position1);
        float fullWidth = this.getFullWidthRatio(position1);
        int xOffset = 0;
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning from the row layout each time starts from the XML constraints, so a recycled row
        // drops the sizes and margins of its previous slot.
        constraintSet.clone(activity, R.layout.item_album_board_record);
        // sizePair[0] sets the width and sizePair[1] sets the height.
        constraintSet.constrainWidth(holder.getImage().getId(), sizePair[0].intValue());
        constraintSet.constrainHeight(holder.getImage().getId(), sizePair[1].intValue());
        // Anchors: 3 = top, 6 = start, 7 = end
        constraintSet.setMargin(holder.getImage().getId(), 3, yOffset);
        // An exact comparison works here because getFullWidthRatio returns only 0.0F or 1.0F.
        if (fullWidth == 1.0F) {
            // Example: with a 1080px screen, density 3.0, and slot 0 (first size 250dp = 750px),
            // the offset is 1080 - 750 - 48 = 282px.
            xOffset = new ScreenDimens(this.activity).getScreenWidth() - sizePair[0].intValue() - this.marginSize;
        } else {
            // Start-side slots use the same 16dp margin as the end side.
            xOffset = this.marginSize;
        }
        // The start margin carries the computed offset, while the end margin is 16dp in every
        // slot.
        constraintSet.setMargin(holder.getImage().getId(), 6, xOffset);
        constraintSet.setMargin(holder.getImage().getId(), 7, this.marginSize);
        // applyTo writes the set onto the row's root layout, replacing the constraints of its
        // image.
        constraintSet.applyTo(holder.getItemLayout());
        TransitionManager.beginDelayedTransition(holder.getItemLayout());
    }

    private final Integer[] getSizePair(int position) {
        Integer[] sizes = null;
        switch (position) {
            // The default label comes first, but Java switch matching does not depend on label
            // order. Slots 1, 2, 3, 7 and 8 land here.
            default:
                // For example, at density 3.0 the default pair is 810px wide and 750px high.
                sizes = new Integer[]{this.largeSize, this.mediumSize};
                break;
            case 0:
            case 4:
                // Slots 0 and 4 swap the order of the two sizes used by the default slots.
                sizes = new Integer[]{this.mediumSize, this.largeSize};
                break;
            case 5:
            case 6:
                // As the last group, this case needs no break.
                sizes = new Integer[]{this.screenWidth, this.screenWidth};
        }
        return sizes;
    }

    public AlbumViewHolder2 createHolder(ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_album_board_record, viewGroup, false);
        return new AlbumViewHolder2(view);
    }

    public void bindHolder(AlbumViewHolder2 holder, int position) {
        // Placement uses getAdapterPosition(), while the image and the tap use the bound position.
        // If it returns NO_POSITION (-1), then -1 % 9 is -1 in Java, so every default branch
        // applies.
        layoutItem(holder, holder.getAdapterPosition());
        // The image is loaded for the bound position and center-cropped to whatever size
        // layoutItem gave it.
        ImageLoader.with(this.activity).load(NetworkManager.getCdnUrl() + this.items.get(position).getFileUrl()).apply(RequestOptions.centerCropTransform()).into(holder.getImage());
        holder.getImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The post id is read when the tap happens. A null id or a null listener makes the
                // tap do nothing.
                String postIdx = items.get(position).getPostIdx();
                if (postIdx != null) {
                    if (listener != null) {
                        listener.onPostIdx(postIdx);
                    }
                }
            }
        });
    }

    public final void updateItems(List<ResponseData.BoardListData> list) {
        // The diff is computed synchronously while this.items still holds the old contents.
        // Clearing first would leave nothing old to compare against.
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new BoardListDiffCallbackAlt(this.items, list));
        this.items.clear();
        this.items.addAll(list);
        // The adapter is notified at once, in step with the new contents.
        diffResult.dispatchUpdatesTo(RecordAlbumBoardAdapter.this);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createHolder, the only holder factory here, always makes an
        // AlbumViewHolder2.
        this.bindHolder((AlbumViewHolder2) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return this.createHolder(parent, viewType);
    }
}
