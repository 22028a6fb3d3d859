// Stand-in for the Firebase data encoders (firebase-encoders), which no registry serves under these names; written from the app's callers in com/google/firebase/a/a.
package com.google.firebase.a;

import java.io.IOException;

/** What a value encoder (f) writes its one value to. */
public interface g {
    /**
     * Only strings and booleans can be written here; the library's ValueEncoderContext also takes
     * numbers and byte arrays.
     */
    g a(String value) throws c_2, IOException;

    g a(boolean value) throws c_2, IOException;
}
