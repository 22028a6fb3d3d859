/*
 * Holds one blocked-friend row and caches its three views, each looked up once by id when the
 * holder is created: the profile image, the nickname text and the action button.
 * BlockFriendsAdapter fills them and sets their click handlers on each bind, so the holder keeps
 * no data of its own.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.R;

public final class BlockFriendViewHolder extends RecyclerView.ViewHolder {
   private final Button actionButton;
   private final TextView nameText;
   private final ImageView profileImage;

   public BlockFriendViewHolder(View itemView) {
      super(itemView);
      View view = itemView.findViewById(R.id.friend_image);
      this.profileImage = (ImageView)view;
      view = itemView.findViewById(R.id.friend_name);
      this.nameText = (TextView)view;
      view = itemView.findViewById(R.id.button_first);
      this.actionButton = (Button)view;
   }

   public final Button getActionButton() {
      return this.actionButton;
   }

   public final TextView getNameText() {
      return this.nameText;
   }

   public final ImageView getProfileImage() {
      return this.profileImage;
   }
}
