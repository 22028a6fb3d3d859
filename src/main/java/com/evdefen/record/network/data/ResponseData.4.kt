package com.evdefen.record.network.data

import java.util.ArrayList

/**
 * Response data holders for the alarm list, push token, push preference and
 * first-call responses.
 */
class ResponseData {
    data class AlarmListResponseData(
        val code: String,
        val status: String,
        val message: AlarmListResponse
    )

    data class AlarmListResponse(
        val response: AlarmListResData,
        val resultData: ResponseResultData
    )

    /**
     * alertList is nullable, so a missing list must be handled apart from alertTotalCount.
     */
    data class AlarmListResData(
        val alertList: ArrayList<AlarmListData>?,
        val alertTotalCount: Int
    )

    /**
     * date is the only var field, so it can be changed after the object is built. createDate is
     * the only string declared non-null.
     */
    data class AlarmListData(
        val alertIdx : String?,
        val userIdx : String?,
        val targetIdx : String?,
        val category: String?,
        val nickName: String?,
        val msg: String?,
        val imgUrl : String?,
        val moveValue : String?,
        val createDate: String,
        val friendYN : String?,
        var date : String?
    )

    /**
     * Token refresh and push preference responses share the CerNumResponse message type.
     */
    data class RefreshPushTokenResponseData(
        val code: String,
        val status: String,
        val message: CerNumResponse
    )

    data class SavePushPreferenceResponseData(
        val code: String,
        val status: String,
        val message: CerNumResponse
    )

    data class ResponseCallOfFirst(
        val code: String,
        val status: String,
        val message: CallOfFirstMessage
    )

    data class CallOfFirstMessageRes(val cdnUrl: String,val enotice: String,val notice: String)

}
