/*
 * Declares Retrofit endpoints for a duplicate check and a customer inquiry; Retrofit generates the
 * implementation and each method only builds an unsent Call.
 */
package com.evdefen.record.network.all_interface;

import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface EtcInterface {

    /**
     * Retrofit leaves a null cellPhone or email out of the query string.
     */
    @GET("/api/v1/etc/check")
    Call<ResponseData.ResponseCheckDuplication> checkDuplication(@Query("cellPhone") String cellPhone,
                                                                 @Query("email") String email);

    @POST("/api/v1/etc/contact")
    Call<ResponseData.ResponseCustomerInquiry> sendCustomerMSG(@Body RequestBodyData.CustomerMsgRequestBody requestBodyData);

}
