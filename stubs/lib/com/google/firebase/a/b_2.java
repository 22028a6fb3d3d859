// Stand-in for the Firebase data encoders (firebase-encoders), which no registry serves under these names; written from the app's callers in com/google/firebase/a/a.
package com.google.firebase.a;

import java.io.IOException;

/** An encoder of TValue into a TContext (the base of f and d_2). */
public interface b_2<TValue, TContext> {
    void a(TValue value, TContext context) throws c_2, IOException;
}
