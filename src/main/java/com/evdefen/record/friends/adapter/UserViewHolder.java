/*
 * Fills one user row: it loads the profile picture, shows the extra button only for friends, sets
 * the nickname, and connects image and name clicks to the like callback and to history logging. No
 * views are cached, so each bind looks them up again from itemView.
 */
package com.evdefen.record.friends.adapter;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.ImageLoader;
import com.evdefen.record.GlideRequest;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class UserViewHolder extends RecyclerView.ViewHolder {
    public UserViewHolder(@NotNull View itemView) {
        super(itemView);
    }

    public final void bindUser(@NotNull Activity act, @NotNull ResponseData.FriendsListData item, @NotNull FriendsAdapter3 adapter, @Nullable LikeListener callback) {
        // Remote paths are prefixed with NetworkManager.getCdnUrl(), so the item's URL is used as
        // a relative path. Both sources are circle-cropped with animation off, so a recycled row
        // changes its picture without a fade.
        CharSequence imageUrl = item.getTargetImgUrl();
        // Remote profile image when present, otherwise the bundled placeholder
        GlideRequest<Drawable> request = (imageUrl != null && imageUrl.length() != 0
                ? ImageLoader.with(act).load(NetworkManager.getCdnUrl() + item.getTargetImgUrl())
                : ImageLoader.with(act).load(Integer.valueOf(R.drawable.upload_not_usre_one)))
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().dontAnimate().circleCrop());
        View view = this.itemView;
        request.into((ImageView) view.findViewById(ResourceIds.Id.user_image));

        // Only the exact lowercase y shows the button (0 is View.VISIBLE). Y, n or null set 8,
        // which is View.GONE, so the button takes no space.
        if ("y".equals(item.getFriendYN())) {
            view = this.itemView;
            Button userButton = (Button) view.findViewById(ResourceIds.Id.btn_user);
            userButton.setVisibility(0);
        } else {
            view = this.itemView;
            Button userButton = (Button) view.findViewById(ResourceIds.Id.btn_user);
            userButton.setVisibility(8);
        }

        view = this.itemView;
        TextView userName = (TextView) view.findViewById(ResourceIds.Id.user_name);
        CharSequence nickName = (CharSequence) item.getTargetNickName();
        // A null nickname throws here, after the image and button have already been updated for
        // this item.
        if (nickName == null) {
            throw new NullPointerException();
        }

        userName.setText(nickName);
        view = this.itemView;
        userName = (TextView) view.findViewById(ResourceIds.Id.user_name);
        userName.setVisibility(0);
        view = this.itemView;
        ImageView userImage = (ImageView) view.findViewById(ResourceIds.Id.user_image);
        // The listeners are replaced on every bind, so a recycled row always acts on the item it
        // currently shows.
        userImage.setOnClickListener((View.OnClickListener) (new UserImageClickListener(item, callback, adapter)));
        view = this.itemView;
        userName = (TextView) view.findViewById(ResourceIds.Id.user_name);
        userName.setOnClickListener((View.OnClickListener) (new UserNameClickListener(item, callback, adapter)));
    }
}
