/*
 * Singleton encoder that casts the value to String and the context to g, then passes the string
 * on; other types throw ClassCastException.
 */
package com.google.firebase.a.a;

import com.google.firebase.a.f;
import com.google.firebase.a.g;

import java.io.IOException;

final class b_2 implements f {
   private static final b_2 a = new b_2();

   private b_2() {
   }

   public static f a() {
      return a;
   }

   @Override
   public void a(Object value, Object context) throws com.google.firebase.a.c_2, IOException {
      ((g) context).a((String) value);
   }
}
