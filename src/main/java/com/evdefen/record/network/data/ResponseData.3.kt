package com.evdefen.record.network.data

/**
 * Each top-level reply pairs code and status with a typed message, and ResponseData only groups
 * these types.
 */
class ResponseData {

    data class SearchPasswordResponseData(
        val code: String,
        val status: String,
        val message: PasswordResponse
    )

    /**
     * The response is nullable but resultData is not, so callers must handle a missing response
     * while reading resultData directly.
     */
    data class PasswordResponse(
        val response: String?,
        val resultData: ResponseResultData
    )


    data class ChangePasswordResponseData(
        val code: String,
        val status: String,
        val message: ChangePasswordResponse
    )

    data class ChangePasswordResponse(
        val response: ChangePassResponse?,
        val resultData: ResponseResultData
    )

    data class ChangePassResponse(
        val userToken: String
    )

    data class NotResultData(
        val resultData: String?,
    )

    data class EmailResponse(
        val response: EmailResData,
        val resultData: ResponseResultData
    )

    data class EmailResData(
        val email : String?
    )

    data class PutPushSettingResponseData(
        val code: String,
        val status: String,
        val message: PutPushSettingResponse
    )

    /**
     * Push-setting replies carry no payload of their own, and the response may be absent entirely.
     */
    data class PutPushSettingResponse(
        val response: NotResultData?,
        val resultData: ResponseResultData
    )

    /**
     * Reset-password and profile-change replies share the CerNumResponse message shape.
     */
    data class ResetPasswordResponseData(
        val code : String,
        val status : String,
        val message : CerNumResponse
    )


    data class ChangeProfileResponseData(
        val code : String,
        val status : String,
        val message : CerNumResponse
    )
}
