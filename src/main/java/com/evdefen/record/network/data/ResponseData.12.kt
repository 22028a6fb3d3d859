package com.evdefen.record.network.data

/**
 * Only groups nested response types; each ...ResponseData wraps code, status and a message holding
 * the payload.
 */
class ResponseData {

    /**
     * My 장소 리스트 응답 데이터
     */
    data class MyPlacesResponseData (
        val code: String,
        val status: String,
        val message: MyPlacesResponse,
    )

    /**
     * response may be null while resultData never is, so check the list before use.
     */
    data class MyPlacesResponse (
        val response : ArrayList<MyPlaceData>?,
        val resultData : ResponseResultData,
    )

    data class MyPlaceData (
        val nonIdx : String?,
        val userIdx : String?,
        val placeName : String?,
        val createDate : String?,
    )

    /*
        앨범 리스트 응답 데이터
     */
    data class AlbumListResponseData (
        val code: String,
        val status: String,
        val message: AlbumListResponse,
    )

    data class AlbumListResponse (
        val response : AlbumListRes?,
        val resultData : ResponseResultData,
    )

    /**
     * albumTotalCount may be null even when albumList is present.
     */
    data class AlbumListRes (
        val albumList : ArrayList<AlbumListData>,
        val albumTotalCount : Int? //전체 앨범개수
    )

    /**
     * viewNum and boardCount are strings, so numeric use needs parsing.
     */
    data class AlbumListData (
        val albumIdx : String,
        val userIdx : String?,
        val coverUrl : String?,
        val title : String,
        val story : String?,
        val viewNum : String, //조회수
        val createDate : String?,
        val boardCount : String?, //보드개수
    )

    /*
        앨범 상세 응답 데이터
     */
    data class AlbumBoardResponseData (
        val code: String,
        val status: String,
        val message: AlbumBoardResponse,
    )

    data class AlbumBoardResponse (
        val response : AlbumBoardRes?,
        val resultData : ResponseResultData,
    )

}
