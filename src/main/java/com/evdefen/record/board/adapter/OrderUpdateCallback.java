/*
 * Receives the result of an album order update and only logs it: a network failure logs the
 * throwable, and a reply logs the body's message.
 */
package com.evdefen.record.board.adapter;

import com.evdefen.record.network.data.ResponseData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class OrderUpdateCallback implements Callback<ResponseData.NotResultResponseData> {
    OrderUpdateCallback() {
    }

    @Override
    public void onFailure(Call<ResponseData.NotResultResponseData> call, Throwable th) {
        com.orhanobut.logger.Logger.d(String.valueOf(th));
    }

    @Override
    public void onResponse(Call<ResponseData.NotResultResponseData> call, Response<ResponseData.NotResultResponseData> response) {
        // Retrofit gives a null body for an unsuccessful HTTP status, and in that case the literal
        // text null is logged.
        ResponseData.NotResultResponseData notResultResponseData = response.body();
        com.orhanobut.logger.Logger.d(String.valueOf(notResultResponseData != null ? notResultResponseData.getMessage() : null));
    }
}
