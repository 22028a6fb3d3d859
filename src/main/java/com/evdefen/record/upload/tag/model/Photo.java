/*
 * Parcelable value holding a photo id, its list of c_2 tags and a selection flag. equals, hashCode
 * and toString use only the id and tags, so two photos that differ only in selection compare
 * equal. writeToParcel writes the id, the tag count and then each tag, and PhotoCreator reads them
 * back in that same order. The selection flag is not written, so a photo rebuilt from a parcel
 * always starts unselected.
 */
package com.evdefen.record.upload.tag.model;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.Intrinsics;

import com.fentatix.instatag.c_2;

import java.util.ArrayList;
import java.util.Iterator;

public final class Photo implements Parcelable
{

    private String _f_photoId;


    private ArrayList<c_2> _f_tags;

    public final void setSelected(boolean selected) {
        this._f_isSelected = selected;
    }

    public final boolean isSelected() {
        return this._f_isSelected;
    }

    private boolean _f_isSelected;


    public final ArrayList<c_2> getTags() {
        return this._f_tags;
    }

    public Photo(String photoId, ArrayList<c_2> tags) {
        super();
        this._f_photoId = photoId;
        this._f_tags = tags;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        if(this != other) {
            if(other instanceof Photo) {
                Photo photo = (Photo)other;
                if(Intrinsics.areEqual(this._f_photoId, photo._f_photoId) && Intrinsics.areEqual(this._f_tags, photo._f_tags)) {
                    return true;
                }
            }

            return false;
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        String id = this._f_photoId;
        // Null fields hash as 0; for id hash h and tags hash t the result is h * 31 + t.
        int result = (id != null?id.hashCode():0) * 31;
        ArrayList<c_2> tags = this._f_tags;
        return result + (tags != null?tags.hashCode():0);
    }

    @Override
    public String toString() {
        return "Photo(id=" + this._f_photoId + ", tags=" + this._f_tags + ")";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this._f_photoId);
        // Requires a non-null tag list; the count written here tells createFromParcel how many
        // tags to read.
        parcel.writeInt(_f_tags.size());
        Iterator<c_2> iterator = _f_tags.iterator();

        while(iterator.hasNext()) {
            c_2 tag = iterator.next();
            parcel.writeParcelable((Parcelable)tag, i);
        }
    }

    public static final class PhotoCreator implements Parcelable.Creator {
        @Override
        public final Object createFromParcel(Parcel in) {
            String id = in.readString();
            int size = in.readInt();
            ArrayList<c_2> list = new ArrayList<>(size);
            // Reads exactly the written count of tags, using Photo's class loader to resolve each
            // c_2.
            while(size != 0) {
                list.add((c_2)in.readParcelable(Photo.class.getClassLoader()));
                --size;
            }

            return new Photo(id, list);
        }

        @Override
        public final Object[] newArray(int size) {
            return new Photo[size];
        }
    }
    /**
     * Android locates the creator through this static field named CREATOR.
     */
    public static final Parcelable.Creator CREATOR = new PhotoCreator();

}
