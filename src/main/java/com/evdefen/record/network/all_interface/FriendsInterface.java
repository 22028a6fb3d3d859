package com.evdefen.record.network.all_interface;

import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface FriendsInterface {

    /**
     * 내 친구 목록 조회
     * @param target me 또는 targetUser
     * @param type 요청하는 친구 목록(=all, apply(받은요청), waiting(보낸요청), block(차단, me 만 사용가능))
     * @param startNum 시작번호 0부터 시작(int)
     * @param getNum 가져올 갯수(int)
     * @param sort (nameA(이름가나다),nameZ(이름역순),lesState/lesDate(최근조회순),renewState/renewDate(최근갱신순))
     * @return
     */
    @GET("/api/v1/friend/{target}/{type}/{startNum}/{endNum}?")
    Call<ResponseData.FriendsListResponseData> requestMyFriendsList(@Path("target") String target,
                                                                    @Path("type") String type,
                                                                    @Path("startNum") int startNum,
                                                                    @Path("endNum") int getNum,
                                                                    @Query("sort") String sort);


    /**
     * 비회원 목록 조회
     * @return
     */
    @GET("/api/v1/friend/nonMember")
    Call<ResponseData.NonFriendsListResponseData> requestNonMember();


    /**
     * 회원 검색하기 (이름, 이메일, 전화번호)
     * @param startNum 시작번호 0부터 시작(int)
     * @param getNum 가져올 갯수(int)
     * @param searchText 검색할 내용(생년월일 yyyyMMdd)
     * @param searchMode all(이름,이메일,전화번호 통한 검색), cellPhone(전화번호 검색), email(이메일 검색), name(이름 검색), birthday(생년월일 검색)*/
    @GET("/api/v1/friend/search/{startNum}/{searchNum}?")
    Call<ResponseData.SearchFriendResponseData> requestSearchUsers(@Path("startNum") int startNum,
                                                                   @Path("searchNum") int getNum,
                                                                   @Query("searchText") String searchText,
                                                                   @Query("searchMode") String searchMode);


    /**
     * 비회원 추가/변경
     * @param nonMemberBody
     * @return
     */
    @POST("/api/v1/friend/nonMember")
    Call<ResponseData.NotResultResponseData> requestUpdateNonMember(@Body RequestBodyData.NonMemberBody nonMemberBody);


    /**
     * 비회원 삭제
     * @param nonIdx 비회원 인덱스
     * @return
     */
    @HTTP(method = "DELETE", path = "/api/v1/friend/nonMember/{nonIdx}",  hasBody = true)
    Call<ResponseData.NotResultResponseData> requestRemoveNonMember(@Path("nonIdx") String nonIdx);






    /**
     * 친구목록 추가(친구요청)
     * @param userIdx 친구 요청할 상대의 인덱스
     * @return
     */
    @POST("/api/v1/friend/{idx}")
    Call<ResponseData.NotResultResponseData> requestApplyForFriend(@Path("idx") String userIdx);


    /**
     * 받은 친구 요청 수락
     * @param targetUserIdx 수락하는 상대방의 유저 인덱스
     * @return
     */
    @POST("/api/v1/friend/{targetUserIdx}/ok")
    Call<ResponseData.NotResultResponseData> responseApplyForFriend(@Path("targetUserIdx") String targetUserIdx);


    /**
     * 내가 보낸 친구요청 취소
     * @param userIdx 친구 요청을 취소할 상대의 인덱스
     * @return
     */
    @PUT("/api/v1/friend/{idx}/cancel")
    Call<ResponseData.NotResultResponseData> requestCancelFriend(@Path("idx") String userIdx);


    /**
     * 내가 받은 친구요청 거절
     * @param userIdx 친구 요청을 거절할 상대의 인덱스
     * @return
     */
    @PUT("/api/v1/friendTarget/{idx}/cancel")
    Call<ResponseData.NotResultResponseData> requestRejectionFriend(@Path("idx") String userIdx);


    /**
     * 친구 차단하기
     * @param userIdx 차단할 상대의 인덱스
     * @return
     */
    @POST("/api/v1/friend/{idx}/bad")
    Call<ResponseData.NotResultResponseData> requestBlockFriend(@Path("idx") String userIdx);


    /**
     * 차단된 목록 보기
     *
     * @return
     */
    @GET("/api/v1/friend/bad")
    Call<ResponseData.BlockFriendsListResponseData> requestBlockFriendsList();


    /**
     * 친구 차단 해제
     * @param userIdx 차단해제할 상대의 인덱스
     * @return
     */
    @HTTP(method = "DELETE", path = "/api/v1/friend/{idx}/bad",  hasBody = true)
    Call<ResponseData.NotResultResponseData> requestUnBlockFriend(@Path("idx") String userIdx);


    /**
     * 친구에서 삭제
     * @param userIdx 친구에서 삭제할 상대의 인덱스
     * @return
     */
    @HTTP(method = "DELETE", path = "/api/v1/friend/{idx}",  hasBody = true)
    Call<ResponseData.NotResultResponseData> requestOffFriend(@Path("idx") String userIdx);




    /**
     * 방명록 보여주기
     * @param startNum
     * @param getNum
     * @param targetUserIdx
     * @param mode 구분 (=friend)
     * @return
     */
    @GET("/api/v1/mini/board/{startNum}/{getNum}?")
    Call<ResponseData.BoardListResponseData> requestBoardList(@Path("startNum") int startNum,
                                                         @Path("getNum") int getNum,
                                                         @Query("targetUserIdx") String targetUserIdx,
                                                         @Query("mode") String mode);








}
