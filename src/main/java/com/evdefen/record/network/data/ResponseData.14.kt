package com.evdefen.record.network.data

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

import java.util.ArrayList

data class ResponseData (
    val code: String,
    val description: String,
    val message: String
) {

    @Parcelize
    data class UnRegisterData(
        val code: String,
        val description: String,
        val message: String
    ) : Parcelable

    /**
     * response may be null, so check it before reading friend data.
     */
    data class FriendsListResponse (
        val response : FriendsListRes?,
        val resultData : ResponseResultData
    )

    /**
     * Both lists may be null. The count comes as a String from the server and is not taken from
     * either list's size.
     */
    data class FriendsListRes(
        val friendData : ArrayList<FriendsListData>?,
        val friendTotalCount : String,
        val nonMemberData : ArrayList<NonMemberData>?
    )

    @Parcelize
    data class FriendsListData (
        val friendIdx      : String?,
        val userIdx        : String?,
        val targetIdx      : String?,
        val friendYN       : String?,
        val viewPostIdx    : String?,
        val createDate     : String?,
        val targetNickName : String?,
        val targetImgUrl   : String?
    ) : Parcelable

    data class NonFriendsListResponse(
        val response : ArrayList<NonMemberData>?,
        val resultData : ResponseResultData
    )

    data class NonMemberData(
        val nonIdx      : String,
        val userIdx     : String,
        val nickName    : String,
        val createDate  : String
    )

    /**
     * Here message carries the payload object, not text, unlike ResponseData.
     */
    data class NonFriendsListResponseData (
        val code: String,
        val status: String,
        val message: NonFriendsListResponse
    )
    /**
     * Parcelize needs every field to be parcelable, so ResponseResultData has to stay parcelable
     * or this stops compiling.
     */
    @Parcelize
    data class SearchFriendResponse(
        val response: ArrayList<FriendsListData>,
        val resultData: ResponseResultData
    ) : Parcelable

    data class SearchFriendResponseData(
        val code: String,
        val status: String,
        val message: SearchFriendResponse
    )
}
