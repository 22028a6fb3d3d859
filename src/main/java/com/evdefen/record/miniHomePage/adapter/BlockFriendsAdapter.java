/*
 * Lists blocked friends and lets the user unblock them. Binding fills each row with a
 * circle-cropped profile image and a nickname. The row's button opens a confirm dialog, and
 * confirming sends a Retrofit unblock request with that entry's target index. When the response's
 * error code passes ErrorCodeHandler, the entry is removed from the caller's list and every row is
 * redrawn. A network failure is only logged.
 */
package com.evdefen.record.miniHomePage.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.R;
import com.evdefen.record.dialog.ConfirmDialog;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.ErrorCodeHandler;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class BlockFriendsAdapter extends RecyclerView.Adapter {
   private final Activity activity;
   /**
    * This is the caller's list; it is read on bind and shrunk in place after a successful unblock.
    */
   private final ArrayList<ResponseData.BlockFriendsListRes> blockedFriends;

   public BlockFriendsAdapter(Activity act, ArrayList<ResponseData.BlockFriendsListRes> items) {
      super();
      this.activity = act;
      this.blockedFriends = items;
   }

   public BlockFriendViewHolder createBlockFriendViewHolder(ViewGroup parent, int viewType) {
      View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_block_friends, parent, false);
      return new BlockFriendViewHolder(view);
   }

   /**
    * The position is the one captured when the row was bound. Only the confirm button gets a
    * listener here, and it closes the dialog before starting the request.
    */
   private final void showUnblockDialog(final int position) {
      DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
         @Override
         public final void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            BlockFriendsAdapter.this.unblockFriend(position);
         }
      };
      Activity act = this.activity;
      Context context = (Context)act;
      String message = act.getResources().getString(R.string.question_unblock);
      String confirm = this.activity.getResources().getString(R.string.confirm);
      String cancel = this.activity.getResources().getString(R.string.cancel);
      (new ConfirmDialog(context, null, message, confirm, cancel, confirmListener)).show();
   }

   private final void unblockFriend(final int position) {
      // The entry is fetched now and held by reference, so the response removes this exact object
      // even if the list shifted while the request was in flight.
      final ResponseData.BlockFriendsListRes target = this.blockedFriends.get(position);
      NetworkManager.INSTANCE.getRetrofitService$app_release(FriendsInterface.class).requestUnBlockFriend(target.getTargetIdx()).enqueue(new Callback<ResponseData.NotResultResponseData>() {
         @Override
         public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t) {
            com.orhanobut.logger.Logger.d(t.toString());
         }

         @Override
         public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response) {
            com.orhanobut.logger.Logger.d(String.valueOf(response.body()));
            // Body, message, result data and error code are each checked for null. A null at any
            // step leaves the list unchanged.
            ResponseData.NotResultResponseData data = response.body();
            if(data != null) {
               ResponseData.NotResponseData message = data.getMessage();
               if(message != null) {
                  ResponseData.ResponseResultData resultData = message.getResultData();
                  if(resultData != null) {
                     String errorCode = resultData.getErrorCode();
                     // Drop the entry once the server reports success
                     if(errorCode != null && (new ErrorCodeHandler(BlockFriendsAdapter.this.activity)).handleErrorCode(errorCode)) {
                        BlockFriendsAdapter.this.blockedFriends.remove(target);
                        // The full refresh rebinds the visible rows, which also gives each button
                        // its new position after the removal.
                        BlockFriendsAdapter.this.notifyDataSetChanged();
                     }
                  }
               }

            }
         }
      });
   }

   public void bindBlockFriend(BlockFriendViewHolder holder, final int position) {
      Object item = this.blockedFriends.get(position);
      ResponseData.BlockFriendsListRes friend = (ResponseData.BlockFriendsListRes)item;
      CharSequence imageUrl = (CharSequence)friend.getTargetImgUrl();
      boolean noImage;
      // A null or zero-length URL both count as no image.
      if(imageUrl != null && imageUrl.length() != 0) {
         noImage = false;
      } else {
         noImage = true;
      }

      (noImage ? ImageLoader.with(this.activity).load(Integer.valueOf(R.drawable.upload_not_usre_one)) : ImageLoader.with(this.activity).load(NetworkManager.getCdnUrl() + friend.getTargetImgUrl())).apply(com.bumptech.glide.request.RequestOptions.circleCropTransform()).into(holder.getProfileImage());
      // The name and image get shared do-nothing handlers, so tapping them triggers no action.
      holder.getNameText().setOnClickListener(NoOpButtonClickListener.INSTANCE);
      holder.getProfileImage().setOnClickListener(NoOpImageClickListener.INSTANCE);
      holder.getNameText().setText((CharSequence)friend.getTargetNickName());
      Button actionButton = holder.getActionButton();
      actionButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View view) {
            // This uses the position captured at bind time, not the holder's current adapter
            // position.
            BlockFriendsAdapter.this.showUnblockDialog(position);
         }
      });
   }

   @Override
   public int getItemCount() {
      return this.blockedFriends.size();
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      this.bindBlockFriend((BlockFriendViewHolder)holder, position);
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return this.createBlockFriendViewHolder(parent, viewType);
   }
}
