package com.galtator.core.utils;

/**
 * Static entry points that forward each pair of arguments to the LocationTracker singleton.
 */
public class LocationUtil {
   // Counters stepped on every call; their parity picks the branch taken
   private static int cursorA = 0;
   /**
    * Both counters are only ever assigned a value modulo 128, so they stay within 0..127.
    */
   private static int cursorB = 1;

   /**
    * Forwards the arguments to the tracker's onStart method and then steps the counters.
    */
   public static void SetGpsStart(int first, int second) {
      int counter = cursorA + 121;
      cursorB = counter % 128;

      try {
         LocationTracker.getInstance().onStart(first, second);
         counter = cursorB + 55;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            int trap = 68 / 0;
         }
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Forwards the arguments to the tracker's onStop method; cursorA is written both before and
    * after the call.
    */
   public static void SetGpsStop(int first, int second) {
      try {
         int counter = cursorB + 111;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ;
         }

         LocationTracker.getInstance().onStop(first, second);
         counter = cursorB + 95;
         cursorA = counter % 128;
         if (counter % 2 == 0) {
            ;
         }
      } catch (Exception e) {
         throw e;
      }
   }

   /**
    * Despite its name, this method forwards the arguments to the tracker's onPause method.
    */
   public static void SetGpsnmeaStart(int first, int second) {
      int counter = cursorA + 51;
      cursorB = counter % 128;
      if (counter % 2 == 0) {
         LocationTracker.getInstance().onPause(first, second);
         int length = ((Object[])null).length;
      } else {
         LocationTracker tracker = LocationTracker.getInstance();

         try {
            tracker.onPause(first, second);
         } catch (Exception e) {
            throw e;
         }
      }
   }

   /**
    * Despite its name, this method forwards the arguments to the tracker's onResume method.
    */
   public static void SetGpsnmeaStop(int first, int second) {
      int counter = cursorB + 119;
      cursorA = counter % 128;
      if (counter % 2 != 0) {
         LocationTracker.getInstance().onResume(first, second);
         ((LocationUtil)null).hashCode();
      } else {
         LocationTracker tracker = LocationTracker.getInstance();

         try {
            tracker.onResume(first, second);
         } catch (Exception e) {
            throw e;
         }
      }
   }
}
