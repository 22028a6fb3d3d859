/*
 * Describes server replies as nested data classes and makes some of them Parcelable. Most replies
 * have three levels: an outer class with code, status and message; a message class that pairs an
 * endpoint payload with the shared ResponseResultData; and the payload itself. The board,
 * attachment, face and album classes write and read their Parcel fields by hand, so each writer
 * and its matching reader must use the same field order. Nested lists go into the same parcel as a
 * count followed by each element, and nullable values get a leading presence int. UnRegisterData
 * and FriendsListData get their Parcelable code from @Parcelize.
 */
package com.evdefen.record.network.data

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList
import kotlinx.android.parcel.Parcelize

// Nested data classes that wrap network responses (result codes, status, messages, user and sign-up payloads).
object ResponseData {

    /**
     * Login reply. The user record is three levels down at message.response.userData, while the
     * server's error code, message and time are at message.resultData.
     */
    data class LoginResponseData(
        val code : String,
        val status : String,
        val message : LoginResponse
    )


    data class LoginResponse(
        val response : ResponseUserData,
        val resultData : ResponseResultData
    )


    /**
     * Extra wrapper level that only the login reply uses; every other message class puts its
     * payload object straight into response.
     */
    data class ResponseUserData(
        val userData : LoginResData
    )


    /**
     * Sign-up reply whose payload, SignUpResData, carries only userIdx as a non-null String.
     */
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


    /**
     * Reply with no real payload: NotResponseData holds a NotResultData, whose only field is an
     * optional resultData string.
     */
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
     * Status block that every message class in this object pairs with its payload. errorCode,
     * errorMsg and serverTime are all declared as non-null Strings.
     */
    data class ResponseResultData(
        val errorCode : String,
        val errorMsg : String,
        val serverTime : String
    )


    /**
     * Single optional string payload. PutPushSettingResponse, CustomerInquiryMessage and
     * CheckDuplicationMessage also declare the whole NotResultData as nullable, so callers there
     * must null-check twice before reaching resultData.
     */
    data class NotResultData(
        val resultData : String?
    )


    /**
     * Logged-in user's profile. birthDay, gender, userToken, exitDate and outDate are nullable and
     * need checks; all the other fields, including pushYN, are declared non-null Strings.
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
     * Account deletion reply; its payload DeleteAccountResData holds one non-null response string.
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


    /**
     * Certification number reply. Its message type CerNumResponse, carrying regNum, is also the
     * message type of ResetPasswordResponseData, ChangeProfileResponseData,
     * RefreshPushTokenResponseData and SavePushPreferenceResponseData, so all five expose the same
     * regNum field.
     */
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


    /**
     * Email lookup reply; EmailResData.email is nullable, so callers must handle a missing address
     * even when the payload object is present.
     */
    data class SearchEmailResponseData(
        val code: String,
        val status: String,
        val message: EmailResponse
    )


    /**
     * Password lookup reply whose response is a plain nullable String, not a wrapping object as in
     * most other replies.
     */
    data class SearchPasswordResponseData(
        val code: String,
        val status: String,
        val message: PasswordResponse
    )


    data class PasswordResponse(
        val response: String?,
        val resultData: ResponseResultData
    )



    /**
     * Password change reply. response may be null, and when it is present it carries a non-null
     * userToken.
     */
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


    data class EmailResponse(
        val response: EmailResData,
        val resultData: ResponseResultData
    )


    data class EmailResData(
        val email : String?
    )


    /**
     * Push setting reply; response is a nullable NotResultData, so a reply can hold only
     * resultData.
     */
    data class PutPushSettingResponseData(
        val code: String,
        val status: String,
        val message: PutPushSettingResponse
    )


    data class PutPushSettingResponse(
        val response: NotResultData?,
        val resultData: ResponseResultData
    )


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

    /**
     * Alarm list reply. AlarmListResData pairs an optional list with alertTotalCount, which is a
     * separate Int and is not derived from the list size.
     */
    data class AlarmListResponseData(
        val code: String,
        val status: String,
        val message: AlarmListResponse
    )


    data class AlarmListResponse(
        val response: AlarmListResData,
        val resultData: ResponseResultData
    )


