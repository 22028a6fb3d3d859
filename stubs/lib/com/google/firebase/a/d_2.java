// Stand-in for the Firebase data encoders (firebase-encoders), which no registry serves under these names; written from the app's callers in com/google/firebase/a/a.
package com.google.firebase.a;

/** Encodes a T as an object: it adds the fields through the context e. */
public interface d_2<T> extends b_2<T, e> {
}
