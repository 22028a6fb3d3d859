package com.evdefen.record;

public final class LoggingFilter extends com.c.a.a_2 {
   final com.c.a.h formatStrategy;

   /**
    * App passes the same object as both arguments. The superclass gets it as its strategy.
    */
   LoggingFilter(com.c.a.h formatStrategy, com.c.a.b_2 strategy) {
      super(strategy);
      this.formatStrategy = formatStrategy;
   }

   // No log call passes this adapter.
   @Override
   public boolean a(int priority, String tag) {
      return false;
   }
}