    /**
     * alertList may be null while alertTotalCount is a non-null Int, so a count above zero does
     * not by itself guarantee a list to iterate.
     */
    data class AlarmListResData(
        val alertList: ArrayList<AlarmListData>?,
        val alertTotalCount: Int
    )


    /**
     * One alarm entry. createDate is its only non-null field. friendYN and date are declared var,
     * so they can be reassigned on the parsed object; every other field is read-only.
     */
    data class AlarmListData(
        val alertIdx : String?,
        val userIdx : String?,
        val targetIdx : String?,
        val category: String?,
        val nickName: String?,
        val msg: String?,
        val imgUrl : String?,
        val moveValue : String?,
        val createDate: String,
        var friendYN : String?,
        var date : String?
    )


    data class RefreshPushTokenResponseData(
        val code: String,
        val status: String,
        val message: CerNumResponse
    )


    data class SavePushPreferenceResponseData(
        val code: String,
        val status: String,
        val message: CerNumResponse
    )


    /**
     * First-call reply; CallOfFirstMessageRes carries cdnUrl, enotice and notice, all non-null
     * Strings.
     */
    data class ResponseCallOfFirst(
        val code: String,
        val status: String,
        val message: CallOfFirstMessage
    )


    data class CallOfFirstMessageRes(val cdnUrl: String,val enotice: String,val notice: String)


//--------------------------------------------

