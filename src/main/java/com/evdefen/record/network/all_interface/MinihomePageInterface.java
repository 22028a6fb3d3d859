package com.evdefen.record.network.all_interface;

import com.evdefen.record.network.data.RequestBodyData;
import com.evdefen.record.network.data.ResponseData;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MinihomePageInterface {

    /**
     * 미니홈피의 코멘트 포함 기본 정보 불러오기 root/mini
     * RequestMiniHomePage
     *
     * @param userIdx 미니 홈피를 조회 할 유저의 인덱스
     * @return
     */
    @GET("/api/v1/mini/{id}")
    Call<ResponseData.MiniHomePageResponseData> requestMiniHomePage(@Path("id") String userIdx);


    /**
     * 메모리 섹션의 게시물 검색하기 root/mini/search/{startNum}/{searchNum}
     * searchMemory
     *
     * @param startNum     시작 번호(int)
     * @param searchNum    가져올 양(int)
     * @param searchWhen   날자 필터 (plan1week(1주일 후),today(당일),pastMonth(1달 전), pastYear(1년전))
     * @param searchWhere  위치 필터 (nearByLocation(회원인 사람이 다녀온 장소),lesState/lesDate(최근조회순),renewState/renewDate(최근갱신순)) {위치명, X, Y}
     * @param searchWho    누구필터 (userIdx회원Idx)
     * @param searchWhoNon 누구 필터(nonIdx비회원Idx)
     * @param searchHashTag      해시태그 필터 (자유롭게 넣기) array 형식 ex([힘내라,힘내별])
     * @return
     */
    @GET("/api/v1/mini/search/{startNum}/{searchNum}?")
    Call<ResponseData.MemorySearchResponseData> requestMemorySearch(@Path("startNum") int startNum,
                                                                    @Path("searchNum") int searchNum,
                                                                    @Query("searchWhen") String searchWhen,
                                                                    @Query("searchWhere") String searchWhere,
                                                                    @Query("searchWho") String searchWho,
                                                                    @Query("searchWhoNon") String searchWhoNon,
                                                                    @Query("searchHashTag") String searchHashTag);


    /**
     * requestHash 메모리 내의 게시물에 사용된 해시태그 목록 가져오기
     * 메모리 내의 게시물에 사용된 해시태그 목록 가져오기 root/mini/memory/hash/{startNum}/{getNum}
     *
     * @param startNum 시작 번호(int)
     * @param getNum   가져올 양(int)
     * @return
     */
    @GET("/api/v1/mini/memory/hash/{startNum}/{getNum}")
    Call<ResponseData.HashResponseData> requestMemoryHash(@Path("startNum") int startNum,
                                                          @Path("getNum") int getNum);


    /**
     * 메모리 내의 게시물에 추가한 장소 목록 가져오기 root/mini/memory/place/{startNum}/{getNum}
     * requestPlace
     *
     * @param startNum 시작번호(int)
     * @param getNum   가져올 양(int)
     * @return
     */
    @GET("/api/v1/mini/memory/place/{startNum}/{getNum}")
    Call<ResponseData.PlaceResponseData> requestMemoryPlace(@Path("startNum") int startNum,
                                                            @Path("getNum") int getNum);


    /**
     * 메모리 내의 게시물에 추가한 얼굴 목록 가져오기 root/mini/memory/face/{startNum}/{getNum}
     * 메모리 내의 게시물에 추가한 얼굴 목록 가져오기
     *
     * @param startNum Int 시작번호
     * @param getNum   Int 가져올 양
     * @return
     */
    @GET("/api/v1/mini/memory/face/{startNum}/{getNum}")
    Call<ResponseData.FaceResponseData> requestMemoryPeople(@Path("startNum") int startNum,
                                                            @Path("getNum") int getNum);


    /**
     * 메모리 섹션의 사진 형식 별로, 호감도 게시별로 DB로부터 사진 가져오기
     * RequestGood
     * 호감도 불러오기 root/mini/memory/good/{startNum}/{getNum}
     *
     * @param startNum Int 시작번호
     * @param getNum   Int 가져올 양
     * @return
     */
    @GET("/api/v1/mini/memory/good/{startNum}/{getNum}")
    Call<ResponseData.GoodResponseData> requestMemoryGood(@Path("startNum") int startNum,
                                                          @Path("getNum") int getNum);


    /**
     * 해당 게시물의 방명록 가져오기/
     * root/mini/board/{postIdx}/reply/{0}/10000
     * RequestReply
     *
     * @param postIdx 방명록 번호
     * @return
     */
    @GET("/api/v1/mini/board/{postIdx}/reply/0/10000")
    Call<ResponseData.ReplyResponseData> requestReply(@Path("postIdx") String postIdx);


    /**
     * 게시물의 방명록에 댓글 쓰기 root/mini/board/{postIdx}/reply
     * RequestWriteReply
     *
     * @param postIdx
     * @param writeReply 댓글 작성을 위한 데이터 클래스
     * @return
     */
    @POST("/api/v1/mini/board/{postIdx}/reply")
    Call<ResponseData.ReplyWriteResponseData> requestWriteReply(@Path("postIdx") String postIdx,
                                                                @Body RequestBodyData.WriteReply writeReply);


    /**
     * 호감도 게시 root/mini/board/{postIdx}/good
     * RequestEstimate
     *
     * @param postIdx pk
     * @return
     */
    @POST("/api/v1/mini/board/{postIdx}/good")
    Call<ResponseData.NotResultResponseData> requestGood(@Path("postIdx") String postIdx);


    /**
     * RequestCancelEstimate
     * 호감도 취소 root/mini/board/{postIdx}/good
     *
     * @param postIdx pk
     * @return
     */
    @HTTP(method = "DELETE", path = "/api/v1/mini/board/{postIdx}/good", hasBody = true)
    Call<ResponseData.NotResultResponseData> requestCancelGood(@Path("postIdx") String postIdx);


    /**
     * 게시물 삭제하기 root/mini/board/{postIdx}
     * RequestDeleteBoard
     *
     * @param postIdx pk
     * @return
     */
    @HTTP(method = "DELETE", path = "/api/v1/mini/board/{postIdx}", hasBody = true)
    Call<ResponseData.NotResultResponseData> requestRemoveBoard(@Path("postIdx") String postIdx);


    /**
     * 게시물 수정하긱/ root/mini/board/{postIdx}
     *
     * @param postIdx  pk
     * @param PlaceName
     * @param PlaceXY
     * @param PlaceAddress
     * @param Contents
     * @param ViewDate
     * @param PostType
     * @param OpenFriend
     * @param FeedYN
     * @param ReplyYN
     * @param imgFiles1
     * @param imgFiles2
     * @param imgFiles3
     * @param imgFiles4
     * @param albumIdx
     * @return
     */
    @Multipart
    @POST("/api/v1/mini/board/{postIdx}")
    Call<ResponseData.UploadResponseData> requestEditBoard(@Path("postIdx") String postIdx,
                                                           @Part("placeName") RequestBody PlaceName,
                                                           @Part("placeXY") RequestBody PlaceXY,
                                                           @Part("placeAddress") RequestBody PlaceAddress,
                                                           @Part("contents") RequestBody Contents,
                                                           @Part("viewDate") RequestBody ViewDate,
                                                           @Part("postType") RequestBody PostType,
                                                           @Part("openFriend") RequestBody OpenFriend,
                                                           @Part("feedYN") RequestBody FeedYN,
                                                           @Part("replyYN") RequestBody ReplyYN,
                                                           @Part MultipartBody.Part[] imgFiles1,
                                                           @Part MultipartBody.Part[] imgFiles2,
                                                           @Part MultipartBody.Part[] imgFiles3,
                                                           @Part MultipartBody.Part[] imgFiles4,
                                                           @Part("albumIdx") RequestBody albumIdx);


    /**
     * 특정 게시물 가져오기 root/mini/board/{postIdx}
     * RequestPost
     *
     * @param postIdx pk
     * @return
     */
    @GET("/api/v1/mini/board/{postIdx}")
    Call<ResponseData.BoardOnceResponseData> requestBoardOnce(@Path("postIdx") String postIdx);



    /**
     * 게시물 작성하기 root/mini/board
     * RequestUpload
     *
     * @param PlaceName
     * @param PlaceXY
     * @param PlaceAddress
     * @param Contents
     * @param ViewDate
     * @param PostType
     * @param OpenFriend 공개여부 public, private, bePublic, bePrivate
     * @param FeedYN
     * @param ReplyYN
     * @param imgFiles1
     * @param imgFiles2
     * @param imgFiles3
     * @param imgFiles4
     * @param albumIdx
     * @return
     */
    @Multipart
    @POST("/api/v1/mini/board")
    Call<ResponseData.UploadResponseData> requestUpload(@Part("placeName") RequestBody PlaceName,
                                                        @Part("placeXY") RequestBody PlaceXY,
                                                        @Part("placeAddress") RequestBody PlaceAddress,
                                                        @Part("contents") RequestBody Contents,
                                                        @Part("viewDate") RequestBody ViewDate,
                                                        @Part("postType") RequestBody PostType,
                                                        @Part("openFriend") RequestBody OpenFriend,
                                                        @Part("feedYN") RequestBody FeedYN,
                                                        @Part("replyYN") RequestBody ReplyYN,
                                                        @Part MultipartBody.Part[] imgFiles1,
                                                        @Part MultipartBody.Part[] imgFiles2,
                                                        @Part MultipartBody.Part[] imgFiles3,
                                                        @Part MultipartBody.Part[] imgFiles4,
                                                        @Part("albumIdx") RequestBody albumIdx);




    /**
     * **RequestMyPlace**
     * 회원 이용 시 등록했던 장소 불러오기 root/mini/nonPlace
     * @return
     */
    @GET("/api/v1/mini/nonPlace")
    Call<ResponseData.MyPlacesResponseData> requestMyPlace();

    /**
     * RequestUpdatePlace
     * 회원 장소 추가/변경 root/mini/nonPlace
     *
     * @param myPlaceBody 클라이언트에서 요청 할 때 넣어 보내야할 데이터 클래스
     * @return
     */
    @POST("/api/v1/mini/nonPlace")
    Call<ResponseData.NotResultResponseData> requestUpdatePlace(@Body RequestBodyData.MyPlaceBody myPlaceBody);

    /**
     * **RequestRemovePlace**
     * detailPlace 회원 장소 삭제
     * @param nonIdx 삭제 할 비회원 장소의 Idx
     * @return
     */
    @HTTP(method = "DELETE", path = "/api/v1/mini/nonPlace/{nonIdx}", hasBody = true)
    Call<ResponseData.NotResultResponseData> requestRemovePlace(@Path("nonIdx") String nonIdx);




    /**
     * 해당 게시물의 방명록에서 댓글 삭제하기
     * RequestRemoveReply
     *
     * @param postIdx  게시물 번호
     * @param replyIdx 방명록 번호
     * @return
     */
    @HTTP(method = "DELETE", path = "/api/v1/mini/board/{postIdx}/reply/{replyIdx}", hasBody = true)
    Call<ResponseData.NotResultResponseData> requestRemoveReply(@Path("postIdx") String postIdx,
                                                                @Path("replyIdx") String replyIdx);


    /**
     * 등록 된 모든 앨범 불러오기 root/mini/album
     * @param targetUserIdx 친구 이용 시 친구의 userIdx (필요 없는 경우 me)
     * @return
     */
    @GET("/api/v1/mini/album/0/100?")
    Call<ResponseData.AlbumListResponseData> requestAlbum(@Query("targetUserIdx") String targetUserIdx);


    /**
     *
     * @param albumIdx 앨범 인덱스
     * @return
     */
    @GET("/api/v1/mini/album/{albumIdx}")
    Call<ResponseData.AlbumBoardResponseData> requestAlbumBoard(@Path("albumIdx") String albumIdx);


    /**
     *
     * @param startNum
     * @param getNum
     * @param searchText 앨범인덱스
     * @param targetUserIdx
     * @return
     */
    @GET("/api/v1/mini/board/{startNum}/{getNum}?searchMode=albumIdx")
    Call<ResponseData.BoardListResponseData> requestAlbumBoard(@Path("startNum") Integer startNum,
                                                               @Path("getNum") Integer getNum,
                                                               @Query("searchText") String searchText,
                                                               @Query("targetUserIdx") String targetUserIdx);



    /**
     * 앨범 생성하기 root/mini/album
     * @param file 이미지 파일
     * @param albumTitle 앨범 제목
     * @param albumStory 앨범 기획
     * @param albumViewNum 보기 모드
     * @return
     */
    @Multipart
    @POST("/api/v1/mini/album")
    Call<ResponseData.NotResultResponseData> requestCreateAlbum(@Part MultipartBody.Part file
                                                                ,@Part("title") RequestBody albumTitle
                                                                ,@Part("story") RequestBody albumStory
                                                                ,@Part("viewNum") RequestBody albumViewNum);


    /**
     *
     * @param albumIdx 앨법 인덱스
     * @param file 이미지
     * @param albumTitle 제목
     * @param albumStory 스토리
     * @param albumViewNum 뷰 모드
     * @return
     */
    @Multipart
    @POST(" /api/v1/mini/album/{albumIdx}")
    Call<ResponseData.NotResultResponseData> requestAlbumUpdate(@Path("albumIdx") String albumIdx
                                                                ,@Part MultipartBody.Part file
                                                                ,@Part("title") RequestBody albumTitle
                                                                ,@Part("story") RequestBody albumStory
                                                                ,@Part("viewNum") RequestBody albumViewNum);


    /**
     *
     * @param albumUpdateListBody 업데이트 바디
     * @return
     */
    @PUT(" /api/v1/mini/album/viewNum")
    Call<ResponseData.NotResultResponseData> requestAlbumUpdateList(@Body RequestBodyData.AlbumUpdateListBody albumUpdateListBody);


    /**
     *
     * @param albumIdx 앨범 인덱스
     * @param mode (both, only)
     * @return
     */
    @HTTP(method = "DELETE", path = "/api/v1/mini/album/{albumIdx}/{mode}", hasBody = true)
    Call<ResponseData.NotResultResponseData> requestDeleteAlbum(@Path("albumIdx") String albumIdx,
                                                                @Path("mode") String mode);


    /**
     *
     * @param postIdx 게시물 인덱스
     * @return
     */
    @GET("/api/v1/mini/board/{postIdx}/good/{startNum}/{getNum}")
    Call<ResponseData.GoodListResponseData> requestGoodList(@Path("postIdx") String postIdx,@Path("startNum") int startNum
    ,@Path("getNum") int getNum);

}
