package com.evdefen.record.network.data

/**
 * Holds no state; it only groups the nested response types, which are referenced as
 * ResponseData.Name.
 */
class ResponseData {

//--------------------------------------------

    // 메시지 첫 대화 요청 받기
    data class CallOfFirstMessage(
        val response: CallOfFirstMessageRes,
        val resultData: ResponseResultData
    )


//--------------------------------------------

    data class NotResultData(
        val resultData: String?
    )

//--------------------------------------------

    // 1:1 문의하기
    data class ResponseCustomerInquiry(
        val code: String,
        val status: String,
        val message: CustomerInquiryMessage
    )

    data class CustomerInquiryMessage(
        val response: NotResultData?,
        val resultData: ResponseResultData
    )

//--------------------------------------------

    // 중복 검사 체크
    data class ResponseCheckDuplication(
        val code: String,
        val status: String,
        val message: CheckDuplicationMessage
    )

    /**
     * Has the same shape as CustomerInquiryMessage; response is nullable, so callers must check it
     * before use.
     */
    data class CheckDuplicationMessage(
        val response: NotResultData?,
        val resultData: ResponseResultData
    )

    data class CheckDuplicationResponseData(
        val resultData: String?
    )


    data class MiniHomePageResponseData(
        val code: String,
        val status: String,
        val message: MiniHomePageResponse
    )

    data class MiniHomePageResponse(
        val response: MiniHomePageData,
        val resultData: ResponseResultData
    )

    /**
     * Every field is nullable, so any may be absent. The total counts are separate fields, and
     * nothing here ties them to the list sizes.
     */
    data class MiniHomePageData(
        val boardList: ArrayList<BoardListData>?,   // 게시판에 쓴 글 (게시판 글 리스트)
        val boardTotalCount: Int?,                  // 게시판에 쓴 총 글 개수
        val albumList: ArrayList<AlbumResponseData>?,  // 앨범에 쓴 글 (앨범 글 리스트)
        val albumTotalCount: Int?,                  // 앨범에 쓴 총 글 개수
        val profileData: ProfileData?,              // 보고 있는 유저 미니홈피 프로필 데이터
        val friendMode: String?,
        val memoryData: MemoryResponseData?
    )
}
