/*
 * Shows one incoming friend request, with the requester's image and nickname and two buttons that
 * accept or reject it through the friends API. bind must run first, because it stores the activity
 * used for error handling, loads the image and wires the clicks. Accept sends its request at once,
 * while reject first asks for confirmation in a ConfirmDialog and sends only from the dialog's
 * button callback. Server responses change the row in place and remove the entry through
 * FriendResponseAdapter.removeItem.
 */
package com.evdefen.record.friends.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.GlideRequest;
import com.evdefen.record.R;
import com.evdefen.record.dialog.ConfirmDialog;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.LikeListener;
import com.evdefen.record.utils.ErrorCodeHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FriendRequestViewHolder2 extends RecyclerView.ViewHolder {
    /**
     * Set by each bind and read when an accept response arrives to build the ErrorCodeHandler; it
     * is null until the first bind.
     */
    private Activity activity;

    public FriendRequestViewHolder2(View view) {
        super(view);
    }

    private final void acceptFriend(final ResponseData.FriendsListData item, final FriendResponseAdapter adapter) {
        FriendsInterface friendsInterface = NetworkManager.INSTANCE.getRetrofitService$app_release(FriendsInterface.class);
        String userIdx = item.getUserIdx();
        // A request without a userIdx returns here, before any network call is made.
        if (userIdx == null) {
            return;
        }
        // A network failure is only logged; the row keeps both buttons visible, so the user can
        // tap again.
        friendsInterface.responseApplyForFriend(userIdx).enqueue(new Callback<ResponseData.NotResultResponseData>() {
            @Override
            public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t) {
                com.orhanobut.logger.Logger.d(t.toString());
            }

            @Override
            public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response) {
                ResponseData.NotResultResponseData body = response.body();
                com.orhanobut.logger.Logger.d(String.valueOf(body != null ? body.getMessage() : null));
                ResponseData.NotResultResponseData result = response.body();
                // A null at any step along body, message, resultData or errorCode leaves the row
                // unchanged after logging.
                if (result != null) {
                    ResponseData.NotResponseData message = result.getMessage();
                    if (message != null) {
                        ResponseData.ResponseResultData resultData = message.getResultData();
                        if (resultData != null) {
                            String errorCode = resultData.getErrorCode();
                            if (errorCode != null) {
                                // The branch depends on handleErrorCode's boolean. True keeps the
                                // row, hides both buttons and appends the success text to the
                                // nickname. False removes the entry from the adapter and hides the
                                // row.
                                if (new ErrorCodeHandler(activity).handleErrorCode(errorCode)) {
                                    ((Button) itemView.findViewById(R.id.button_second)).setVisibility(View.GONE);
                                    ((Button) itemView.findViewById(R.id.button_first)).setVisibility(View.GONE);
                                    TextView friendName = (TextView) itemView.findViewById(R.id.friend_name);
                                    friendName.setText((friendName.getText() + itemView.getResources().getString(R.string.success_apply_text)));
                                    ((TextView) itemView.findViewById(R.id.friend_name)).postInvalidate();
                                } else {
                                    // The position is read when the response arrives, not when the
                                    // button was tapped.
                                    adapter.removeItem(getAdapterPosition());
                                    itemView.setVisibility(View.GONE);
                                    itemView.postInvalidate();
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Unlike accept, the position is fixed at tap time. A missing userIdx skips the request.
     */
    private final void rejectFriend(final int position, final FriendResponseAdapter adapter, final ResponseData.FriendsListData item) {
        final FriendsInterface retrofitService = NetworkManager.INSTANCE.getRetrofitService$app_release(FriendsInterface.class);
        if (item.getUserIdx() != null) {
            retrofitService.requestRejectionFriend(item.getUserIdx()).enqueue(new Callback<ResponseData.NotResultResponseData>() {
                @Override
                public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t) {
                    com.orhanobut.logger.Logger.d(t.toString());
                }

                @Override
                public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response) {
                    com.orhanobut.logger.Logger.d(response.body() + ", " + item.getUserIdx());

                    // Walks body, message and resultData and yields null if any link is null, so a
                    // missing part falls through the check below.
                    String errorCode = response.body() != null ?
                            (response.body().getMessage() != null ?
                                    (response.body().getMessage().getResultData() != null ? response.body().getMessage().getResultData().getErrorCode() : null)
                                    : null) : null;

                    // Only an error code of exactly "0" changes anything; any other code, or a
                    // null one, leaves the row as it was.
                    if ("0".equals(errorCode)) {
                        // Removes the entry at the position captured when the reject button was
                        // tapped, then overwrites the nickname with the rejection text.
                        adapter.removeItem(position);
                        ((TextView) itemView.findViewById(R.id.friend_name)).setText(String.valueOf(itemView.getContext().getResources().getString(R.string.rejection_apply_text)));
                    }
                }
            });
        }
    }

    private final void showRejectionDialog(final int position, final FriendResponseAdapter adapter, final ResponseData.FriendsListData item) {
        // The rejection request is sent only from this callback, after the dialog is dismissed.
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                rejectFriend(position, adapter, item);
            }
        };

        new ConfirmDialog(
                itemView.getContext(),
                null,
                itemView.getContext().getResources().getString(R.string.question_rejection),
                itemView.getContext().getResources().getString(R.string.confirm),
                itemView.getContext().getResources().getString(R.string.cancel),
                onClickListener
        ).show();
    }

    public final void bind(final ResponseData.FriendsListData item, Activity act, final FriendResponseAdapter adapter, LikeListener listener) {
        this.activity = act;

        GlideRequest<Drawable> imageRequest;
        // A null or empty image path falls back to the bundled placeholder. Otherwise the path is
        // appended to the CDN address.
        if (item.getTargetImgUrl() == null || item.getTargetImgUrl().length() == 0) {
            imageRequest = ImageLoader.with(act).load(R.drawable.upload_not_usre_one);
        } else {
            imageRequest = ImageLoader.with(act).load(NetworkManager.getCdnUrl() + item.getTargetImgUrl());
        }

        // Both the placeholder and the CDN image go through the same circle-crop options with
        // animation turned off.
        imageRequest
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform().dontAnimate().circleCrop())
                .into((ImageView) this.itemView.findViewById(R.id.friend_image));

        TextView itemName = (TextView) this.itemView.findViewById(R.id.friend_name);
        itemName.setText(item.getTargetNickName());

        ((TextView) this.itemView.findViewById(R.id.friend_name)).setOnClickListener(new FriendNameClickListener(item, listener, true));
        ((ImageView) this.itemView.findViewById(R.id.friend_image)).setOnClickListener(new FriendImageClickListener(item, listener, true));
        ((Button) this.itemView.findViewById(R.id.button_second)).setVisibility(View.VISIBLE);
        ((Button) this.itemView.findViewById(R.id.button_first)).setVisibility(View.VISIBLE);
        this.itemView.setVisibility(View.VISIBLE);
        ((Button) this.itemView.findViewById(R.id.button_second)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // No position is captured here; acceptFriend reads it only when the server
                // answers.
                acceptFriend(item, adapter);
            }
        });
        ((Button) this.itemView.findViewById(R.id.button_first)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The position at tap time is captured here and carried through the dialog to the
                // reject response.
                showRejectionDialog(FriendRequestViewHolder2.this.getAdapterPosition(), adapter, item);
            }
        });
    }
}
