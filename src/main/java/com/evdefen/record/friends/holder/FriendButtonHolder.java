/*
 * Drives the single friend-action button in a RecyclerView row: bind finds the button, stores the
 * activity, target id and mode, and then styles the button from that mode. A click dispatches on
 * the mode: "n", "r" and "t" each send a request through FriendsInterface, "y" asks for
 * confirmation before sending one, and "b" and "m" send none. Each request's callback rewrites the
 * shared friendMode field and restyles the button, so the button follows the server's answer
 * rather than the click. bind must run before any click, updateFriendMode or callback, because
 * button, activity and targetIdx start unset and reading them throws until then.
 */
package com.evdefen.record.friends.holder;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import com.orhanobut.logger.Logger;
import com.evdefen.record.R;
import com.evdefen.record.ResourceIds;
import com.evdefen.record.dialog.ConfirmDialog;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.FriendsInterface;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.utils.ErrorCodeHandler;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FriendButtonHolder extends RecyclerView.ViewHolder {
    private Activity activity;
    /**
     * Starts as "" so buttonStyle and the click dispatch see a non-null string before bind; ""
     * matches no mode and falls to the defaults.
     */
    private String friendMode;
    private Button button;
    /**
     * Id of the other user; it is the only argument of every FriendsInterface call here and stays
     * null until bind.
     */
    private String targetIdx;
    /**
     * Built once per holder and attached again on each bind, so a rebound row reuses the same
     * listener object.
     */
    private final View.OnClickListener clickListener;
    
    public FriendButtonHolder(final View itemView) {
        super(itemView);
        Intrinsics.checkParameterIsNotNull((Object)itemView, "itemView");
        this.friendMode = "";
        // Friend modes: "n" none, "r" request sent, "t" request received, "y" friends, "b" blocked; "m" has no action
        this.clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final String mode = getFriendMode(FriendButtonHolder.this);
                // The hash is tested first and then confirmed with equals, so another string with
                // the same hash falls through to no action; a one-letter string's hash is its char
                // code, so 98 pairs with "b", 114 with "r", 116 with "t", 121 with "y", 110 with
                // "n" and 109 with "m".
                final int hashCode = mode.hashCode();
                dispatch: {
                    if (hashCode != 98) {
                        if (hashCode != 114) {
                            if (hashCode != 116) {
                                if (hashCode != 121) {
                                    switch (hashCode) {
                                        default: {
                                            // Any mode outside the six, including the initial "",
                                            // ends here with no request and no restyle.
                                            break dispatch;
                                        }
                                        case 110: {
                                            if (!mode.equals("n")) {
                                                break dispatch;
                                            }
                                            // The mode stays "n" while the request is in flight;
                                            // only the callback moves it on.
                                            applyRequest(FriendButtonHolder.this);
                                            break;
                                        }
                                        case 109: {
                                            if (!mode.equals("m")) {
                                                break dispatch;
                                            }
                                            break;
                                        }
                                    }
                                }
                                else if (mode.equals("y")) {
                                    // "y" does not call the server directly; it opens a confirm
                                    // dialog, and only that dialog's listener sends the off
                                    // request.
                                    openOffDialog(FriendButtonHolder.this);
                                }
                            }
                            else if (mode.equals("t")) {
                                handleAccepted(FriendButtonHolder.this);
                            }
                        }
                        else if (mode.equals("r")) {
                            cancelRequest(FriendButtonHolder.this);
                        }
                    }
                    else if (mode.equals("b")) {
                        handleBlocked(FriendButtonHolder.this);
                    }
                }
            }
        };
    }
    
    /**
     * Changes the mode and restyles at once, unlike setFriendMode; it must follow bind because
     * updateButton throws while the button is unset.
     */
    public final void updateFriendMode(final String friendMode) {
        Intrinsics.checkParameterIsNotNull((Object)friendMode, "str");
        this.friendMode = friendMode;
        this.updateButton();
    }
    
    /**
     * Must be called for each row before anything else, since it is the only place that sets
     * button, activity and targetIdx.
     */
    public final void bind(final Activity activity, final String targetIdx, final String friendMode) {
        Intrinsics.checkParameterIsNotNull((Object)activity, "act");
        Intrinsics.checkParameterIsNotNull((Object)targetIdx, "targetIdx");
        Intrinsics.checkParameterIsNotNull((Object)friendMode, "friendMode");
        final View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object)itemView, "itemView");
        // The button is looked up again on every bind, so a recycled item view receives this row's
        // listener and style.
        final Button button = (Button)itemView.findViewById(ResourceIds.Id.btn3);
        Intrinsics.checkExpressionValueIsNotNull((Object)button, "itemView.btn3");
        this.button = button;
        final Button button2 = this.button;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btn");
        }
        button2.setOnClickListener(this.clickListener);
        this.activity = activity;
        this.targetIdx = targetIdx;
        this.friendMode = friendMode;
        // Styling last means the button already carries the new mode's text and colors when the
        // row is shown.
        this.updateButton();
    }
    
    private final void updateButton() {
        // The three ids are read by position, so any change to the array order in buttonStyle has
        // to be matched by the indices below.
        final Integer[] buttonStyle = this.buttonStyle();
        final Button button = this.button;
        if (button == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btn");
        }
        final View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object)itemView, "itemView");
        button.setText((CharSequence)itemView.getResources().getString((int)buttonStyle[0]));
        final Button button2 = this.button;
        if (button2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btn");
        }
        final View itemView2 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object)itemView2, "itemView");
        button2.setBackground(itemView2.getResources().getDrawable((int)buttonStyle[1]));
        final Button button3 = this.button;
        if (button3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btn");
        }
        final View itemView3 = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object)itemView3, "itemView");
        button3.setTextColor(itemView3.getResources().getColorStateList((int)buttonStyle[2]));
    }
    
    // Returns { text, background, text color } resource ids for the current mode
    private final Integer[] buttonStyle() {
        final String friendMode = this.friendMode;
        final int hashCode = friendMode.hashCode();
        // These defaults serve "n", "m" and any unknown mode: request text, black rounded
        // background, white text. For example "t" ends with response_friend, rounded_button and
        // colorBlack, while "y" and "b" change only the text and keep the black background with
        // white text.
        int textRes = R.string.request_friend;
        int colorRes = R.color.colorWhite;
        int backgroundRes = R.drawable.rounded_button_black;
        select: {
            if (hashCode != 98) {
                if (hashCode != 114) {
                    if (hashCode != 116) {
                        if (hashCode != 121) {
                            switch (hashCode) {
                                default: {
                                    break select;
                                }
                                case 110: {
                                    if (!friendMode.equals("n")) {
                                        break select;
                                    }
                                    break;
                                }
                                case 109: {
                                    if (!friendMode.equals("m")) {
                                        break select;
                                    }
                                    break;
                                }
                            }
                        }
                        else if (friendMode.equals("y")) {
                            textRes = R.string.friend_text;
                            break select;
                        }
                    }
                    else if (friendMode.equals("t")) {
                        textRes = R.string.response_friend;
                        colorRes = R.color.colorBlack;
                        backgroundRes = R.drawable.rounded_button;
                        break select;
                    }
                }
                else if (friendMode.equals("r")) {
                    textRes = R.string.cancel_request_friend;
                    colorRes = R.color.colorBlack;
                    backgroundRes = R.drawable.rounded_button;
                    break select;
                }
            }
            else if (friendMode.equals("b")) {
                textRes = R.string.blocked_user;
            }
        }
        return new Integer[] { textRes, backgroundRes, colorRes };
    }
    
    private final void showOffDialog() {
        final View itemView = this.itemView;
        Intrinsics.checkExpressionValueIsNotNull((Object)itemView, "itemView");
        final Context context = itemView.getContext();
        // With no context the dialog is skipped and nothing is sent, so the mode stays "y".
        if (context != null) {
            final View itemView2 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object)itemView2, "itemView");
            final String message = itemView2.getResources().getString(R.string.off_question_msg);
            final View itemView3 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object)itemView3, "itemView");
            final String okText = itemView3.getResources().getString(R.string.off);
            Intrinsics.checkExpressionValueIsNotNull((Object)okText, "itemView.resources.getString(R.string.off)");
            final View itemView4 = this.itemView;
            Intrinsics.checkExpressionValueIsNotNull((Object)itemView4, "itemView");
            final String cancelText = itemView4.getResources().getString(R.string.cancel);
            new ConfirmDialog(context, null, message, okText, cancelText, (DialogInterface.OnClickListener)new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(final DialogInterface dialogInterface, final int which) {
                    // Dismisses before sending; the mode is not changed here, only when the off
                    // call's response arrives.
                    dialogInterface.dismiss();
                    requestOff(FriendButtonHolder.this);
                }
            }).show();
        }
    }
    
    private final void sendOffRequest() {
        final FriendsInterface friendsInterface = (FriendsInterface)NetworkManager.INSTANCE.getRetrofitService$app_release((Class)FriendsInterface.class);
        final String targetIdx = this.targetIdx;
        if (targetIdx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("targetIdx");
        }
        // enqueue returns at once; the holder's mode and button change only inside onResponse.
        friendsInterface.requestOffFriend(targetIdx).enqueue((Callback)new Callback<ResponseData.NotResultResponseData>() {
            @Override
            public void onFailure(final Call<ResponseData.NotResultResponseData> call, final Throwable t) {
                Intrinsics.checkParameterIsNotNull((Object)call, "call");
                Intrinsics.checkParameterIsNotNull((Object)t, "t");
                // A network failure is only logged; the mode and button stay as they were before
                // the click.
                Logger.d(t.toString());
            }
            
            @Override
            public void onResponse(final Call<ResponseData.NotResultResponseData> call, final Response<ResponseData.NotResultResponseData> response) {
                Intrinsics.checkParameterIsNotNull((Object)call, "call");
                Intrinsics.checkParameterIsNotNull((Object)response, "response");
                final ResponseData.NotResultResponseData notResultResponseData = response.body();
                final ResponseData.NotResponseData message = (notResultResponseData != null) ? notResultResponseData.getMessage() : null;
                final ResponseData.ResponseResultData resultData = (message != null) ? message.getResultData() : null;
                String errorCode;
                if (resultData != null) {
                    errorCode = resultData.getErrorCode();
                }
                else {
                    errorCode = null;
                }
                // Success here is an error code of exactly "0", compared directly without
                // ErrorCodeHandler; any other code, a missing body or a missing result leaves the
                // mode unchanged.
                if (Intrinsics.areEqual((Object)errorCode, (Object)"0")) {
                    setFriendMode(FriendButtonHolder.this, "n");
                    // setFriendMode alone does not touch the button, so the refresh is needed for
                    // the new mode to show.
                    refreshButton(FriendButtonHolder.this);
                }
            }
        });
    }
    
    private final void sendApplyRequest() {
        final FriendsInterface friendsInterface = (FriendsInterface)NetworkManager.INSTANCE.getRetrofitService$app_release((Class)FriendsInterface.class);
        final String targetIdx = this.targetIdx;
        if (targetIdx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("targetIdx");
        }
        friendsInterface.requestApplyForFriend(targetIdx).enqueue((Callback)new Callback<ResponseData.NotResultResponseData>() {
            @Override
            public void onFailure(final Call<ResponseData.NotResultResponseData> call, final Throwable t) {
                Intrinsics.checkParameterIsNotNull((Object)call, "call");
                Intrinsics.checkParameterIsNotNull((Object)t, "t");
                Logger.d(t.toString());
            }
            
            @Override
            public void onResponse(final Call<ResponseData.NotResultResponseData> call, final Response<ResponseData.NotResultResponseData> response) {
                Intrinsics.checkParameterIsNotNull((Object)call, "call");
                Intrinsics.checkParameterIsNotNull((Object)response, "response");
                final ResponseData.NotResultResponseData notResultResponseData = response.body();
                String errorCode = null;
                if (notResultResponseData != null) {
                    final ResponseData.NotResponseData message = notResultResponseData.getMessage();
                    if (message != null) {
                        final ResponseData.ResponseResultData resultData = message.getResultData();
                        if (resultData != null) {
                            errorCode = resultData.getErrorCode();
                        }
                    }
                }
                // The mode moves to "r" only when a code is present and ErrorCodeHandler, built
                // with the bound activity, returns true for it; otherwise the button keeps "n".
                if (errorCode != null && new ErrorCodeHandler(getActivity(FriendButtonHolder.this)).handleErrorCode(errorCode)) {
                    setFriendMode(FriendButtonHolder.this, "r");
                    refreshButton(FriendButtonHolder.this);
                }
            }
        });
    }
    
    private final void sendCancelRequest() {
        final FriendsInterface friendsInterface = (FriendsInterface)NetworkManager.INSTANCE.getRetrofitService$app_release((Class)FriendsInterface.class);
        final String targetIdx = this.targetIdx;
        if (targetIdx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("targetIdx");
        }
        friendsInterface.requestCancelFriend(targetIdx).enqueue((Callback)new Callback<ResponseData.NotResultResponseData>() {
            @Override
            public void onFailure(final Call<ResponseData.NotResultResponseData> call, final Throwable t) {
                Intrinsics.checkParameterIsNotNull((Object)call, "call");
                Intrinsics.checkParameterIsNotNull((Object)t, "t");
                Logger.d(t.toString());
            }
            
            @Override
            public void onResponse(final Call<ResponseData.NotResultResponseData> call, final Response<ResponseData.NotResultResponseData> response) {
                Intrinsics.checkParameterIsNotNull((Object)call, "call");
                Intrinsics.checkParameterIsNotNull((Object)response, "response");
                final ResponseData.NotResultResponseData notResultResponseData = response.body();
                // Logs the response message first; body() is read a second time below to extract
                // the error code.
                Logger.d(String.valueOf((notResultResponseData != null) ? notResultResponseData.getMessage() : null));
                final ResponseData.NotResultResponseData notResultResponseData2 = response.body();
                String errorCode = null;
                if (notResultResponseData2 != null) {
                    final ResponseData.NotResponseData message = notResultResponseData2.getMessage();
                    if (message != null) {
                        final ResponseData.ResponseResultData resultData = message.getResultData();
                        if (resultData != null) {
                            errorCode = resultData.getErrorCode();
                        }
                    }
                }
                final CharSequence charSequence = errorCode;
                // Unlike the other callbacks, this one always sets a mode: a non-empty code
                // accepted by the handler gives "n", while an empty or missing code, a rejected
                // code or a missing body gives "r".
                if (!(charSequence == null || charSequence.length() == 0) && new ErrorCodeHandler(getActivity(FriendButtonHolder.this)).handleErrorCode(errorCode)) {
                    setFriendMode(FriendButtonHolder.this, "n");
                }
                else {
                    setFriendMode(FriendButtonHolder.this, "r");
                }
                // The refresh runs on both branches, so the button is restyled even when the
                // cancel is refused.
                refreshButton(FriendButtonHolder.this);
            }
        });
    }
    
    private final void onAccepted() {
        // Accepts the request this user sent, with the call the request lists use.
        final FriendsInterface friendsInterface = (FriendsInterface)NetworkManager.INSTANCE.getRetrofitService$app_release((Class)FriendsInterface.class);
        final String targetIdx = this.targetIdx;
        if (targetIdx == null) {
            Intrinsics.throwUninitializedPropertyAccessException("targetIdx");
        }
        // Sends responseApplyForFriend for targetIdx; a handled code moves the mode from "t" to
        // "y".
        friendsInterface.responseApplyForFriend(targetIdx).enqueue((Callback)new Callback<ResponseData.NotResultResponseData>() {
            @Override
            public void onFailure(final Call<ResponseData.NotResultResponseData> call, final Throwable t) {
                // Failure is only logged, so the mode stays "t" and the button is not restyled.
                Logger.d(t.toString());
            }

            @Override
            public void onResponse(final Call<ResponseData.NotResultResponseData> call, final Response<ResponseData.NotResultResponseData> response) {
                final ResponseData.NotResultResponseData body = response.body();
                final ResponseData.NotResponseData message = (body != null) ? body.getMessage() : null;
                final ResponseData.ResponseResultData resultData = (message != null) ? message.getResultData() : null;
                final String errorCode = (resultData != null) ? resultData.getErrorCode() : null;
                // Same rule as the apply call: a null code or a false result from the handler
                // changes nothing.
                if (errorCode != null && new ErrorCodeHandler(getActivity(FriendButtonHolder.this)).handleErrorCode(errorCode)) {
                    setFriendMode(FriendButtonHolder.this, "y");
                    refreshButton(FriendButtonHolder.this);
                }
            }
        });
    }
    
    private final void onBlocked() {
    }
    
    /**
     * These static forwarders let the anonymous listeners reach the holder's private members and
     * state.
     */
    public static final void requestOff(final FriendButtonHolder friendButtonHolder) {
        friendButtonHolder.sendOffRequest();
    }
    
    /**
     * Stores the mode only; callbacks follow it with refreshButton, and updateFriendMode is the
     * public path that does both.
     */
    public static final void setFriendMode(final FriendButtonHolder friendButtonHolder, final String friendMode) {
        friendButtonHolder.friendMode = friendMode;
    }
    
    public static final String getFriendMode(final FriendButtonHolder friendButtonHolder) {
        return friendButtonHolder.friendMode;
    }
    
    public static final void refreshButton(final FriendButtonHolder friendButtonHolder) {
        friendButtonHolder.updateButton();
    }
    
    /**
     * Throws if bind has not stored an activity yet; every ErrorCodeHandler in this class takes
     * its activity from here.
     */
    public static final Activity getActivity(final FriendButtonHolder friendButtonHolder) {
        final Activity activity = friendButtonHolder.activity;
        if (activity == null) {
            Intrinsics.throwUninitializedPropertyAccessException("activity");
        }
        return activity;
    }
    
    public static final void openOffDialog(final FriendButtonHolder friendButtonHolder) {
        friendButtonHolder.showOffDialog();
    }
    
    public static final void handleBlocked(final FriendButtonHolder friendButtonHolder) {
        friendButtonHolder.onBlocked();
    }
    
    public static final void cancelRequest(final FriendButtonHolder friendButtonHolder) {
        friendButtonHolder.sendCancelRequest();
    }
    
    public static final void handleAccepted(final FriendButtonHolder friendButtonHolder) {
        friendButtonHolder.onAccepted();
    }
    
    public static final void applyRequest(final FriendButtonHolder friendButtonHolder) {
        friendButtonHolder.sendApplyRequest();
    }
}
