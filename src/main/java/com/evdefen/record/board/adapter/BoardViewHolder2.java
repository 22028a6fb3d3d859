/*
 * Holds the views of one board post row: the image count, record image, like switch, three action
 * buttons and the nickname, content, date and place texts. Each view is looked up once, when the
 * holder is created. An adapter can then fill and wire the cached views on every bind through the
 * getters, without searching the view tree again. The holder itself sets no text and attaches no
 * listeners.
 */
package com.evdefen.record.board.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class BoardViewHolder2 extends RecyclerView.ViewHolder {

    private final TextView imageCount;
    private final ImageView recordImage;
    private final Switch goodSwitch;
    private final ImageView showPressedButton;
    private final ImageView replyButton;
    private final ImageView boardMenuButton;
    private final TextView nickNameView;
    private final TextView contentView;
    private final TextView dateView;
    private final TextView placeView;

    /**
     * Each lookup is cast to a concrete widget type, so the inflated layout must use these ids
     * with matching view classes or construction fails with a ClassCastException. An id that is
     * absent from the layout leaves its field null, and its getter then returns null.
     */
    public BoardViewHolder2(View itemView) {
        super(itemView);
        this.imageCount = (TextView) itemView.findViewById(R.id.tv_image_num);
        this.recordImage = (ImageView) itemView.findViewById(R.id.record_image);

        this.goodSwitch = (Switch) itemView.findViewById(R.id.switch_good);
        this.showPressedButton = (ImageView) itemView.findViewById(R.id.btn_show_pressed);
        this.replyButton = (ImageView) itemView.findViewById(R.id.btn_reply);
        this.boardMenuButton = (ImageView) itemView.findViewById(R.id.btn_board_menu);

        this.nickNameView = (TextView) itemView.findViewById(R.id.nickName);
        this.contentView = (TextView) itemView.findViewById(R.id.content);
        this.dateView = (TextView) itemView.findViewById(R.id.date);
        this.placeView = (TextView) itemView.findViewById(R.id.place);
    }

    /**
     * The getters return the same instances cached by the constructor on every call. A caller must
     * therefore reset any text or listener it changes, because a recycled holder keeps what the
     * previous row set.
     */
    public final TextView getImageCount() {
        return imageCount;
    }

    public final ImageView getRecordImage() {
        return recordImage;
    }

    public final Switch getGoodSwitch() {
        return goodSwitch;
    }

    public final ImageView getShowPressedButton() {
        return showPressedButton;
    }

    public final ImageView getReplyButton() {
        return replyButton;
    }

    public final ImageView getBoardMenuButton() {
        return boardMenuButton;
    }

    public final TextView getNickNameView() {
        return nickNameView;
    }

    public final TextView getContentView() {
        return contentView;
    }

    public final TextView getDateView() {
        return dateView;
    }

    public final TextView getPlaceView() {
        return placeView;
    }
}
