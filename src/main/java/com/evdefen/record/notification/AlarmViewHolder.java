/*
 * Fills one row of an alarm list from an AlarmListData entry. bind loads the row image, sets the
 * text to the nickname followed by a fixed message string, and gives the image, the text and the
 * whole row one shared click rule: pass the first "|"-separated field of moveValue to the
 * ShareListener. It then hands the text view, nickname and user index to ClickableTextHelper.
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

import kotlin.text.StringsKt;

import java.util.List;

public final class AlarmViewHolder extends RecyclerView.ViewHolder {

    private final ImageView imageView;
    private final TextView textView;

    /**
     * The casts throw ClassCastException if the inflated layout has other view types under these
     * ids.
     */
    public AlarmViewHolder(View view) {

        super(view);

        View findViewById = view.findViewById(R.id.imageView);
        this.imageView = (ImageView) findViewById;

        View findViewById2 = view.findViewById(R.id.textView);
        this.textView = (TextView) findViewById2;

    }

    /**
     * alarmListData is dereferenced at once and must not be null; shareListener may be null, and
     * the click handlers then do nothing.
     */
    public final void bind(final ResponseData.AlarmListData alarmListData, Activity activity, final ShareListener shareListener) {

        GlideRequest<Drawable> imageRequest;
        // load and text view append
        String imgUrl = alarmListData.getImgUrl();
        // A null or empty URL shows the bundled placeholder. Otherwise the stored value is
        // appended to the server's CDN prefix.
        if (imgUrl != null && imgUrl.length() != 0) {
            imageRequest = ImageLoader.with(activity).load(NetworkManager.getCdnUrl() + alarmListData.getImgUrl());
        } else {
            imageRequest = ImageLoader.with(activity).load(Integer.valueOf(R.drawable.upload_not_usre_one));
        }
        // centerCrop scales the image to fill the view and cuts off whatever overflows.
        imageRequest.apply(com.bumptech.glide.request.RequestOptions.centerCropTransform()).into((ImageView) this.itemView.findViewById(ResourceIds.Id.imageView));
        ((ImageView) this.itemView.findViewById(ResourceIds.Id.imageView)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                String moveValue = alarmListData.getMoveValue();
                // A limit of 0 means no limit. For "abc|def", parts is ["abc","def"] and "abc" is
                // shared. A value with no "|" is shared whole, and an empty value gives [""], so
                // onShare("") is still called.
                List parts = moveValue != null ? StringsKt.split(moveValue, new String[]{"|"}, false, 0) : null;
                if (parts != null) {
                    String str = (String) parts.get(0);
                    if ((str != null) && shareListener != null) {
                        shareListener.onShare(str);
                    }
                }
            }
        });
        TextView textView2 = (TextView) this.itemView.findViewById(ResourceIds.Id.textView);
        // Java string concatenation turns a null nickname into the text "null".
        textView2.setText(alarmListData.getNickName() + activity.getResources().getString(R.string.notification_msg4));
        ((TextView) this.itemView.findViewById(ResourceIds.Id.textView)).setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                String moveValue = alarmListData.getMoveValue();
                List parts = moveValue != null ? StringsKt.split(moveValue, new String[]{"|"}, false, 0) : null;
                if (parts != null) {
                    String str = (String) parts.get(0);
                    if ((str != null) && shareListener != null) {
                        shareListener.onShare(str);
                    }
                }
            }
        });
        // A tap anywhere else on the row follows the same rule as the image and text taps.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                String str;
                String moveValue = alarmListData.getMoveValue();
                List parts = moveValue != null ? StringsKt.split(moveValue, new String[]{"|"}, false, 0) : null;
                if (parts != null && (str = (String) parts.get(0)) != null) {
                    if (shareListener != null) {
                        shareListener.onShare(str);
                    }
                }
            }
        });
        // Called last, after the text and its plain click listener are already set on this same
        // view.
        ClickableTextHelper clickableTextHelper = new ClickableTextHelper(activity);
        TextView textView3 = (TextView) this.itemView.findViewById(ResourceIds.Id.textView);
        clickableTextHelper.makeClickable(textView3, alarmListData.getNickName(), alarmListData.getUserIdx(), shareListener);
    }

}
