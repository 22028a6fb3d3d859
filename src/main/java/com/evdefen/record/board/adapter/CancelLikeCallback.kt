/*
 * Handles the reply to a cancel-like request for one compound button: only error code "0" sets it
 * unchecked, while failures and any other code are just logged.
 */
package com.evdefen.record.board.adapter

import android.widget.CompoundButton
import com.orhanobut.logger.Logger
import com.evdefen.record.network.data.ResponseData.NotResultResponseData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CancelLikeCallback(private val changeCompoundButton: CompoundButton) : Callback<NotResultResponseData> {
    override fun onFailure(call: Call<NotResultResponseData>, t: Throwable) {
        Logger.d(t.toString())
    }

    override fun onResponse(
        call: Call<NotResultResponseData>,
        response: Response<NotResultResponseData>
    ) {
        Logger.d(response.body()?.message.toString())
        // A null body or missing result data gives a null code, which matches no branch, as do
        // "-2" and "-3".
        val errorCode = response.body()?.message?.resultData?.errorCode
        when (errorCode) {
            "0" -> changeCompoundButton.isChecked = false // 정상
            "-2" -> { }
            "-3" -> { }
        }
    }

}
