/*
 * Logs the user out in two stages: it asks the server to clear the push token, and only when a
 * reply arrives does it wipe local state and relaunch from SplashActivity. The request is queued
 * through Retrofit's enqueue, so logout returns before anything else happens. restartApp ends by
 * killing the process, so nothing runs after it.
 */
package com.evdefen.record.utils;

import android.app.Activity;
import android.content.Intent;

import com.evdefen.record.ImageLoader;
import com.evdefen.record.Preferences;
import com.evdefen.record.R;
import com.evdefen.record.dialog.ConfirmDialog;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;
import com.evdefen.record.user.activity.SplashActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LogoutHandler {
    private final Activity activity;

    public LogoutHandler(Activity act) {
        activity = act;
    }

    /**
     * Clears the push token on the server by sending an empty one. Only a response reaches
     * restartApp, and Retrofit delivers HTTP error statuses there too. On a network failure a
     * dialog is shown and the user stays logged in.
     */
    private final void logoutFromServer() {
        NetworkManager.INSTANCE
                .getRetrofitService$app_release(UserInterface.class)
                .requestPushToken(new RequestBodyData.PushTokenBody(""))
                .enqueue(new Callback<ResponseData.NotResultResponseData>() {
                    @Override
                    public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t) {
                        com.orhanobut.logger.Logger.d(String.valueOf(t));
                        ConfirmDialog dialog = new ConfirmDialog(
                                activity,
                                activity.getResources().getString(R.string.network_error),
                                activity.getResources().getString(R.string.network_error_msg),
                                activity.getResources().getString(R.string.confirm),
                                null,
                                DismissClickListener.INSTANCE
                        );
                        dialog.show();
                    }

                    @Override
                    public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response) {
                        // Retrofit's body() is null for HTTP error statuses, so this may log
                        // "null" and still restart.
                        com.orhanobut.logger.Logger.d(String.valueOf(response.body()));
                        restartApp();
                    }
                });
    }

    private final void restartApp() {
        // Local caches and preferences are cleared before SplashActivity is started, so the
        // relaunch does not read the old values.
        ImageLoader.get(activity).clearMemory();
        Preferences.INSTANCE.clear();
        // finishAffinity closes this activity and those below it in the task with the same
        // affinity, so Back cannot return to logged-in screens.
        activity.finishAffinity();

        Intent intent = new Intent(activity, SplashActivity.class);
        activity.startActivity(intent);

        activity.overridePendingTransition(R.anim.not_move_activity, R.anim.not_move_activity);

        // Killing the process means no static or in-memory state of this process survives. exit
        // does not return, so the throw below is never reached.
        System.exit(0);
        throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
    }

    /**
     * Returns immediately, before the server replies.
     */
    public final void logout() {
        logoutFromServer();
    }
}
