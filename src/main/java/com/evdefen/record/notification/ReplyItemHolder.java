/*
 * Binds one reply alert to a row. It loads the sender's picture, or a bundled placeholder, and
 * writes the nickname, one of two notice strings and the quoted reply text. A tap on the image
 * shares the first '|' part of moveValue through onShare. Taps on the text or on the row send that
 * part together with the alert's target index through onSharePair. ClickableTextHelper then runs
 * on the text view with the nickname and user index.
 */
package com.evdefen.record.notification;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.GlideRequest;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.ShareListener;
import com.evdefen.record.utils.ClickableTextHelper;

public final class ReplyItemHolder extends RecyclerView.ViewHolder {

    private final ImageView image;
    private final TextView text;

    public ReplyItemHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.imageView);
        this.image = (ImageView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.textView);
        this.text = (TextView) findViewById2;
    }

    /**
     * Called for view type 2, which covers both "reply" and "reply2" alerts; each call resets the
     * picture, the text and the listeners of a reused row.
     */
    public final void bind(
            ResponseData.AlarmListData item,
            Activity act,
            ShareListener listener) {

        // A null or empty image path falls back to the bundled drawable. Any other path is
        // appended to the server's CDN prefix, so "u/1.jpg" loads ".../cdn/u/1.jpg".
        GlideRequest<Drawable> request = (item.getImgUrl() == null || ((CharSequence) item.getImgUrl()).length() == 0)
                ? ImageLoader.with(act).load(Integer.valueOf(R.drawable.upload_not_usre_one))
                : ImageLoader.with(act).load(NetworkManager.getCdnUrl() + item.getImgUrl());
        View view = this.itemView;
        request.apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
                .into((ImageView) view.findViewById(ResourceIds.Id.imageView));
        View view2 = this.itemView;
        ((ImageView) view2.findViewById(ResourceIds.Id.imageView)).setOnClickListener(
                new ReplyImageClickListener(item, listener));

        String category = item.getCategory();
        // "reply2" gets its own message, every other category the plain reply message
        String str = act.getResources().getString(
                "reply2".equals(category) ? R.string.notification_msg7 : R.string.notification_msg6);
        View view3 = this.itemView;
        TextView textView = (TextView) view3.findViewById(ResourceIds.Id.textView);
        // The text has two lines: the nickname with the chosen string, then the message in double
        // quotes, so a msg of hi shows "hi" on the second line.
        textView.setText((CharSequence) (item.getNickName() + str + "\n\"" + item.getMsg() + '\"'));
        View view4 = this.itemView;
        ((TextView) view4.findViewById(ResourceIds.Id.textView)).setOnClickListener(
                new ReplyTextClickListener(item, listener));
        // As with the text, a tap anywhere else on the row sends the target index along with the
        // first part of moveValue.
        this.itemView.setOnClickListener(new ReplyItemClickListener(item, listener));

        ClickableTextHelper clickableTextHelper = new ClickableTextHelper(act);
        View view5 = this.itemView;
        TextView textView2 = (TextView) view5.findViewById(ResourceIds.Id.textView);
        clickableTextHelper.makeClickable(textView2, item.getNickName(), item.getUserIdx(),
                listener);
    }
}
