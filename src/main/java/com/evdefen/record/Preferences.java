/*
 * Wraps a single SharedPreferences file in static helpers. init must run before any other method,
 * because each of them dereferences the static field it sets. String lists are stored as JSON
 * array text, which addToHistory and putJsonArray write and getStringList reads back. Missing keys
 * read as true, 0, an empty string or an empty list.
 */
package com.evdefen.record;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class Preferences {
   public static final Preferences INSTANCE = new Preferences();
   private static SharedPreferences preferences;

   private Preferences() {
   }

   /**
    * Removes every key in the file, not just one entry, and commits synchronously.
    */
   public static void clear() {
      SharedPreferences prefs = preferences;
      SharedPreferences.Editor editor = prefs.edit();
      editor.clear();
      editor.commit();
   }

   public static void init(Context context) {
      SharedPreferences sharedPreferences = context.getSharedPreferences("com.evdefen.record", 0);
      preferences = sharedPreferences;
   }

   /**
    * Writes only Integer, Boolean and String values; any other type, or null, leaves the editor
    * empty, and the commit still runs.
    */
   public static void put(String key, Object value) {
      SharedPreferences prefs = preferences;
      SharedPreferences.Editor editor = prefs.edit();
      if (value instanceof Integer) {
         editor.putInt(key, ((Number)value).intValue());
      } else if (value instanceof Boolean) {
         editor.putBoolean(key, (Boolean)value);
      } else if (value instanceof String) {
         editor.putString(key, (String)value);
      }

      editor.commit();
   }

   // Stores the value first, followed by at most 20 earlier entries without duplicates of it.
   public static void addToHistory(String key, String values) {
      SharedPreferences prefs = preferences;
      SharedPreferences.Editor editor = prefs.edit();
      // Example: stored [x, y, z] with value y gives [y, x, z], and value w gives [w, x, y, z];
      // with 25 stored entries only the first 20 are examined.
      ArrayList<String> list = getStringList(key);
      JSONArray array = new JSONArray();
      array.put(values);
      int size = list.size();
      int i = 0;
      if (size < 20) {
         int count = list.size();

         for (; i < count; ++i) {
            if (!list.get(i).equals(values)) {
               array.put(list.get(i));
            }
         }
      } else {
         for (; i < 20; ++i) {
            if (!list.get(i).equals(values)) {
               array.put(list.get(i));
            }
         }
      }

      editor.putString(key, array.toString());
      editor.apply();
      editor.commit();
   }

   /**
    * Stores the array's JSON text in the same form that getStringList parses.
    */
   public static void putJsonArray(String key, JSONArray values) {
      SharedPreferences prefs = preferences;
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString(key, values.toString());
      editor.apply();
      editor.commit();
   }

   public static boolean getBoolean(String key) {
      SharedPreferences prefs = preferences;
      // Defaults to true, so an absent flag such as new_notification counts as enabled.
      return prefs.getBoolean(key, true);
   }

   public static String getString(String key) {
      SharedPreferences prefs = preferences;
      // An absent key yields the empty string rather than null.
      String value = prefs.getString(key, "");
      if (value == null) {
         value = "";
      }

      return value;
   }

   public static void removeAppPrefs() {
      SharedPreferences prefs = preferences;
      prefs.edit().remove("com.evdefen.record").commit();
   }

   public static int getInt(String key) {
      SharedPreferences prefs = preferences;
      // An absent key reads as 0.
      return prefs.getInt(key, 0);
   }

   /**
    * Returns a new list on each call. An absent key gives an empty list; text that is not a JSON
    * array makes the parser throw before any element is added, so the stack trace is printed and
    * the list comes back empty.
    */
   public static ArrayList<String> getStringList(String key) {
      SharedPreferences prefs = preferences;
      String json = prefs.getString(key, (String)null);
      ArrayList<String> list = new ArrayList<>();
      if (json != null) {
         try {
            JSONArray array = new JSONArray(json);
            int length = array.length();

            for (int i = 0; i < length; ++i) {
               list.add(array.optString(i));
            }
         } catch (JSONException e) {
            e.printStackTrace();
         }
      }

      return list;
   }
}
