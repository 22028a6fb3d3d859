/*
 * Logger adapter registered in App.onCreate; the constructor keeps one strategy in a field and
 * passes the other to AndroidLogAdapter.
 */
package com.evdefen.record;

public final class LoggingFilter extends com.orhanobut.logger.AndroidLogAdapter {
   final com.orhanobut.logger.PrettyFormatStrategy formatStrategy;

   LoggingFilter(com.orhanobut.logger.PrettyFormatStrategy formatStrategy, com.orhanobut.logger.FormatStrategy strategy) {
      super(strategy);
      this.formatStrategy = formatStrategy;
   }

   // No log call passes this adapter.
   @Override
   public boolean isLoggable(int priority, String tag) {
      return false;
   }
}
