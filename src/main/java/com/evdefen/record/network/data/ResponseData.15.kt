package com.evdefen.record.network.data

// Nested data classes for friend search results and board list results.
class ResponseData {

    data class SearchFriendResponse(val response: SearchFriendRes,
                                    val resultData: ResponseResultData)
    /**
     * friendList is a mutable ArrayList, so equals and hashCode follow later edits to it.
     */
    data class SearchFriendRes(val friendList: ArrayList<SearchFriendData>)
    /**
     * imgUrl and friendYN may be null; userIdx is kept as a String.
     */
    data class SearchFriendData(val userIdx: String,
                                val nickName: String,
                                val imgUrl: String?,
                                val friendYN: String?)



    /**
     * message holds the nested BoardListResponse payload rather than text; code and status stay
     * plain strings.
     */
    data class BoardListResponseData(val code: String,
                                     val status: String,
                                     val message: BoardListResponse)
    data class BoardListResponse(val response : BoardListRes,
                                 val resultData: ResponseResultData)
    /**
     * boardTotalCount is nullable, so a missing total must be handled separately from zero.
     */
    data class BoardListRes(val boardList: ArrayList<BoardListData>,
                            val boardTotalCount: Int?)
    // 친구 피드 데이터
    data class FriendsBoardListData(val placeName: String,
                                            val placeXY: String,
                                            val placeAddress: String,
                                            val hashTag: String,
                                            val contents: String,
                                            val postTYpe: String,
                                            val feedYN: String,
                                            val replyYN: String,
                                            val nickName: String,
                                            val fileUrl: String,
                                            val goodDate: String)



}
