/*
 * Sets up the process when the application starts: it registers a logging adapter, opens the
 * preferences store and attaches two listeners to the task from instanceId.d(), one to store the
 * token and one to log the outcome. Preferences.init runs before the listeners are attached,
 * because PushTokenListener writes through Preferences. super.onCreate() is called only after this
 * setup.
 */
package com.evdefen.record;

import android.content.Context;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.orhanobut.logger.FormatStrategy;
import com.orhanobut.logger.LogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;
import com.google.firebase.iid.FirebaseInstanceId;

public final class App extends androidx.multidex.MultiDexApplication {
   @Override
   public void onCreate() {
      // methodCount(5) limits each pretty-printed log entry to five stack frames.
      PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder().methodCount(5).build();
      // The same strategy object fills both constructor parameters of LoggingFilter.
      Logger.addLogAdapter((LogAdapter)(new LoggingFilter(formatStrategy, (FormatStrategy)formatStrategy)));
      Preferences.INSTANCE.init((Context)this);
      FirebaseInstanceId instanceId = FirebaseInstanceId.a();
      instanceId.d().addOnSuccessListener((OnSuccessListener)PushTokenListener.INSTANCE);
      FirebaseInstanceId tokenInstanceId = FirebaseInstanceId.a();
      // This listener also runs when the task fails, and then logs the exception instead of the
      // formatted token.
      tokenInstanceId.d().addOnCompleteListener((OnCompleteListener)(new OnCompleteListener<com.google.firebase.iid.a_2>() {
         @Override
         public final void onComplete(Task<com.google.firebase.iid.a_2> task) {
            String token = null;
            String message;
            if (!task.isSuccessful()) {
               StringBuilder builder = new StringBuilder();
               builder.append("getInstanceId failed ");
               builder.append(task.getException());
               message = builder.toString();
            } else {
               com.google.firebase.iid.a_2 result = task.getResult();
               if (result != null) {
                  // token stays null when the task succeeds without a result, and that null is
                  // formatted into the message.
                  token = result.b();
               }

               message = App.this.getString(R.string.msg_token_fmt, new Object[]{token});
            }

            Logger.d(message);
         }
      }));
      super.onCreate();
   }
}
