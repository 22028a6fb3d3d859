// Stand-in for the InstaTag photo-tagging library (com.fentatix.instatag), which no registry serves; written from the app's callers.
package com.fentatix.instatag;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One face tag: a nickname and user id at x, y in percent (0..100) of the photo's width and
 * height. Built by SearchTagActivity, BoardThreeFragment, ShowDetailActivity (as Tag), carried by
 * upload/tag/model/Photo, read by TagViewHolder and SearchTagActivity.
 */
public final class c_2 implements Parcelable {
    private final String name;
    private final float x;
    private final float y;
    private final String userIdx;

    public c_2(String name, float x, float y, String userIdx) {
        this.name = name;
        this.x = x;
        this.y = y;
        this.userIdx = userIdx;
    }

    /** The nickname shown on the tag. */
    public String a() {
        return name;
    }

    /** x in percent of the photo's width. */
    public float b() {
        return x;
    }

    /** y in percent of the photo's height. */
    public float c() {
        return y;
    }

    /** The tagged user's id. */
    public String d() {
        return userIdx;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof c_2)) {
            return false;
        }
        c_2 t = (c_2) o;
        return Float.compare(x, t.x) == 0 && Float.compare(y, t.y) == 0
                && java.util.Objects.equals(name, t.name) && java.util.Objects.equals(userIdx, t.userIdx);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(name, x, y, userIdx);
    }

    @Override
    public String toString() {
        return "Tag(" + name + ", " + x + ", " + y + ", " + userIdx + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(name);
        out.writeFloat(x);
        out.writeFloat(y);
        out.writeString(userIdx);
    }

    public static final Parcelable.Creator<c_2> CREATOR = new Parcelable.Creator<c_2>() {
        @Override
        public c_2 createFromParcel(Parcel in) {
            return new c_2(in.readString(), in.readFloat(), in.readFloat(), in.readString());
        }

        @Override
        public c_2[] newArray(int size) {
            return new c_2[size];
        }
    };
}
