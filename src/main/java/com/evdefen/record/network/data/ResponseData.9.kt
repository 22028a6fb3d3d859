package com.evdefen.record.network.data

class ResponseData {

    /**
     * Each list may be null, so every category must be handled both as null and as empty.
     */
    data class MemoryResponseData(
        val placeData: ArrayList<PlaceResData>?,
        val faceData: ArrayList<FaceResData>?,
        val hashData: ArrayList<HashResData>?,
        val myGoodData: ArrayList<GoodResData>?
    )

    data class FaceResponseData(
        val code: String,
        val status: String,
        val message: FaceResponse
    )

    /**
     * response may be null while resultData cannot be, so check response before reading faceData.
     */
    data class FaceResponse(
        val response: FaceRes?,
        val resultData: ResponseResultData
    )

    data class FaceRes(
        val faceData: ArrayList<FaceResData>?,
    )

    /**
     * Every field, including the indexes, is a nullable string.
     */
    data class FaceResData(
        val postIdx: String?,
        val faceNickName: String?,
        val fileUrl: String?,
        val faceUserIdx: String?
    )

    data class PlaceResponseData(
        val code: String,
        val status: String,
        val message: PlaceResponse
    )

    data class PlaceResponse(
        val response: PlaceRes?,
        val resultData: ResponseResultData
    )

    data class PlaceRes(
        val placeData: ArrayList<PlaceResData>?,
    )

    data class PlaceResData(
        val postIdx: String?,
        val placeName: String?,
        val fileUrl: String?
    )

    data class HashResponseData(
        val code: String,
        val status: String,
        val message: HashResponse
    )

}
