package com.evdefen.record.network.data

import android.os.Parcel
import android.os.Parcelable

class ResponseData {

    data class ProfileData(
        val imgUrl: String?,
        val firstName: String,
        val lastName: String,
        val themeText: String?,
        val nickName: String?,
        val coverImgUrl: String?,
        val coverTopic: String?
    )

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
        /**
         * Reads must follow writeToParcel field for field and in the same order, because the
         * parcel carries no field names. A new field needs the same position in both.
         */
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
                val size = parcel.readInt()
                repeat(size) {
                    // Items are read back to back with no marker between them, so each one must
                    // read exactly what its writeToParcel wrote.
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
                // A count of 5 is written as 1, 5 and null as 0 alone, which matches the flag
                // check in the constructor.
                goodCount?.let {
                    writeInt(1)
                    writeInt(it)
                } ?: run {
                    writeInt(0)
                }
                // The size goes first so the reader knows how many items follow. There is no null
                // flag because this list is never null, and an empty list is written as 0.
                writeInt(boardAttachData.size)
                for (i in boardAttachData) {
                    i.writeToParcel(parcel, 0)
                }

                // The flag keeps null apart from empty. Null is written as 0, and an empty list as
                // 1, 0.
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

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android finds the creator through the static field named CREATOR, which the companion's
         * name provides.
         */
        companion object CREATOR : Parcelable.Creator<BoardListData> {
            override fun createFromParcel(parcel: Parcel): BoardListData {
                return BoardListData(parcel)
            }

            override fun newArray(size: Int): Array<BoardListData?> {
                return arrayOfNulls(size)
            }
        }

    }


}
