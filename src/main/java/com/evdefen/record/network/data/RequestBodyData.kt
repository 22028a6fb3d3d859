/*
 * Holds the request payload models, each a data class that carries the fields of one request. Two
 * of them also implement Parcelable so that a list of album view-number updates can be written to
 * and restored from an Android Parcel. AlbumUpdateListBody writes a count and then hands each
 * element to AlbumUpdateBody. The order of the fields read must match the order written.
 */
package com.evdefen.record.network.data

import android.os.Parcel
import android.os.Parcelable
import java.io.File

object RequestBodyData {

    /**
     * All four fields are nullable. Only exitCancel is a var, so it can be reassigned after the
     * body is built.
     */
    data class LoginRequestBody(
        val email    :String?,
        val passwd   :String?,
        val pushToken:String?,
        var exitCancel:String?
    )
    data class SignUpRequestBody(val email:String, val passwd:String, val firstName:String, val lastName:String,
                                 val nickName:String, val birthDay:String, val gender:String, val cellPhone:String,
                                 val smsRegNum:String)
    data class SearchEmailRequestBody(val firstName:String, val lastName:String, val cellPhone:String)
    data class SearchPasswordRequestBody(val email:String, val cellPhone:String, val smsRegNum: String)
    data class CustomerMsgRequestBody(val contents: String)
    data class ChangePasswordBody(val now_passwd:String, val passwd:String)
    data class PushTokenBody(val pushToken: String)
    /**
     * Defaults are not uniform: gender and coverTopic default to an empty string, and every other
     * field defaults to null. imgUrl and coverImgUrl hold File values rather than strings, and
     * imgUrl is a var that can be replaced after construction.
     */
    data class ChangeProfileBody(
        val gender          :String? = "",
        var imgUrl          :File? = null,
        val lastName        :String? = null,
        val firstName       :String? = null,
        val birthDay        :String? = null,
        val cellPhone       :String? = null,
        val smsRegNum       :String? = null,
        val coverImgUrl     :File? = null,
        val coverTopic      :String? = "",
        val themeText       :String? = null,
        val nickName        :String? = null
    )
    data class PutPushSettingBody(val good: String, val board:String, val reply:String,
        val tag:    String, val friend:String, val album: String)
    data class LeaveMemberShipBody(val body:String)
    data class DeclarationMsgBody(val msg: String)
    data class MyPlaceBody(val placeName: String)
    data class NonMemberBody(val nickName: String)
    data class AlbumCreateBody(val coverFile: File, val title:String, val story:String, val viewNum:String)


    /**
     * Parcel layout is an Int count followed by each item in AlbumUpdateBody's layout. For
     * example, two updates are written as 2, then string and int, then string and int.
     */
    data class AlbumUpdateListBody(val viewNumData : ArrayList<AlbumUpdateBody>):Parcelable{
        // Reads the item count followed by the items, as written by writeToParcel
        constructor(parcel: Parcel) : this(parcel.readInt().let { size ->
            ArrayList<AlbumUpdateBody>(size).apply {
                // Items are rebuilt through the nested creator directly, with no class name or
                // type marker read. This works only because writeToParcel writes the items without
                // markers.
                repeat(size) { add(AlbumUpdateBody.createFromParcel(parcel)) }
            }
        }) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(viewNumData.size)
            // Each item is written with flags 0 whatever flags were passed in.
            viewNumData.forEach { it.writeToParcel(parcel , 0) }
        }

        // Returning 0 declares that the parcel contains no file descriptors.
        override fun describeContents(): Int {
            return 0
        }

        // Naming the companion CREATOR gives the class the static CREATOR field that Android reads
        // to recreate Parcelable objects.
        companion object CREATOR : Parcelable.Creator<AlbumUpdateListBody> {
            override fun createFromParcel(parcel: Parcel): AlbumUpdateListBody {
                return AlbumUpdateListBody(parcel)
            }

            override fun newArray(size: Int): Array<AlbumUpdateListBody?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class AlbumUpdateBody(val albumIdx: String ,val viewNum: Int):Parcelable{
        /**
         * Reads albumIdx before viewNum, mirroring writeToParcel. The !! throws
         * NullPointerException if the string read back is null.
         */
        constructor(parcel: Parcel) : this(
            parcel.readString()!!,
            parcel.readInt()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(albumIdx)
            parcel.writeInt(viewNum)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<AlbumUpdateBody> {
            override fun createFromParcel(parcel: Parcel): AlbumUpdateBody {
                return AlbumUpdateBody(parcel)
            }

            override fun newArray(size: Int): Array<AlbumUpdateBody?> {
                return arrayOfNulls(size)
            }
        }
    }

    data class WriteReply(val contents: String , val userTag:String)
}
