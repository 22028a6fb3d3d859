/*
 * Caches the ten views of one record row so that binding code can reach them through getters
 * instead of searching the view hierarchy on each bind. Every lookup happens once in the
 * constructor, and because the fields are final, a recycled holder always exposes the same view
 * instances. Callers then fill the text, image and switch views and attach listeners to the three
 * image buttons.
 */
package com.evdefen.record.friends.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

import org.jetbrains.annotations.NotNull;

public final class RecordViewHolder extends RecyclerView.ViewHolder {
    @NotNull
    private final TextView pageCount;
    @NotNull
    private final ImageView recordImage;
    /**
     * Typed as a Switch, so it keeps a checked state of its own instead of only receiving clicks.
     */
    @NotNull
    private final Switch goodSwitch;
    @NotNull
    private final ImageView pressedButton;
    @NotNull
    private final ImageView replyButton;
    @NotNull
    private final ImageView menuButton;
    @NotNull
    private final TextView nickName;
    @NotNull
    private final TextView content;
    @NotNull
    private final TextView date;
    @NotNull
    private final TextView place;

    @NotNull
    public final TextView getPageCount() {
        return this.pageCount;
    }

    @NotNull
    public final ImageView getRecordImage() {
        return this.recordImage;
    }

    @NotNull
    public final Switch getGoodSwitch() {
        return this.goodSwitch;
    }

    @NotNull
    public final ImageView getPressedButton() {
        return this.pressedButton;
    }

    @NotNull
    public final ImageView getReplyButton() {
        return this.replyButton;
    }

    @NotNull
    public final ImageView getMenuButton() {
        return this.menuButton;
    }

    @NotNull
    public final TextView getNickName() {
        return this.nickName;
    }

    @NotNull
    public final TextView getContent() {
        return this.content;
    }

    @NotNull
    public final TextView getDate() {
        return this.date;
    }

    @NotNull
    public final TextView getPlace() {
        return this.place;
    }

    /**
     * Each id must resolve to a view of the cast type in the inflated layout, or construction
     * fails with ClassCastException. The lookups do not depend on one another, so their order does
     * not matter.
     */
    public RecordViewHolder(@NotNull View itemView) {
        super(itemView);
        // The pageCount getter reads the view with the id tv_image_num, whose name differs from
        // the field's.
        View view = itemView.findViewById(R.id.tv_image_num);
        this.pageCount = (TextView)view;
        view = itemView.findViewById(R.id.record_image);
        this.recordImage = (ImageView)view;

        view = itemView.findViewById(R.id.switch_good);
        this.goodSwitch = (Switch)view; // 좋아요 버튼 뷰

        view = itemView.findViewById(R.id.btn_show_pressed);
        this.pressedButton = (ImageView)view;

        view = itemView.findViewById(R.id.btn_reply);
        this.replyButton = (ImageView)view;

        view = itemView.findViewById(R.id.btn_board_menu);
        this.menuButton = (ImageView) view; // 메뉴 버튼 뷰

        view = itemView.findViewById(R.id.nickName);
        this.nickName = (TextView)view;

        view = itemView.findViewById(R.id.content);
        this.content = (TextView)view;

        view = itemView.findViewById(R.id.date);
        this.date = (TextView)view;

        view = itemView.findViewById(R.id.place);
        this.place = (TextView)view;
    }
}