    // 메시지 첫 대화 요청 받기
    data class CallOfFirstMessage(
        val response: CallOfFirstMessageRes,
        val resultData: ResponseResultData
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


    data class CheckDuplicationMessage(
        val response: NotResultData?,
        val resultData: ResponseResultData
    )


    /**
     * Has the same shape as NotResultData, one nullable resultData string, but
     * CheckDuplicationMessage declares NotResultData as its payload type.
     */
    data class CheckDuplicationResponseData(
        val resultData: String?
    )



    /**
     * Mini homepage reply. Every field of MiniHomePageData is nullable, including the counts, so
     * any section can be absent.
     */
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
     * boardList items are BoardListData, which can be parcelled, while AlbumResponseData,
     * ProfileData and MemoryResponseData do not implement Parcelable.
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


    /**
     * firstName and lastName are the only non-null fields of the profile.
     */
    data class ProfileData(
        val imgUrl: String?,
        val firstName: String,
        val lastName: String,
        val themeText: String?,
        val nickName: String?,
        val coverImgUrl: String?,
        val coverTopic: String?
    )


    /**
     * Board post that can be sent through a Parcel. Its layout is eighteen strings in declaration
     * order, then goodCount as a flag int plus its value, then boardAttachData as a count and
     * elements, then boardFaceData as a flag, a count and elements.
     */
    data class BoardListData(
        val postIdx: String?,
        val userIdx: String?,
        val placeName: String?,
        val placeAddress: String?,
        val placeXY: String?,
        val hashTag: String?,
        val contents: String?,
        val albumIdx: String?,
        val postType: String?,
        val openFriend: String?,
        val feedYN: String?,
        val replyYN: String?,
        val viewDate: String?,
        val updateDate: String?,
        val createDate: String?,
        val nickName: String?,
        val fileUrl: String?,
        val goodDate: String?,
        val goodCount: Int?,
        val boardAttachData: ArrayList<BoardAttachData>,
        val boardFaceData: ArrayList<BoardFaceData>?
    ) : Parcelable {
        // Rebuilds a post in the exact order writeToParcel wrote it. Each readString may return
        // null, which the nullable String fields accept.
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            // nullable values are preceded by a presence flag
            if (parcel.readInt() != 0) parcel.readInt() else null,
            arrayListOf<BoardAttachData>().apply {
                // boardAttachData has no presence flag because the field is non-null. An empty
                // list is written as count 0 and read back as an empty list.
                val size = parcel.readInt()
                repeat(size) {
                    // Each element is read with BoardAttachData's creator, which takes three
                    // strings. For example, a size of 2 reads six strings before the boardFaceData
                    // flag.
                    add(BoardAttachData.CREATOR.createFromParcel(parcel) as BoardAttachData)
                }
            },
            if (parcel.readInt() != 0) arrayListOf<BoardFaceData>().apply {
                val size = parcel.readInt()
                repeat(size) {
                    add(BoardFaceData.CREATOR.createFromParcel(parcel) as BoardFaceData)
                }
            } else null

        ) {
        }

        // Writes the fields in the same order the Parcel constructor reads them, so adding,
        // removing or reordering a field needs the same change in both.
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeString(postIdx)
                writeString(userIdx)
                writeString(placeName)
                writeString(placeAddress)
                writeString(placeXY)
                writeString(hashTag)
                writeString(contents)
                writeString(albumIdx)
                writeString(postType)
                writeString(openFriend)
                writeString(feedYN)
                writeString(replyYN)
                writeString(viewDate)
                writeString(updateDate)
                writeString(createDate)
                writeString(nickName)
                writeString(fileUrl)
                writeString(goodDate)
                // goodCount 5 is written as 1 then 5; null is written as a single 0, which the
                // constructor turns back into null.
                goodCount?.let {
                    writeInt(1)
                    writeInt(it)
                } ?: run {
                    writeInt(0)
                }
                // Nested elements write their fields directly into this parcel, with no header of
                // their own. The reader therefore calls createFromParcel on the same parcel,
                // element by element.
                writeInt(boardAttachData.size)
                for (i in boardAttachData) {
                    i.writeToParcel(parcel, 0)
                }

                // A list of three faces writes 1, then 3, then seven strings per face; a null list
                // writes only 0.
                boardFaceData?.let {
                    writeInt(1)
                    writeInt(it.size)
                    for (i in it) {
                        i.writeToParcel(parcel, 0)
                    }
                } ?: run {
                    writeInt(0)
                }

            }
        }

        // Returns 0 because no file descriptors are written.
        override fun describeContents(): Int {
            return 0
        }

        // A companion object named CREATOR appears as the static CREATOR field that Android's
        // Parcelable lookup needs; it delegates to the Parcel constructor.
        companion object CREATOR : Parcelable.Creator<BoardListData> {
            override fun createFromParcel(parcel: Parcel): BoardListData {
                return BoardListData(parcel)
            }

            override fun newArray(size: Int): Array<BoardListData?> {
                return arrayOfNulls(size)
            }
        }

    }

    /**
     * Attachment record, parcelled as attachIdx, postIdx and fileUrl in that order.
     */
    data class BoardAttachData(
        val attachIdx: String,
        val postIdx: String,
        val fileUrl: String
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BoardAttachData> = object : Parcelable.Creator<BoardAttachData> {
                override fun createFromParcel(parcel: Parcel): BoardAttachData {
                    return BoardAttachData(parcel)
                }

                override fun newArray(size: Int): Array<BoardAttachData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * All three fields are non-null, so each !! throws NullPointerException if the parcel
         * holds null at that position. writeToParcel writes these non-null properties, so a parcel
         * it produced keeps the reads valid.
         */
        private constructor(parcel: Parcel) : this(
            attachIdx = parcel.readString()!!,
            postIdx = parcel.readString()!!,
            fileUrl = parcel.readString()!!
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(attachIdx)
            dest.writeString(postIdx)
            dest.writeString(fileUrl)
        }

        override fun describeContents(): Int = 0
    }


    /**
     * Face tag on a post, parcelled as seven nullable strings in declaration order.
     */
    data class BoardFaceData(
        val faceIdx: String?,
        val postIdx: String?,
        val fileUrl: String?,
        val faceXY: String?,
        val faceNickName: String?,
        val faceUserIdx: String?,
        val createDate: String?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BoardFaceData> = object : Parcelable.Creator<BoardFaceData> {
                override fun createFromParcel(parcel: Parcel): BoardFaceData {
                    return BoardFaceData(parcel)
                }

                override fun newArray(size: Int): Array<BoardFaceData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        private constructor(parcel: Parcel) : this(
            faceIdx = parcel.readString(),
            postIdx = parcel.readString(),
            fileUrl = parcel.readString(),
            faceXY = parcel.readString(),
            faceNickName = parcel.readString(),
            faceUserIdx = parcel.readString(),
            createDate = parcel.readString()
        )

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(faceIdx)
            dest.writeString(postIdx)
            dest.writeString(fileUrl)
            dest.writeString(faceXY)
            dest.writeString(faceNickName)
            dest.writeString(faceUserIdx)
            dest.writeString(createDate)
        }

        override fun describeContents(): Int = 0
    }


    /**
     * Single-post reply; BoardOnceData bundles the post with its albums, attachments and faces.
     */
    data class BoardOnceResponseData(
        val code: String,
        val status: String,
        val message : BoardOnceResponse
    )


    data class BoardOnceResponse (
        val response : BoardOnceData,
        val resultData : ResponseResultData
    )


    /**
     * Parcel layout: the BoardOnceListData fields first, then the albumData count and elements,
     * then attachments and faces, each as a flag, a count and elements.
     */
    data class BoardOnceData(
        val boardData: BoardOnceListData,
        val albumData : ArrayList<BoardAlbumData>,
        val boardAttachData: ArrayList<BoardAttachData>?,
        val boardFaceData: ArrayList<BoardFaceData>?
    ) : Parcelable {
        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<BoardOnceData> = object : Parcelable.Creator<BoardOnceData> {
                override fun createFromParcel(parcel: Parcel): BoardOnceData {
                    return BoardOnceData(parcel)
                }

                override fun newArray(size: Int): Array<BoardOnceData?> {
                    return arrayOfNulls(size)
                }
            }
        }

        /**
         * boardData is read first because writeToParcel writes it first; its creator takes
         * eighteen strings plus the goodCount flag and, when that flag is set, its value.
         */
        private constructor(parcel: Parcel) : this(
            boardData = BoardOnceListData.CREATOR.createFromParcel(parcel),
            albumData = ArrayList<BoardAlbumData>().apply {
                // albumData is non-null, so only a count comes before its elements; each
                // BoardAlbumData takes two strings.
                repeat(parcel.readInt()) {
                    add(BoardAlbumData.CREATOR.createFromParcel(parcel))
                }
            },
            // A leading 1 marks a present list, 0 marks null
            boardAttachData = if (parcel.readInt() != 0) {
                ArrayList<BoardAttachData>().apply {
                    repeat(parcel.readInt()) {
                        add(BoardAttachData.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            },
            boardFaceData = if (parcel.readInt() != 0) {
                ArrayList<BoardFaceData>().apply {
                    repeat(parcel.readInt()) {
                        add(BoardFaceData.CREATOR.createFromParcel(parcel))
                    }
                }
            } else {
                null
            }
        )

        /**
         * Writes each nested object straight into dest with flags 0, so the private constructor
         * can read everything back in one pass over the same parcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            boardData.writeToParcel(dest, 0)

            dest.writeInt(albumData.size)
            albumData.forEach { it.writeToParcel(dest, 0) }

            boardAttachData?.let {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach {
                    it.writeToParcel(dest, 0)
                }
            } ?: run {
                dest.writeInt(0)
            }

            boardFaceData?.let {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach {
                    it.writeToParcel(dest, 0)
                }
            } ?: run {
                dest.writeInt(0)
            }
        }

        override fun describeContents(): Int = 0
    }



    /**
     * Album summary shown in a mini homepage; viewNum and boardCount are held as Strings, not
     * numbers.
     */
    data class AlbumResponseData(
        val albumIdx: String?, //앨범 번호
        val userIdx: String?, // 유저 고유번호
        val coverUrl: String?, //방가사진
        val title: String?, //제목
        val story: String?, //앨범소개
        val viewNum: String?, //조회수
        val createDate: String?, //생성일 date
        val boardCount: String? //기록 포스팅 개수
    )

    /**
     * Holds the same eighteen string fields and goodCount as BoardListData but no attachment or
     * face lists. Its writer and the CREATOR below must keep the same order.
     */
    data class BoardOnceListData(
        val postIdx: String?, //고유번호
        val userIdx: String?, //유저 고유번호
        val placeName: String?, //지도 마크 핀 이름
        val placeAddress: String?, //주소
        val placeXY: String?, //좌표
        val hashTag: String?, //해쉬태그 나누기 용이하게#자전거   #부국제 이렇게 들어감
        val contents : String?, //글내용
        val albumIdx: String?, //앨범고유아이디
        val postType:String?, //포스트 타입
        val openFriend: String?, //공개,비공개
        val feedYN: String?, //피드에 보여질건지 아닌지
        val replyYN: String?, //댓글 여부
        val viewDate: String?, //노출기간
        val updateDate:String?, //업데이트일
        val createDate:String?,//생성일
        val nickName:String?, //사용자 아이디
        val fileUrl: String?,
        val goodDate: String? , //좋아요표시 되었는 지
        val goodCount: Int?, //좋아요 수
    ) : Parcelable{
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest){
                writeString(postIdx)
                writeString(userIdx)
                writeString(placeName)
                writeString(placeAddress)
                writeString(placeXY)
                writeString(hashTag)
                writeString(contents)
                writeString(albumIdx)
                writeString(postType)
                writeString(openFriend)
                writeString(feedYN)
                writeString(replyYN)
                writeString(viewDate)
                writeString(updateDate)
                writeString(createDate)
                writeString(nickName)
                writeString(fileUrl)
                writeString(goodDate)
                // 1 followed by the count when present, otherwise 0
                goodCount.also {  good ->
                    if(good != null){
                        with(dest) {
                            writeInt(1)
                            writeInt(good)
                        }
                    }else{
                        writeInt(0)
                    }
                }

            }

        }
        /**
         * Reads the eighteen strings in constructor argument order, then the goodCount flag: 0
         * gives null, and otherwise the next int is the count.
         */
        companion object CREATOR : Parcelable.Creator<BoardOnceListData> {
            override fun createFromParcel(parcel: Parcel): BoardOnceListData {
                return BoardOnceListData(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.run { if(parcel.readInt() == 0) {null} else {parcel.readInt()}}
                )
            }

            override fun newArray(size: Int): Array<BoardOnceListData?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Album reference inside a post, parcelled as albumIdx then title. Both are non-null and read
     * with !!, so a null at either position throws.
     */
    data class BoardAlbumData(
        val albumIdx: String, //앨범  고유번호
        val title : String //앨범 제목
    ):Parcelable{
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            with(dest){
                writeString(albumIdx)
                writeString(title)
            }
        }
        companion object CREATOR : Parcelable.Creator<BoardAlbumData> {
            override fun createFromParcel(parcel: Parcel): BoardAlbumData {
                return BoardAlbumData(
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<BoardAlbumData?> {
                return arrayOfNulls(size)
            }
        }

    }


    /**
     * Holds the place, face, hashtag and liked-post lists, each nullable. The element types are
     * the same ones the separate FaceRes, PlaceRes, HashRes and GoodRes replies use.
     */
    data class MemoryResponseData(
        val placeData: ArrayList<PlaceResData>?,
        val faceData: ArrayList<FaceResData>?,
        val hashData: ArrayList<HashResData>?,
        val myGoodData: ArrayList<GoodResData>?
    )


    /**
     * Face reply. Both response and its faceData list may be null, so reaching the list takes two
     * null checks.
     */
    data class FaceResponseData(
        val code: String,
        val status: String,
        val message: FaceResponse
    )


    data class FaceResponse(
        val response: FaceRes?,
        val resultData: ResponseResultData
    )


    data class FaceRes(
        val faceData: ArrayList<FaceResData>?,
    )


    data class FaceResData(
        val postIdx: String?,
        val faceNickName: String?,
        val fileUrl: String?,
        val faceUserIdx: String?
    )


    /**
     * Place reply; like the face reply, the payload and its placeData list are both nullable.
     */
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


    /**
     * Hashtag reply, nullable at both the payload and the list level.
     */
    data class HashResponseData(
        val code: String,
        val status: String,
        val message: HashResponse
    )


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







    /**
     * Liked-post reply; GoodRes and its myGoodData list are both nullable.
     */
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







    /**
     * Like list reply whose response is a nullable list of users, with no wrapping object.
     */
    data class GoodListResponseData (
        val code: String,
        val status: String,
        val message: GoodListResponse
    )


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


    /**
     * All nine fields are non-null Strings, unlike the mostly nullable board classes above.
     */
    data class BoardListResData(
        val userIdx : String,
        val nickName : String,
        val imgUrl : String,//profileImg 프로필 사진 URL,
        val postIdx : String,
        val postMemo : String,
        val audioTime : String,
        val postImg : String,
        val postAudio : String,
        val createDate : String
        )




    /**
     * Memory search reply. It reuses BoardListRes, so its posts are BoardListData items and can be
     * parcelled.
     */
    data class MemorySearchResponseData(
        val code: String,
        val status: String,
        val message: MemorySearchResponse
    )


    data class MemorySearchResponse(
        val response: BoardListRes?,
        val resultData: ResponseResultData
    )




    data class ReplyResponseData(
        val code: String,
        val status: String,
        val message: ReplyResponse
    )


    data class ReplyResponse(
        val response: ReplyData,
        val resultData: ResponseResultData
    )


    /**
     * replyTotalCount is held as a String, as is friendTotalCount, while the board, album and
     * alert totals are Ints.
     */
    data class ReplyData(
        val replyList: ArrayList<ReplyResData>,
        val replyTotalCount : String
    )


    /**
     * Reply entry whose fields are all non-null Strings.
     */
    data class ReplyResData(
        val replyIdx: String,
        val postIdx: String,
        val userIdx: String,
        val contents : String,
        val createDate : String,
        val nickName: String,
        val imgUrl : String//profileImg 프로필 사진 URL
    )




    data class ReplyWriteResponseData(
        val code: String,
        val status: String,
        val message: ReplyWriteResponse
    )


    data class ReplyWriteResponse(
        val response: ReplyWriteData,
        val resultData: ResponseResultData
    )


    data class ReplyWriteData(
        val replyIdx: String
    )


    /**
     * My 장소 리스트 응답 데이터
     */
    data class MyPlacesResponseData (
        val code: String,
        val status: String,
        val message: MyPlacesResponse,
    )


    /**
     * The reply's response is a nullable list of MyPlaceData, with no wrapping object.
     */
    data class MyPlacesResponse (
        val response : ArrayList<MyPlaceData>?,
        val resultData : ResponseResultData,
    )


    data class MyPlaceData (
        val nonIdx : String?,
        val userIdx : String?,
        val placeName : String?,
        val createDate : String?,
    )


    /*
        앨범 리스트 응답 데이터
     */
    data class AlbumListResponseData (
        val code: String,
        val status: String,
        val message: AlbumListResponse,
    )


    data class AlbumListResponse (
        val response : AlbumListRes?,
        val resultData : ResponseResultData,
    )


    /**
     * albumList is non-null while albumTotalCount may be null, so the total cannot be assumed
     * present even when albums are.
     */
    data class AlbumListRes (
        val albumList : ArrayList<AlbumListData>,
        val albumTotalCount : Int? //전체 앨범개수
    )


    /**
     * albumIdx, title and viewNum are the non-null fields; viewNum is a String.
     */
    data class AlbumListData (
        val albumIdx : String,
        val userIdx : String?,
        val coverUrl : String?,
        val title : String,
        val story : String?,
        val viewNum : String, //조회수
        val createDate : String?,
        val boardCount : String?, //보드개수
    )


    /*
        앨범 상세 응답 데이터
     */
    data class AlbumBoardResponseData (
        val code: String,
        val status: String,
        val message: AlbumBoardResponse,
    )


    /**
     * response may be null; when it is present, AlbumBoardRes always carries a non-null albumData.
     */
    data class AlbumBoardResponse (
        val response : AlbumBoardRes?,
        val resultData : ResponseResultData,
    )

    //앨범 정보 보기
    data class AlbumBoardRes(
        val albumData: AlbumBoardData
    )


    /**
     * Album details; albumIdx, title and viewNum are non-null.
     */
    data class AlbumBoardData(
        val albumIdx: String, //앨범 인덱스
        val userIdx: String?, //유저 인덱스
        val coverUrl: String?,
        val title: String, //앨범 제목
        val story: String?, //설명
        val viewNum: String, //조회수
        val createDate: String? //생성일
    )


    data class UploadResponseData(
        val code: String,
        val status: String,
        val message: UploadResponse
    )


    data class UploadResponse(
        val response: UploadRes?,
        val resultData: ResponseResultData
    )


    /**
     * postIdx is an Int here, while the board, face and reply classes hold postIdx as a String.
     */
    data class UploadRes(
        val postIdx: Int
    )


    data class BlockFriendsListResponseData(
        val code: String,
        val status: String,
        val message: BlockFriendsListResponse
    )


    /**
     * The reply's response is a nullable list of blocked entries.
     */
    data class BlockFriendsListResponse(
        val response: ArrayList<BlockFriendsListRes>?,
        val resultData: ResponseResultData
    )


    /**
     * friendIdx, userIdx, targetIdx and targetNickName are non-null; createDate and targetImgUrl
     * may be null.
     */
    data class BlockFriendsListRes(
        val friendIdx: String,
        val userIdx: String,
        val targetIdx: String,
        val createDate: String?,
        val targetNickName: String,
        val targetImgUrl: String?
    )


    data class FriendsListResponseData(
        val code: String,
        val status: String,
        val message: FriendsListResponse
    )


    @Parcelize
    data class UnRegisterData(
        val code: String,
        val description: String,
        val message: String
    ) : Parcelable

    data class FriendsListResponse (
        val response : FriendsListRes?,
        val resultData : ResponseResultData
    )


    /**
     * friendData and nonMemberData are separate nullable lists, and friendTotalCount is a non-null
     * String.
     */
    data class FriendsListRes(
        val friendData : ArrayList<FriendsListData>?,
        val friendTotalCount : String,
        val nonMemberData : ArrayList<NonMemberData>?
    )


    @Parcelize
    data class FriendsListData (
        val friendIdx      : String?,
        val userIdx        : String?,
        val targetIdx      : String?,
        val friendYN       : String?,
        val viewPostIdx    : String?,
        val createDate     : String?,
        val targetNickName : String?,
        val targetImgUrl   : String?
    ) : Parcelable

    /**
     * Non-member list reply; response is a nullable list, and each NonMemberData field is
     * non-null.
     */
    data class NonFriendsListResponse(
        val response : ArrayList<NonMemberData>?,
        val resultData : ResponseResultData
    )


    data class NonMemberData(
        val nonIdx      : String,
        val userIdx     : String,
        val nickName    : String,
        val createDate  : String
    )


    data class NonFriendsListResponseData (
        val code: String,
        val status: String,
        val message: NonFriendsListResponse
    )


    /**
     * Friend search reply; unlike most lists here, friendList is non-null.
     */
    data class SearchFriendResponse(val response: SearchFriendRes,
                                    val resultData: ResponseResultData)

    data class SearchFriendRes(val friendList: ArrayList<SearchFriendData>)

    data class SearchFriendData(val userIdx: String,
                                val nickName: String,
                                val imgUrl: String?,
                                val friendYN: String?)

    data class SearchFriendResponseData(
        val code: String,
        val status: String,
        val message: SearchFriendResponse
    )




    /**
     * Board list reply, whose payload is BoardListRes, declared non-null.
     */
    data class BoardListResponseData(val code: String,
                                     val status: String,
                                     val message: BoardListResponse)

    data class BoardListResponse(val response : BoardListRes,
                                 val resultData: ResponseResultData)

    /**
     * boardList is non-null here but nullable in MiniHomePageData, even though both hold
     * BoardListData items.
     */
    data class BoardListRes(val boardList: ArrayList<BoardListData>,
                            val boardTotalCount: Int?)

    // 친구 피드 데이터
    data class FriendsBoardListData(val placeName: String,
                                            val placeXY: String,
                                            val placeAddress: String,
                                            val hashTag: String,
                                            val contents: String,
                                            val postTYpe: String,
                                            val feedYN: String,
                                            val replyYN: String,
                                            val nickName: String,
                                            val fileUrl: String,
                                            val goodDate: String)
}
