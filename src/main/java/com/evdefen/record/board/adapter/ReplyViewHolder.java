/*
 * Binds one reply row. It decides whether a long press offers a delete menu, loads the writer's
 * avatar, fills in the nickname, content and date, and wires the reply, avatar and nickname taps
 * to small listener classes. Deletion and reply targeting go to the ReplyFragment passed to bind,
 * while avatar and nickname taps go to the LikeListener; a null fragment or listener makes the
 * matching action do nothing. Holders are recycled, so bind sets every listener again on each
 * call.
 */
package com.evdefen.record.board.adapter;

import android.app.Activity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.boardFragment.ReplyFragment;
import com.evdefen.record.pageFragment.listener.LikeListener;
import com.evdefen.record.Preferences;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.utils.HashTextView;
import com.evdefen.record.utils.MediaUtils;

import java.util.Objects;

public final class ReplyViewHolder extends RecyclerView.ViewHolder {
    private final TextView replyWrite;
    private final ImageView writerImage;
    private final TextView writerNick;
    private final TextView writerContent;
    private final TextView writeDate;
    private final ConstraintLayout replyLayout;

    public ReplyViewHolder(View itemView) {
        super(itemView);
        this.replyLayout = (ConstraintLayout) itemView.findViewById(R.id.reply_layout);
        this.writerImage = (ImageView) itemView.findViewById(R.id.writer_image);
        this.writerNick = (TextView) itemView.findViewById(R.id.writer_nick);
        this.writerContent = (TextView) itemView.findViewById(R.id.writer_content);
        this.writeDate = (TextView) itemView.findViewById(R.id.write_date);
        this.replyWrite = (TextView) itemView.findViewById(R.id.tv_reply_write);
    }

    /**
     * Both checks compare against the userIdx stored in Preferences. Objects.equals keeps them
     * null-safe, and a null on both sides counts as a match.
     */
    public final void bind(final Activity act, final ResponseData.ReplyResData item,
                     final ReplyListAdapter replyAdapter,
                     final LikeListener likeListener, final ReplyFragment fragment, final String writerIdx) {
        // The delete menu is offered only to the reply's author or the post's writer
        if (Objects.equals(item.getUserIdx(), Preferences.getString("userIdx")) || Objects.equals(writerIdx, Preferences.getString("userIdx"))) {
            // The menu is rebuilt on every long press, so getAdapterPosition reflects where the
            // row is at that moment.
            replyLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
                    MenuItem delete = null, cancel = null;
                    if (contextMenu != null) {
                        // The delete item's id is the adapter position when the menu opens. The
                        // click handler below compares it with the position at click time.
                        delete = contextMenu.add(Menu.NONE, getAdapterPosition(), 1, "댓글 삭제");
                    }
                    if (contextMenu != null) {
                        // The order values 1 and 2 put delete above cancel. Cancel's negative id
                        // never equals a valid adapter position.
                        cancel = contextMenu.add(Menu.NONE, -555, 2, "취소");
                    }

                    if (delete != null) {
                        delete.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem menuItem) {
                                // If the row moved between opening the menu and the click, for
                                // example opened at position 3 and now at 2, the ids differ and no
                                // delete is requested. The click is still reported as handled.
                                if (menuItem.getItemId() == getAdapterPosition()) {
                                    if (fragment != null) {
                                        fragment.deleteReply(item.getReplyIdx());
                                    }
                                }
                                return true;
                            }
                        });
                    }
                    if (cancel != null) {
                        cancel.setOnMenuItemClickListener(NoOpMenuItemClickListener.INSTANCE);
                    }
                }
            });
        } else {
            // Installing the empty listener clears a delete menu that a recycled holder may still
            // carry from a row the viewer was allowed to delete.
            replyLayout.setOnCreateContextMenuListener(NoOpContextMenuListener.INSTANCE);
        }

        // A null or empty image path falls back to the bundled placeholder drawable. Both branches
        // circle-crop, so the avatar keeps the same shape either way.
        if (item.getImgUrl() != null && item.getImgUrl().length() != 0) {
            ImageLoader.with(act)
                    .load(NetworkManager.getCdnUrl() + item.getImgUrl())
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into((ImageView) itemView.findViewById(R.id.writer_image));
        } else {
            ImageLoader.with(act)
                    .load(R.drawable.upload_not_usre_one)
                    .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
                    .into((ImageView) itemView.findViewById(R.id.writer_image));
        }

        ((TextView) itemView.findViewById(R.id.writer_nick)).setText(item.getNickName());
        ((HashTextView) itemView.findViewById(R.id.writer_content)).setText(item.getContents());
        ((TextView) itemView.findViewById(R.id.write_date)).setText("'" + new MediaUtils().formatCreateDate(item.getCreateDate()));
        ((TextView) itemView.findViewById(R.id.tv_reply_write)).setOnClickListener(new ReplyClickListener(fragment, item));
        // Avatar and nickname taps both report the reply's user index to the LikeListener, through
        // separate listener classes that behave the same way.
        writerImage.setOnClickListener(new WriterImageClickListener(likeListener, item));
        writerNick.setOnClickListener(new WriterNickClickListener(likeListener, item));

    }
}
