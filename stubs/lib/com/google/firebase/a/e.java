// Stand-in for the Firebase data encoders (firebase-encoders), which no registry serves under these names; written from the app's callers in com/google/firebase/a/a.
package com.google.firebase.a;

import java.io.IOException;

/** What an object encoder (d_2) writes its fields to. */
public interface e {
    /** Adds the field name with value, itself encoded by the registered encoders. */
    e a(String name, Object value) throws c_2, IOException;
}
