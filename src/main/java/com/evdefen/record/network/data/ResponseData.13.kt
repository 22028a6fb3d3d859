package com.evdefen.record.network.data

import java.util.ArrayList

/**
 * Only a grouping; the nested data classes are not inner, so they are built without a ResponseData
 * instance.
 */
class ResponseData {
    //앨범 정보 보기
    data class AlbumBoardRes(
        val albumData: AlbumBoardData
    )

    data class AlbumBoardData(
        val albumIdx: String, //앨범 인덱스
        val userIdx: String?, //유저 인덱스
        val coverUrl: String?,
        val title: String, //앨범 제목
        val story: String?, //설명
        val viewNum: String, //조회수
        val createDate: String? //생성일
    )

    /**
     * The payload sits under message, not at top level; response is nullable while resultData is
     * declared non-null.
     */
    data class UploadResponseData(
        val code: String,
        val status: String,
        val message: UploadResponse
    )

    data class UploadResponse(
        val response: UploadRes?,
        val resultData: ResponseResultData
    )

    data class UploadRes(
        val postIdx: Int
    )

    data class BlockFriendsListResponseData(
        val code: String,
        val status: String,
        val message: BlockFriendsListResponse
    )

    /**
     * A null list differs from an empty one, so callers must handle both.
     */
    data class BlockFriendsListResponse(
        val response: ArrayList<BlockFriendsListRes>?,
        val resultData: ResponseResultData
    )

    data class BlockFriendsListRes(
        val friendIdx: String,
        val userIdx: String,
        val targetIdx: String,
        val createDate: String?,
        val targetNickName: String,
        val targetImgUrl: String?
    )

    data class FriendsListResponseData(
        val code: String,
        val status: String,
        val message: FriendsListResponse
    )
}
