/*
 * Keeps two per-instance registries of encoders keyed by class, one for com.google.firebase.a.d_2
 * objects and one for f objects, and gives both to a d_2 context each time a value is encoded. The
 * constructor preloads String, Boolean and Date entries into the f registry, and the d_2 registry
 * starts empty. a() returns a converter that either writes to a given Writer or collects the
 * output into a String.
 */
package com.google.firebase.a.a;

import com.google.firebase.a.f;
import com.google.firebase.a.g;

import java.io.IOException;
import java.io.StringWriter;
import java.io.Writer;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public final class a_2 {
   private static final f<String> c = b_2.a();
   private static final f<Boolean> d = c_2.a();
   private static final a_2.a_3 e = new a_2.a_3();
   private final Map<Class<?>, com.google.firebase.a.d_2<?>> a = new HashMap<>();
   private final Map<Class<?>, f<?>> b = new HashMap<>();

   public a_2() {
      // Each of these three calls resolves to the f overload, so registering String, Boolean or
      // Date there again afterwards throws IllegalArgumentException naming the class, for example
      // java.lang.String.
      this.a(String.class, c);
      this.a(Boolean.class, d);
      this.a(Date.class, e);
   }

   public com.google.firebase.a.a_2 a() {
      return new com.google.firebase.a.a_2() {
         @Override
         public String a(Object value) throws com.google.firebase.a.c_2 {
            StringWriter writer = new StringWriter();
            try {
               a(value, writer);
            } catch (IOException ignored) {
               // StringWriter does not fail on write.
            }
            return writer.toString();
         }

         @Override
         public void a(Object value, Writer writer) throws IOException, com.google.firebase.a.c_2 {
            // A new context is built for every encoded value; the value is written first, and the
            // context's a() is called afterwards.
            d_2 context = new d_2(writer, a_2.this.a, a_2.this.b);
            context.a(value);
            context.a();
         }
      };
   }

   public <T> a_2 a(Class<T> type, com.google.firebase.a.d_2<? super T> encoder) {
      // Duplicates are checked per map, so a class can hold one entry in each registry; returning
      // this lets registrations be chained.
      if (this.a.containsKey(type)) {
         StringBuilder message = new StringBuilder();
         message.append("Encoder already registered for ");
         message.append(type.getName());
         throw new IllegalArgumentException(message.toString());
      } else {
         this.a.put(type, encoder);
         return this;
      }
   }

   public <T> a_2 a(Class<T> type, f<? super T> encoder) {
      if (this.b.containsKey(type)) {
         StringBuilder message = new StringBuilder();
         message.append("Encoder already registered for ");
         message.append(type.getName());
         throw new IllegalArgumentException(message.toString());
      } else {
         this.b.put(type, encoder);
         return this;
      }
   }

   private static final class a_3 implements f<Date> {
      private static final DateFormat a;

      static {
         // Formats in UTC with milliseconds and a literal Z, so the epoch instant becomes
         // 1970-01-01T00:00:00.000Z.
         DateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
         a = format;
         format.setTimeZone(TimeZone.getTimeZone("UTC"));
      }

      @Override
      public void a(Date date, g context) throws com.google.firebase.a.c_2, IOException {
         context.a(a.format(date));
      }
   }
}
