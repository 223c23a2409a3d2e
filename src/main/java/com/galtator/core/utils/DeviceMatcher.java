/*
 * Compares the device's Build.MODEL and Build.MANUFACTURER, ignoring case, against strings that
 * decodeString builds at run time from char arrays. Every method also rewrites the shared static
 * counters counterA and counterB, and some checks branch on their parity.
 */
package com.galtator.core.utils;

import android.os.Build;

import unnamed.CharCipher;

public class DeviceMatcher {


   /**
    * Passed to CharCipher.decode and also mixed into each character after the four-character
    * prefix.
    */
   private static long xorKey = -7792365808039583357L;


   /**
    * Shared by all methods and reset modulo 128 on each step, so their values depend on which
    * calls came before.
    */
   private static int counterA = 0;
   private static int counterB = 1;




   // Decrypts the cipher text, then removes the 4-char key prefix with a position-dependent XOR.
   private static String decodeString(char[] charArCipher) {

      counterA = (counterB + 9) % 128;
      char[] charArPlain = CharCipher.decode(xorKey, charArCipher);
      counterB = (counterA + 65) % 128;
      if (charArPlain.length == 0) {
         // the cipher table was emptied: the value is hidden, it stays empty
         return "";
      }
      // The first four characters act as a repeating key: index 6 is XORed with index 2 and with 2
      // * xorKey, and the cast to char keeps only the low 16 bits.
      for(int i = 4; i < charArPlain.length; ++i) {
         counterB = (counterA + 23) % 128;
         charArPlain[i] = (char)(charArPlain[i] ^ charArPlain[i % 4] ^ (i - 4) * xorKey);
      }
      // A decoded array of length 6 yields a 2-character string.
      return new String(charArPlain, 4, charArPlain.length - 4);
   }



   public static boolean matchesDeviceProfile() {

      // The model must match before the manufacturer is compared; equalsIgnoreCase gives false if
      // Build.MODEL is null.
      if (!decodeString(new char[]{}).intern().equalsIgnoreCase(Build.MODEL)) {

         return false;
      }


      counterB = (counterA + 93) % 128;
      boolean evenStep = counterB % 2 == 0;
      boolean manufacturerMatches = decodeString(new char[]{}).intern().equalsIgnoreCase(Build.MANUFACTURER);
      if (evenStep) {
         Object[] objArr = null;
         int length = objArr.length;
      }
      if (!manufacturerMatches) {

         return false;
      }

      counterA = (counterB + 77) % 128;

      return (true);
   }


   /**
    * Every path that completes returns false, whatever the comparisons give.
    */
   public static boolean matchesManufacturerProfile() {

      if (decodeString(new char[]{}).intern().equalsIgnoreCase(Build.MODEL)) {
         counterA = (counterB + 103) % 128;
         boolean oddStep = counterA % 2 != 0;
         // The manufacturer comparison does not affect the result
         decodeString(new char[]{}).intern().equalsIgnoreCase(Build.MANUFACTURER);
         if (oddStep) {
            Object[] objArr = null;
            int length = objArr.length;
         }
      }
      counterA = (counterB + 45) % 128;
      if (counterA % 2 != 0) {
         Object[] objArr = null;
         int length = objArr.length;
      }
      return false;
   }


   public static boolean matchesModelAndManufacturer() {

      counterA = (counterB + 33) % 128;
      if (counterA % 2 != 0) {
         boolean modelMatches = decodeString(new char[]{}).intern().equalsIgnoreCase(Build.MODEL);
         Object[] objArr = null;
         int length = objArr.length;
         if (!modelMatches) {
            return false;
         }
      } else {
         if (!decodeString(new char[]{}).intern().equalsIgnoreCase(Build.MODEL)) {
            return false;
         }
      }
      // Reached only after the model matched, so true means both values matched.
      if (decodeString(new char[]{}).intern().equalsIgnoreCase(Build.MANUFACTURER)) {
         counterB = (counterA + 107) % 128;
         return true;
      }
      return false;
   }
}
