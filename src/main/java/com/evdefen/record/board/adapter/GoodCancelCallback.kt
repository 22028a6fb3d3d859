/*
 * Handles the server's answer to a like cancel for one switch. Only an errorCode of "0" changes
 * anything, by turning the switch off; other codes, a missing body and failures are only logged.
 */
package com.evdefen.record.board.adapter

import android.widget.CompoundButton
import com.orhanobut.logger.Logger
import com.evdefen.record.network.all_interface.MinihomePageInterface
import com.evdefen.record.network.data.ResponseData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GoodCancelCallback  (private val ref: MinihomePageInterface, private val button: CompoundButton)
    : Callback<ResponseData.NotResultResponseData> {
    override fun onFailure(call: Call<ResponseData.NotResultResponseData>, t: Throwable) {
        Logger.d(t.toString())
    }

    override fun onResponse(
        call: Call<ResponseData.NotResultResponseData>,
        response: Response<ResponseData.NotResultResponseData>
    ) {
        val result = response.body()
        val code = result?.message?.resultData?.errorCode
        Logger.d(result?.message.toString())
        when (code) {
            "0" -> {
                // CompoundButton notifies only on a real change, so a switch the user already
                // turned off stays quiet and no second cancel is sent.
                button.isChecked = false
            }
            "-2" -> {
            }
            "-3" -> {
            }
        }
    }
}
