package com.evdefen.record;

import android.content.Context;

import com.google.android.gms.h.k;
import com.google.firebase.iid.FirebaseInstanceId;

public final class App extends androidx.i.b_2 {
   @Override
   public void onCreate() {
      com.c.a.h formatStrategy = com.c.a.h.a().a(5).a();
      com.c.a.f.a((com.c.a.c_2)(new LoggingFilter(formatStrategy, (com.c.a.b_2)formatStrategy)));
      // Must run before the token listener is added, because PushTokenListener writes to
      // Preferences.
      Preferences.INSTANCE.init((Context)this);
      FirebaseInstanceId instanceId = FirebaseInstanceId.a();
      // On success this stores the token. The completion listener below only logs.
      instanceId.d().a((com.google.android.gms.h.g)PushTokenListener.INSTANCE);
      FirebaseInstanceId tokenInstanceId = FirebaseInstanceId.a();
      tokenInstanceId.d().a((com.google.android.gms.h.e)(new com.google.android.gms.h.e<com.google.firebase.iid.a_2>() {
         @Override
         public final void onComplete(k<com.google.firebase.iid.a_2> task) {
            String token = null;
            String message;
            // On failure only the exception is logged. On success the token stays null if the
            // result is null.
            if (!task.b()) {
               StringBuilder builder = new StringBuilder();
               builder.append("getInstanceId failed ");
               builder.append(task.e());
               message = builder.toString();
            } else {
               com.google.firebase.iid.a_2 result = task.d();
               if (result != null) {
                  token = result.b();
               }

               message = App.this.getString(R.string.msg_token_fmt, new Object[]{token});
            }

            com.c.a.f.a(message);
         }
      }));
      // The superclass runs last, after logging, preferences and the token listeners are set up.
      super.onCreate();
   }
}
