package com.evdefen.record.network.data

import java.util.ArrayList

/**
 * Holds only nested data classes and no state of its own.
 */
class ResponseData {

    data class ResponseResultData(
        val errorYn : String,
        val messages : String
    )


    data class BoardListResponseData(
        val code: String,
        val status: String,
        val message: BoardListResponse
    )

    /**
     * response is nullable, so callers must check it before reading postList, while resultData is
     * always present.
     */
    data class BoardListResponse(
        val response: BoardListRes?,
        val resultData: ResponseResultData
    )

    /**
     * totalCount is a String and must be parsed before any arithmetic.
     */
    data class BoardListRes(
        val postList : ArrayList<BoardListResData>,
        val totalCount : String
    )

    data class BoardListResData(
        val userIdx : String,
        val nickName : String,
        val imgUrl : String,//profileImg 프로필 사진 URL,
        val postIdx : String,
        val postMemo : String,
        val audioTime : String,
        val postImg : String,
        val postAudio : String,
        val createDate : String
        )



    data class MemorySearchResponseData(
        val code: String,
        val status: String,
        val message: MemorySearchResponse
    )

    /**
     * Reuses BoardListRes, so search results share the post item shape of the board list.
     */
    data class MemorySearchResponse(
        val response: BoardListRes?,
        val resultData: ResponseResultData
    )



    data class ReplyResponseData(
        val code: String,
        val status: String,
        val message: ReplyResponse
    )

    /**
     * Unlike the board list, response here is non-null.
     */
    data class ReplyResponse(
        val response: ReplyData,
        val resultData: ResponseResultData
    )

    data class ReplyData(
        val replyList: ArrayList<ReplyResData>,
        val replyTotalCount : String
    )

    data class ReplyResData(
        val replyIdx: String,
        val postIdx: String,
        val userIdx: String,
        val contents : String,
        val createDate : String,
        val nickName: String,
        val imgUrl : String//profileImg 프로필 사진 URL
    )



    data class ReplyWriteResponseData(
        val code: String,
        val status: String,
        val message: ReplyWriteResponse
    )

    data class ReplyWriteResponse(
        val response: ReplyWriteData,
        val resultData: ResponseResultData
    )

    data class ReplyWriteData(
        val replyIdx: String
    )


}
