package com.evdefen.record.network.data

import android.os.Parcel
import android.os.Parcelable

/**
 * Groups the response data classes and holds no state of its own.
 */
class ResponseData {


    /**
     * Every field is a nullable String, so counts and dates are held as text, not numbers.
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
     * goodCount is the only non-String field. It carries a presence flag so that null and 0 stay
     * distinct after a round trip.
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
        /**
         * Returns 0 because no field is a file descriptor.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * This field order is the format that CREATOR reads back, so keep both lists in step.
         */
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
        companion object CREATOR : Parcelable.Creator<BoardOnceListData> {
            override fun createFromParcel(parcel: Parcel): BoardOnceListData {
                // Reads must follow the exact order of writeToParcel: eighteen strings, then the
                // goodCount flag and its value. Parcel reads are positional, so adding, removing
                // or reordering a field on one side only shifts every later value.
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
                // Both fields were written from non-null properties, so !! expects a string here.
                // A parcel holding null at either position throws NullPointerException.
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

}
