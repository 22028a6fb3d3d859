/*
 * Binds one alert to a message row. It loads the sender's picture, or a bundled placeholder, into
 * the image and writes the nickname followed by a fixed notice string. It gives the image, the
 * text and the whole row their own tap listeners, and all three forward the first '|' part of
 * moveValue through onShare. ClickableTextHelper then runs on the same text view with the nickname
 * and user index. Each bind call resets the image request, the text and every listener, so no
 * state from an earlier item stays on a recycled row.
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

public final class MessageItemHolder extends RecyclerView.ViewHolder {


    /**
     * These are found once, when the holder is built; bind looks its views up again through
     * itemView.
     */
    private final ImageView image;
    private final TextView text;

    public MessageItemHolder(View itemView) {
        super(itemView);
        View findViewById = itemView.findViewById(R.id.imageView);
        this.image = (ImageView) findViewById;
        View findViewById2 = itemView.findViewById(R.id.textView);
        this.text = (TextView) findViewById2;
    }

    /**
     * The adapter calls this for view type 3, which comes from the "good" category, each time the
     * row is shown or reused.
     */
    public final void bind(
            ResponseData.AlarmListData item,
            Activity act,
            ShareListener listener) {

        // A null or empty image path shows the bundled drawable. Otherwise the path goes after the
        // server's CDN prefix, so "u/1.jpg" loads ".../cdn/u/1.jpg".
        GlideRequest<Drawable> request = (item.getImgUrl() == null ||
                ((CharSequence) item.getImgUrl()).length() == 0)
                ? ImageLoader.with(act).load(Integer.valueOf(R.drawable.upload_not_usre_one))
                : ImageLoader.with(act).load(NetworkManager.getCdnUrl() + item.getImgUrl());
        View view = this.itemView;
        // centerCrop fills the image view's bounds and crops whatever overflows.
        request.apply(com.bumptech.glide.request.RequestOptions.centerCropTransform())
                .into((ImageView) view.findViewById(ResourceIds.Id.imageView));
        View view2 = this.itemView;

        ((ImageView) view2.findViewById(
                ResourceIds.Id.imageView)).setOnClickListener(new MessageImageClickListener(item, listener));
        View view3 = this.itemView;
        TextView textView = (TextView)
                view3.findViewById(ResourceIds.Id.textView);
        // No separator is added between the nickname and the resource string, so any spacing has
        // to come from the string itself.
        textView.setText((CharSequence) item.getNickName() + act.getResources().getString(R.string.notification_msg1));
        View view4 = this.itemView;
        ((TextView) view4.findViewById(ResourceIds.Id.textView)).setOnClickListener(
                new MessageTextClickListener(item, listener));
        this.itemView.setOnClickListener(new MessageItemClickListener(item, listener));
        ClickableTextHelper clickableTextHelper = new ClickableTextHelper(act);
        View view5 = this.itemView;
        TextView textView2 = (TextView)
                view5.findViewById(ResourceIds.Id.textView);
        clickableTextHelper.makeClickable(textView2, item.getNickName(), item.getUserIdx(),
                listener);
    }
}
