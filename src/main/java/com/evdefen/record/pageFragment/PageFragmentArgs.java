/*
 * Typed navigation arguments for the page fragment: an int page number and a non-null parent
 * string. Companion.create, reached through fromBundle, validates a Bundle and builds the object,
 * throwing IllegalArgumentException when either key is missing or the parent is null. equals,
 * hashCode and toString compare and print both fields.
 */
package com.evdefen.record.pageFragment;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PageFragmentArgs implements NavArgs {

    /**
     * Static holder of the Bundle parser, so callers reach create without an instance.
     */
    public static final Companion Companion = new Companion(null);
    private final int pageNumber;
    private final String pageParent;

    public static final class Companion {

        private Companion() {
        }

        /**
         * Public constructor taking a Kotlin marker argument, used only to build the static
         * instance above with null.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Checks both keys before reading, because Bundle.getInt returns 0 for an absent key and a
         * missing pageNumber would otherwise pass silently.
         */
        public final PageFragmentArgs create(Bundle bundle) {
            Intrinsics.checkParameterIsNotNull(bundle, "bundle");
            // Sets the class loader before any read so values stored in the Bundle can be
            // unmarshalled with this app's classes.
            bundle.setClassLoader(PageFragmentArgs.class.getClassLoader());
            if (!bundle.containsKey("pageNumber")) {
                throw new IllegalArgumentException("Required argument \"pageNumber\" is missing and does not have an android:defaultValue");
            }
            int i = bundle.getInt("pageNumber");
            if (!bundle.containsKey("pageParent")) {
                throw new IllegalArgumentException("Required argument \"pageParent\" is missing and does not have an android:defaultValue");
            }
            String string = bundle.getString("pageParent");
            // A key present with a null value is rejected separately from a missing key, each with
            // its own message.
            if (string != null) {
                return new PageFragmentArgs(i, string);
            }
            throw new IllegalArgumentException("Argument \"pageParent\" is marked as non-null but was passed a null value.");
        }
    }

    /**
     * Rejects a null pageParent, so every instance carries a non-null string.
     */
    public PageFragmentArgs(int pageNumber, String pageParent) {
        Intrinsics.checkParameterIsNotNull(pageParent, "pageParent");
        this.pageNumber = pageNumber;
        this.pageParent = pageParent;
    }

    /**
     * Static entry point of the form NavArgsLazy looks up on the args class to build the arguments
     * from a Bundle.
     */
    public static final PageFragmentArgs fromBundle(Bundle bundle) {
        return Companion.create(bundle);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PageFragmentArgs)) {
            return false;
        }
        PageFragmentArgs pageFragmentArgs = (PageFragmentArgs) other;
        // Equal only when both the page number and the parent string match.
        if (!(this.pageNumber == pageFragmentArgs.pageNumber) || !Intrinsics.areEqual((Object) this.pageParent, (Object) pageFragmentArgs.pageParent)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Combines both fields: pageNumber 2 with pageParent "a" gives 2*31 + 97 = 159.
        int i = this.pageNumber * 31;
        String parent = this.pageParent;
        return i + (parent != null ? parent.hashCode() : 0);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("PageFragmentArgs(pageNumber=");
        stringBuilder.append(this.pageNumber);
        stringBuilder.append(", pageParent=");
        stringBuilder.append(this.pageParent);
        stringBuilder.append(")");
        return stringBuilder.toString();
    }
}
