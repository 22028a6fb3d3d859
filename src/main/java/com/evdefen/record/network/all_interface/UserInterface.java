/*
 * Declares the Retrofit endpoints for user accounts: sign-up, login, push tokens, verification
 * codes, finding an email or password, password and profile changes, leaving, alert paging,
 * reports and push settings. Retrofit generates the implementation, and each method only builds a
 * Call, which does nothing until the caller executes or enqueues it. Four methods post to the same
 * profile path, three of them as multipart with different part sets, so which fields reach the
 * server depends on the method chosen. Leaving uses a DELETE declared through HTTP with hasBody so
 * that it can carry a body.
 */
package com.evdefen.record.network.all_interface;

import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL carries.
 */
public interface UserInterface {
    /**
     *  회원가입
     * @param signBody
     * @return
     */
    @POST("/api/v1/user/post")
    Call<ResponseData.SignUpResponseData> signUp(@Body RequestBodyData.SignUpRequestBody signBody);



    /**
     *  로그인 담당 인터페이스
     * @param userIdx
     * @param userToken
     * @param requestBody
     * @return
     */
    @POST("/api/v1/user/login")
    Call<ResponseData.LoginResponseData> requestLogin(@Header("useridx") String userIdx,
                                                      @Header("usertoken") String userToken,
                                                      @Body RequestBodyData.LoginRequestBody requestBody);


    /**
     *  빠른 로그인 상태에서 푸시토큰 변경하려 보낼 때
     * @param requestBody
     * @return
     */
    @PUT("/api/v1/user/pushToken")
    Call<ResponseData.NotResultResponseData> requestPushToken(@Body RequestBodyData.PushTokenBody requestBody);

    /**
     * Hits the same pushToken path as requestPushToken, but sends the token as a multipart part
     * named pushToken instead of a converter-serialized body object.
     */
    @Multipart
    @PUT("/api/v1/user/pushToken")
    Call<ResponseData.NotResultResponseData> requestPushToken2( @Part("pushToken")RequestBody pushToken);

    /**
     *  이메일로 인증 번호 요청하기
     *
     * @param condition
     * @param email
     * @return
     */
    @FormUrlEncoded
    @POST("/api/v1/user/sms/{sms}")
    Call<ResponseData.SendCertificationResponseData> requestCertificationNumber(@Path("sms")String condition,
                                                                                @Field("email") String email);


    /**
     * 이메일 조회하기
     * @param searchEmailRequestBody
     * @return
     */
    @POST("/api/v1/user/find/email")
    Call<ResponseData.SearchEmailResponseData> requestEmail(@Body RequestBodyData.SearchEmailRequestBody searchEmailRequestBody);




    /**
     * Like requestEmail, the lookup data travels in a body serialized by the converter on the
     * Retrofit instance, not as form fields as in the verification request.
     */
    @POST("/api/v1/user/find/passwd")
    Call<ResponseData.SearchPasswordResponseData> requestPassword(@Body RequestBodyData.SearchPasswordRequestBody body);


    /**
     * 비밀번호 변경
     * @param changePasswordBody
     * @return
     */
    @PUT("/api/v1/user/passwd")
    Call<ResponseData.ChangePasswordResponseData> requestChangePassword(@Body RequestBodyData.ChangePasswordBody changePasswordBody);



    /**
     * 회원 정보 수정
     * @param user_Idx
     * @param user_Gender
     * @param user_PhoneNum
     * @param user_PhoneToken
     * @param user_ProfileImg
     * @return
     */
    @Multipart
    @POST("/api/v1/user/profile")
    Call<ResponseData.NotResultResponseData> requestChangeProfile(@Part MultipartBody.Part user_Idx,
                                                                  @Part MultipartBody.Part user_Gender,
                                                                  @Part MultipartBody.Part user_PhoneNum,
                                                                  @Part MultipartBody.Part user_PhoneToken,
                                                                  @Part MultipartBody.Part user_ProfileImg
    );

    /**
     * The parts have no name in the annotation because each MultipartBody.Part carries its own
     * name and headers, so the caller must build each part with the field name the profile
     * endpoint expects. Only the index and phone parts are sent.
     */
    @Multipart
    @POST("/api/v1/user/profile")
    Call<ResponseData.NotResultResponseData> requestChangePhone(@Part MultipartBody.Part user_Idx,
                                                                  @Part MultipartBody.Part user_PhoneNum
    );


    /**
     * 이미지
     * @param imgFile
     * @return
     */
    @Multipart
    @POST("/api/v1/user/profile")
    Call<ResponseData.NotResultResponseData> requestChangeImage(@Part MultipartBody.Part imgFile);



    /**
     * Without Multipart, the profile body goes through the converter, and the caller supplies the
     * Content-Type value as a header. The response is converted to a bare Object, so callers get
     * no typed fields and must inspect the result themselves.
     */
    @POST("/api/v1/user/profile")
    Call<Object> requestChangeTest(@Header(value = "Content-Type") String mContentType,
                                       @Body RequestBodyData.ChangeProfileBody profileBody);


    /**
     * 회원 탈퇴 요청
     * @param leaveBody
     * @return
     */
    @HTTP(method = "DELETE", path = "/api/v1/user", hasBody = true)
    Call<ResponseData.NotResultResponseData> leaveMembership(@Body RequestBodyData.LeaveMemberShipBody leaveBody);



    /**
     * 알람 범위 필터링
     * @param startNum
     * @param getNum
     * @return
     */
    @GET("/api/v1/user/alert/{startNum}/{getNum}")
    Call<ResponseData.AlarmListResponseData> requestAlertList(@Path("startNum") int startNum,
                                                              @Path("getNum") int getNum
    );

    /**
     * 문의하기
     * @param inquireBody
     * @return
     */
    @POST("/api/v1/user/2/report")
    Call<ResponseData.NotResultResponseData> requestDeclaration(@Body RequestBodyData.DeclarationMsgBody inquireBody);


    /**
     * 푸쉬 세팅 변경
     * @param body
     * @return
     */
    @PUT("/api/v1/user/pushSetting")
    Call<ResponseData.PutPushSettingResponseData> putPushSetting(@Body RequestBodyData.PutPushSettingBody body);

}
