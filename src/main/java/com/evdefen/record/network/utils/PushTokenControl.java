/*
 * Sends a push token to the server asynchronously through the shared Retrofit user service and
 * only logs the outcome. requestPushToken wraps the string in a PushTokenBody and enqueues the
 * call; nothing is returned or retried.
 */
package com.evdefen.record.network.utils;

import com.orhanobut.logger.Logger;
import com.evdefen.record.network.NetworkManager;
import com.evdefen.record.network.all_interface.UserInterface;
import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PushTokenControl {
    public final void requestPushToken(String str) {

        // enqueue request
        NetworkManager.INSTANCE.getRetrofitService$app_release(UserInterface.class).requestPushToken(new RequestBodyData.PushTokenBody(str)).enqueue(new Callback<ResponseData.NotResultResponseData>() {

            // on Failure
            @Override
            public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable t) {

                // Network or conversion failures only reach the debug log, so the caller never
                // learns the token was not stored.
                Logger.d(String.valueOf(t));

            }

            // on response
            @Override
            public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response) {

                // For an unsuccessful HTTP status, Retrofit's body() is null, so this logs "null"
                // rather than an error.
                Logger.d(String.valueOf(response.body()));

            }

        });

    }
}
