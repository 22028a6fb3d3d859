// Stand-in for the Firebase data encoders (firebase-encoders), which no registry serves under these names; written from the app's callers in com/google/firebase/a/a.
package com.google.firebase.a;

/** Encodes a T as one plain value through the context g. */
public interface f<T> extends b_2<T, g> {
}
