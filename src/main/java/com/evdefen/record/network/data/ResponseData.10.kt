package com.evdefen.record.network.data

/**
 * Only groups nested shapes; it holds no state itself.
 */
class ResponseData {

    /**
     * Unlike the Good types, this shape has no code, status and message envelope around it.
     */
    data class HashResponse (
        val response: HashRes?,
        val resultData: ResponseResultData
    )

    data class HashRes (
        val hashData: ArrayList<HashResData>?
    )

    data class HashResData (
        val postIdx: String?,
        val hashTag: String?,
        val fileUrl: String?
    )






    data class GoodResponseData (
        val code: String,
        val status: String,
        val message: GoodResponse
    )

    data class GoodResponse (
        val response: GoodRes?,
        val resultData: ResponseResultData
    )

    data class GoodRes (
        val myGoodData: ArrayList<GoodResData>?
    )

    data class GoodResData (
        val postIdx: String?,
        val fileUrl: String?
    )






    data class GoodListResponseData (
        val code: String,
        val status: String,
        val message: GoodListResponse
    )

    /**
     * The list sits directly in response here, unlike GoodResponse, which nests its list in
     * GoodRes under myGoodData.
     */
    data class GoodListResponse (
        val response: ArrayList<GoodListRes>?,
        val resultData: ResponseResultData
    )

    data class GoodListRes (
        val userIdx: String?,
        val nickName: String?,
        val imgUrl: String?
    )




    data class ListResData(
        val param1: String?,
        val param2: String?,
        val param3: String?,
        val param4: String?
    )





}
