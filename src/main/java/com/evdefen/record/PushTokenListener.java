/*
 * Shared success listener that logs both fields of the instance ID result and stores its b() value
 * under PUSH_TOKEN through Preferences.put.
 */
package com.evdefen.record;

final class PushTokenListener<TResult> implements com.google.android.gms.tasks.OnSuccessListener {
   public static final PushTokenListener INSTANCE = new PushTokenListener<>();

   public final void storeToken(com.google.firebase.iid.a_2 result) {
      com.orhanobut.logger.Logger.d(result.a() + ", " + result.b());
      Preferences preferences = Preferences.INSTANCE;
      String token = result.b();
      // A null token fails every type check in put, so nothing is stored.
      preferences.put("PUSH_TOKEN", token);
   }

   @Override
   public void onSuccess(Object result) {
      this.storeToken((com.google.firebase.iid.a_2) result);
   }
}
