/*
 * Shows a friend-request notification row: a round avatar, the nickname followed by a status
 * message, and accept and reject buttons while the request is pending. bind() sets every view from
 * one AlarmListData and wires the clicks: agree calls acceptFriendRequest directly, while reject
 * first goes through showRejectDialog's confirmation before rejectFriendRequest runs. Both send a
 * Retrofit request and change the row only inside the asynchronous callback, so they act on
 * whatever item the holder shows when the response arrives. bind() must run before any accept,
 * because it stores the activity that the accept callback needs. Taps on the avatar, text or row
 * pass the sender's userIdx to ShareListener.onShareCancel.
 */
package com.evdefen.record.notification;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.GlideRequest;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.dialog.ConfirmDialog;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.pageFragment.listener.ShareListener;
import com.evdefen.record.utils.ClickableTextHelper;
import com.evdefen.record.utils.ErrorCodeHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FriendRequestViewHolder extends RecyclerView.ViewHolder {
    /**
     * Set on every bind() and read only when an accept response arrives, as the context for the
     * ErrorCodeHandler that judges the error code.
     */
    private Activity activity;
    private final TextView messageView;

    public FriendRequestViewHolder(View view) {
        super(view);
        view = view.findViewById(R.id.textView);
        this.messageView = (TextView) view;
    }

    /**
     * Sends an acceptance for the sender's userIdx. A nonempty error code that handleErrorCode() accepts
     * hides the buttons and appends the success text to the nickname. Any other result tells the
     * adapter the row is handled and hides the whole row.
     */
    private final void acceptFriendRequest(ResponseData.AlarmListData alarmListData, ConstraintLayout constraintLayout, TextView textView, String str, NotificationAdapter notificationAdapter) {
        FriendsInterface friendsInterface = NetworkManager.INSTANCE.getRetrofitService$app_release(FriendsInterface.class);
        String userIdx = alarmListData.getUserIdx();
        // A null userIdx returns here, before any request is sent.
        if (userIdx == null) {
            return;
        }
        // enqueue returns at once, so the row keeps its buttons until one of the callbacks below
        // runs.
        friendsInterface.responseApplyForFriend(userIdx).enqueue(new Callback<ResponseData.NotResultResponseData>() {
            @Override
            public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t) {
                // A network failure is only logged: nothing in the row changes, and the buttons
                // stay visible so agree can be tapped again.
                com.orhanobut.logger.Logger.d(t.toString());
            }

            @Override
            public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response) {
                com.orhanobut.logger.Logger.d(String.valueOf(response.body()));
                ResponseData.NotResultResponseData data = response.body();
                ResponseData.NotResponseData message;
                ResponseData.ResponseResultData resultData;
                String errorCode;
                // A missing body, message or result data at any level leaves errorCode null, and a
                // null code takes the else branch below, which hides the row.
                if (data != null && (message = data.getMessage()) != null && (resultData = message.getResultData()) != null) {
                    errorCode = resultData.getErrorCode();
                } else {
                    errorCode = null;
                }
                // A null or empty code skips handleErrorCode() entirely.
                if (errorCode != null && errorCode.length() != 0 && new ErrorCodeHandler(activity).handleErrorCode(errorCode)) {
                    // Accepted: the row's item is a friend from now on; hide the buttons and show the success message
                    alarmListData.setFriendYN("y");
                    // 8 is View.GONE, so the button container is removed from the layout rather
                    // than left as blank space.
                    constraintLayout.setVisibility(8);
                    View view = FriendRequestViewHolder.this.itemView;
                    ((Button) view.findViewById(ResourceIds.Id.btn_agree)).setVisibility(8);
                    ((Button) view.findViewById(ResourceIds.Id.btn_reject)).setVisibility(8);
                    TextView messageText = (TextView) view.findViewById(ResourceIds.Id.textView);
                    // With nickname N, the text becomes N followed by the success string, which
                    // replaces the pending-request message that bind() built.
                    messageText.setText(str + view.getResources().getString(R.string.success_apply_text));
                } else {
                    // The position is read when the response arrives, not when agree was tapped,
                    // so it reflects the holder's place in the list at that moment.
                    notificationAdapter.removeItem(FriendRequestViewHolder.this.getAdapterPosition());
                    FriendRequestViewHolder.this.itemView.setVisibility(8);
                }
                // postInvalidate() schedules a redraw of the row after its visibility and text
                // have changed.
                FriendRequestViewHolder.this.itemView.postInvalidate();
            }
        });
    }

    /**
     * Sends a rejection for the sender's userIdx. Only an error code of exactly "0" changes
     * anything: the adapter removes position i, and the row loses both buttons and shows the
     * rejection text. Any other code, a missing body, a null userIdx or a network failure leaves
     * the row as it was.
     */
    private final void rejectFriendRequest(ResponseData.AlarmListData alarmListData, int i, NotificationAdapter notificationAdapter) {
        FriendsInterface friendsInterface = NetworkManager.INSTANCE.getRetrofitService$app_release(FriendsInterface.class);
        String userIdx = alarmListData.getUserIdx();
        if (userIdx != null) {
            friendsInterface.requestRejectionFriend(userIdx).enqueue(new Callback<ResponseData.NotResultResponseData>() {
                @Override
                public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t) {
                    com.orhanobut.logger.Logger.d(t.toString());
                }

                @Override
                public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response) {
                    com.orhanobut.logger.Logger.d(response.body() + ", " + alarmListData.getUserIdx());
                    ResponseData.NotResultResponseData data = response.body();
                    ResponseData.NotResponseData message;
                    ResponseData.ResponseResultData resultData;
                    String errorCode;
                    if (data != null && (message = data.getMessage()) != null && (resultData = message.getResultData()) != null) {
                        errorCode = resultData.getErrorCode();
                    } else {
                        errorCode = null;
                    }
                    // Error code "0" means the rejection went through
                    if ("0".equals(errorCode)) {
                        // i is the position captured when reject was tapped and then carried
                        // through the dialog; unlike the accept path, it is not re-read when the
                        // response arrives.
                        notificationAdapter.removeItem(i);
                        View view = FriendRequestViewHolder.this.itemView;
                        ((Button) view.findViewById(ResourceIds.Id.btn_agree)).setVisibility(8);
                        ((Button) view.findViewById(ResourceIds.Id.btn_reject)).setVisibility(8);
                        TextView messageText = (TextView) view.findViewById(ResourceIds.Id.textView);
                        Context context = view.getContext();
                        messageText.setText(String.valueOf(context.getResources().getString(R.string.rejection_apply_text)));
                        FriendRequestViewHolder.this.itemView.postInvalidate();
                    }
                }
            });
        }
    }

    /**
     * Asks before rejecting. The listener built here first dismisses the dialog and then calls
     * rejectFriendRequest with the same item, position and adapter. ConfirmDialog receives the
     * question, the confirm and cancel texts, and this listener.
     */
    public final void showRejectDialog(ResponseData.AlarmListData alarmListData, int i, NotificationAdapter notificationAdapter) {
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                rejectFriendRequest(alarmListData, i, notificationAdapter);
            }
        };
        View view = this.itemView;
        Context context = view.getContext();
        String question = this.itemView.getContext().getResources().getString(R.string.question_rejection);
        String confirm = this.itemView.getContext().getResources().getString(R.string.confirm);
        String string = this.itemView.getContext().getResources().getString(R.string.cancel);
        new ConfirmDialog(context, null, question, confirm, string, onClickListener).show();
    }

    public final void bind(ResponseData.AlarmListData alarmListData, Activity activity, NotificationAdapter notificationAdapter, ShareListener shareListener) {
        View view = this.itemView;
        // A row that a failed accept set to GONE would stay hidden when the holder is reused, so
        // it is made visible again here (0 is View.VISIBLE).
        view.setVisibility(0);
        this.activity = activity;
        String img_url = alarmListData.getImgUrl();
        // A null or empty image path loads the bundled placeholder drawable. Otherwise the path is
        // appended to the CDN address.
        GlideRequest<Drawable> request = (img_url == null || img_url.length() == 0
                ? ImageLoader.with(activity).load(Integer.valueOf(R.drawable.upload_not_usre_one))
                : ImageLoader.with(activity).load(NetworkManager.getCdnUrl() + alarmListData.getImgUrl()))
                .apply(com.bumptech.glide.request.RequestOptions.circleCropTransform());
        request.into((ImageView) this.itemView.findViewById(ResourceIds.Id.imageView));
        ((ImageView) this.itemView.findViewById(ResourceIds.Id.imageView)).setOnClickListener(new ImageClickListener(alarmListData, shareListener));
        // String.valueOf turns a null nickname into the text "null". The agree handler captures
        // str and later reuses it as the prefix of the success message.
        final String str = String.valueOf(alarmListData.getNickName());
        // If friendYN is neither empty nor "y", questMsg stays empty, so the text is the nickname
        // alone and the button container keeps whatever visibility the reused view had.
        String questMsg = "";
        CharSequence friendYN = alarmListData.getFriendYN();
        if (friendYN == null || friendYN.length() == 0) {
            // Pending request: show the accept/reject buttons
            questMsg = activity.getResources().getString(R.string.notification_msg2);
            ConstraintLayout constraintLayout = (ConstraintLayout) this.itemView.findViewById(ResourceIds.Id.btn_layout);
            constraintLayout.setVisibility(0);
            ((Button) this.itemView.findViewById(ResourceIds.Id.btn_agree)).setVisibility(0);
            ((Button) this.itemView.findViewById(ResourceIds.Id.btn_reject)).setVisibility(0);
        } else if ("y".equals(alarmListData.getFriendYN())) {
            // "y" marks a request that has already been accepted, so the container holding both
            // buttons is hidden.
            questMsg = activity.getResources().getString(R.string.notification_msg3);
            ConstraintLayout constraintLayout = (ConstraintLayout) this.itemView.findViewById(ResourceIds.Id.btn_layout);
            constraintLayout.setVisibility(8);
        }
        TextView textView = (TextView) this.itemView.findViewById(ResourceIds.Id.textView);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        stringBuilder.append(questMsg);
        // Example: when friendYN is "y", the text is the nickname immediately followed by
        // notification_msg3, with no separator added here.
        textView.setText(stringBuilder.toString());
        ((Button) this.itemView.findViewById(ResourceIds.Id.btn_agree)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The button layout and text view are looked up at click time from itemView and
                // handed to acceptFriendRequest.
                ConstraintLayout buttonLayout = (ConstraintLayout) itemView.findViewById(ResourceIds.Id.btn_layout);
                TextView messageText = (TextView) itemView.findViewById(ResourceIds.Id.textView);
                acceptFriendRequest(alarmListData, buttonLayout, messageText, str, notificationAdapter);
            }
        });
        ((Button) this.itemView.findViewById(ResourceIds.Id.btn_reject)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                // The adapter position is read when reject is tapped and passed unchanged through
                // the dialog to rejectFriendRequest.
                showRejectDialog(alarmListData, getAdapterPosition(), notificationAdapter);
            }
        });
        ((TextView) this.itemView.findViewById(ResourceIds.Id.textView)).setOnClickListener(new TextClickListener(alarmListData, shareListener));
        this.itemView.setOnClickListener(new ItemClickListener(alarmListData, shareListener));
        // This runs after setText and after the text view's click listener is installed, so it
        // works on the final nickname-plus-message text, together with the sender's userIdx.
        new ClickableTextHelper(activity).makeClickable((TextView) this.itemView.findViewById(ResourceIds.Id.textView), str, alarmListData.getUserIdx(), shareListener);
    }
}
