package com.evdefen.record.network.data

import android.os.Parcel
import android.os.Parcelable

// Board attachment, face and once-response data holders, with their parcel read and write code.
// ResponseResultData, BoardAlbumData and BoardOnceListData are declared elsewhere in this class.
class ResponseData {
    data class BoardAttachData(
        val attachIdx: String,
        val postIdx: String,
        val fileUrl: String
    ) : Parcelable {
        companion object {
            /**
             * JvmField exposes CREATOR as a static field, which Android looks up by name when
             * unparceling.
             */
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
         * The non-null assertions hold only for parcels written by writeToParcel below, which
         * always writes three non-null strings in this order.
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

        /**
         * All seven fields are nullable, so a null written by writeString comes back as null and
         * is not rejected.
         */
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

    data class BoardOnceResponseData(
        val code: String,
        val status: String,
        val message : BoardOnceResponse
    )

    data class BoardOnceResponse (
        val response : BoardOnceData,
        val resultData : ResponseResultData
    )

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
         * Nested items are read through each type's CREATOR rather than Parcel helpers, matching
         * the direct writeToParcel calls below.
         */
        private constructor(parcel: Parcel) : this(
            boardData = BoardOnceListData.CREATOR.createFromParcel(parcel),
            albumData = ArrayList<BoardAlbumData>().apply {
                // The album list is non-null, so it has no presence flag; the count comes first
                // and an empty list is written as a single 0.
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
         * The write order here is the read order in the parcel constructor: board data, album
         * count and items, then an attach block and a face block. Changing either side alone
         * shifts every later read.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            boardData.writeToParcel(dest, 0)

            dest.writeInt(albumData.size)
            albumData.forEach { it.writeToParcel(dest, 0) }

            // Null writes only 0, but an empty list writes 1 then 0, so the reader can tell null
            // from empty.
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
}
