/*
 * Holds one process-wide boolean behind static accessors, and the Companion methods delegate to
 * the same static field.
 */
package com.evdefen.record;

public class DebugConfig {
   public static final DebugConfig.Companion Companion = new DebugConfig.Companion();
   /**
    * Starts false; MainHomeActivity.onCreate sets it from the new_notification preference and
    * updateBadge reads it.
    */
   private static boolean debugEnabled;

   public static final void setDebugEnabled(boolean enabled) {
      debugEnabled = enabled;
   }

   public static final boolean isDebugEnabled() {
      return debugEnabled;
   }

   public static final class Companion {
      private Companion() {
      }

      public final void setDebugEnabled(boolean enabled) {
         DebugConfig.setDebugEnabled(enabled);
      }

      public final boolean isDebugEnabled() {
         return DebugConfig.isDebugEnabled();
      }
   }
}
