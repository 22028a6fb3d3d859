/*
 * Singleton encoder that unboxes the value as a Boolean and passes the primitive to the context
 * cast to g; a null value throws NullPointerException.
 */
package com.google.firebase.a.a;

import com.google.firebase.a.f;
import com.google.firebase.a.g;

import java.io.IOException;

final class c_2 implements f {
   private static final c_2 a = new c_2();

   private c_2() {
   }

   public static f a() {
      return a;
   }

   @Override
   public void a(Object value, Object context) throws com.google.firebase.a.c_2, IOException {
      ((g) context).a(((Boolean) value).booleanValue());
   }
}
