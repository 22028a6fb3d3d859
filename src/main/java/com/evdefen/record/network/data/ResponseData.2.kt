package com.evdefen.record.network.data

// Nested data holders for login, account deletion, certification number and email search responses.
class ResponseData {

    /**
     * Only birthDay, gender, userToken, exitDate and outDate are nullable, so callers must handle
     * those being absent.
     */
    data class LoginResData(
        val userIdx: String,
        val email: String,
        val firstName: String,
        val lastName: String,
        val nickName: String,
        val birthDay: String?,
        val gender: String?,
        val cellPhone: String,
        val userToken: String?,
        val pushYN: String,
        val exitDate: String?,
        val outDate: String?
    )

    /**
     * Each response here shares one envelope: code and status beside a message that pairs the
     * payload with a ResponseResultData.
     */
    data class DeleteAccountResponseData(
        val code: String,
        val status: String,
        val message: DeleteAccountResponse
    )
    data class DeleteAccountResponse(
        val response: DeleteAccountResData,
        val resultData: ResponseResultData
    )
    data class DeleteAccountResData(
        val response: String
    )

    data class SendCertificationResponseData(
        val code: String,
        val status: String,
        val message: CerNumResponse
    )
    data class CerNumResponse(
        val response: CertificationNumResData,
        val resultData: ResponseResultData
    )
    data class CertificationNumResData(
        val regNum: String
    )

    data class SearchEmailResponseData(
        val code: String,
        val status: String,
        val message: EmailResponse
    )
}
