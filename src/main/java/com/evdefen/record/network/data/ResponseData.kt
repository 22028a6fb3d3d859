package com.evdefen.record.network.data

// Nested data classes that wrap network responses (result codes, status, messages, user and sign-up payloads).
object ResponseData {

    data class LoginResponseData(
        val code : String,
        val status : String,
        val message : LoginResponse
    )

    data class LoginResponse(
        val response : ResponseUserData,
        val resultData : ResponseResultData
    )

    data class ResponseUserData(
        val userData : LoginResData
    )

    data class SignUpResponseData(
        val code : String,
        val status : String,
        val message : SignUpResponse
    )

    data class SignUpResponse(
        val response : SignUpResData,
        val resultData : ResponseResultData
    )

    data class SignUpResData(
        val userIdx : String
    )

    data class NotResultResponseData(
        val code : String,
        val status : String,
        val message : NotResponseData
    )

    data class NotResponseData(
        val response : NotResultData,
        val resultData : ResponseResultData
    )

    /**
     * Shared by the login, sign-up and no-result responses, so changing a field here changes all
     * three.
     */
    data class ResponseResultData(
        val errorCode : String,
        val errorMsg : String,
        val serverTime : String
    )

    /**
     * The only nullable field in these types. A no-result response may carry no data, so readers
     * must handle null.
     */
    data class NotResultData(
        val resultData : String?
    )
}
