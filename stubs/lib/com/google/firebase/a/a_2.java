// Stand-in for the Firebase data encoders (firebase-encoders), which no registry serves under these names; written from the app's callers in com/google/firebase/a/a.
package com.google.firebase.a;

import java.io.IOException;
import java.io.Writer;

/** Encodes an object graph to text, as built by com.google.firebase.a.a.a_2.a(). */
public interface a_2 {
    String a(Object value) throws c_2;

    void a(Object value, Writer writer) throws IOException, c_2;
}
