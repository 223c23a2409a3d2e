package com.galtator.core.utils;

import com.galtator.core.utils.TelephonyProvider;

/**
 * Static helpers that each read one value from the TelephonyProvider singleton and hand it back
 * unchanged; every call also steps the shared counters.
 */
public class GsmUtil {
   // Counters stepped on every call; their parity picks the branch taken
   private static int cursorA = 0;
   /**
    * Both counters are only ever assigned a value modulo 128, so they stay within 0..127 while
    * they are stepped by positive offsets.
    */
   private static int cursorB = 1;

   /**
    * Returns signal entry 1; both arguments are ignored and both branches make the same call.
    */
   static String Ref_GetSignal1(int first, int second) {
      String result;
      try {
         // The offset is added to the current counter before the reduction, so with cursorA at 0
         // this gives 77 and cursorB becomes 77.
         int counter = cursorA + 77;
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            result = TelephonyProvider.getInstance().getSignal(1);
         } else {
            result = TelephonyProvider.getInstance().getSignal(1);
         }
      } catch (Exception e) {
         // Rethrows unchanged, so a caller sees the provider's exception rather than a null
         // result.
         throw e;
      }

      return result;
   }

   /**
    * Returns signal entry 10; the arguments are ignored.
    */
   static String Ref_GetSignal10(int first, int second) {
      int counter = cursorA + 87;
      cursorB = counter % 128;
      String result = TelephonyProvider.getInstance().getSignal(10);
      // This second step reads the cursorB value just written, so the two counters move as a chain
      // rather than independently.
      counter = cursorB + 35;
      int next = counter % 128;

      try {
         cursorA = next;
         if (counter % 2 != 0) {
            ((GsmUtil)null).hashCode();
            return result;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   static String Ref_GetSignal11(int first, int second) {
      int counter = cursorA + 83;

      String result;
      try {
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            result = TelephonyProvider.getInstance().getSignal(44);
         } else {
            result = TelephonyProvider.getInstance().getSignal(11);
         }

         int step = cursorA + 101;
         cursorB = step % 128;
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   static String Ref_GetSignal12(int first, int second) {
      int counter = cursorA + 29;

      String result;
      try {
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            result = TelephonyProvider.getInstance().getSignal(80);
         } else {
            result = TelephonyProvider.getInstance().getSignal(12);
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Returns signal entry 2; this method steps cursorA from cursorB, the reverse of the signal 1
    * accessor.
    */
   static String Ref_GetSignal2(int first, int second) {
      String result;
      try {
         int counter = cursorB + 43;
         cursorA = counter % 128;
         if (counter % 2 == 0) {
            result = TelephonyProvider.getInstance().getSignal(2);
         } else {
            result = TelephonyProvider.getInstance().getSignal(2);
         }

         // The second step reads cursorB again rather than the new cursorA, so both writes to
         // cursorA derive from the same cursorB value and the later one wins.
         counter = cursorB + 79;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Returns signal entry 3; the arguments are ignored.
    */
   static String Ref_GetSignal3(int first, int second) {
      int counter = cursorB + 101;
      cursorA = counter % 128;
      String result = TelephonyProvider.getInstance().getSignal(3);
      counter = cursorA + 47;
      int next = counter % 128;

      try {
         cursorB = next;
         if (counter % 2 == 0) {
            ((GsmUtil)null).hashCode();
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Returns signal entry 4; the read and the counter update are in separate try blocks, so a
    * provider failure leaves cursorB unchanged.
    */
   static String Ref_GetSignal4(int first, int second) {
      String result;
      try {
         int counter = cursorB + 45;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            result = TelephonyProvider.getInstance().getSignal(4);
         } else {
            result = TelephonyProvider.getInstance().getSignal(4);
         }
      } catch (Exception e) {
         throw e;
      }

      try {
         int step = cursorA + 95;
         cursorB = step % 128;
         if (step % 2 == 0) {
            ((GsmUtil)null).hashCode();
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Returns signal entry 5; the parity checks have empty bodies, so only the counter writes have
    * an effect.
    */
   static String Ref_GetSignal5(int first, int second) {
      String result;
      try {
         int counter = cursorA + 19;
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            ;
         }

         result = TelephonyProvider.getInstance().getSignal(5);
         counter = cursorB + 109;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Returns signal entry 6; the arguments are ignored.
    */
   static String Ref_GetSignal6(int first, int second) {
      String result;
      try {
         int counter = cursorB + 115;
         cursorA = counter % 128;
         if (counter % 2 == 0) {
            result = TelephonyProvider.getInstance().getSignal(6);
         } else {
            result = TelephonyProvider.getInstance().getSignal(6);
         }

         counter = cursorB + 91;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ((GsmUtil)null).hashCode();
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Returns signal entry 7; the counter is computed before the try block, but it is stored only
    * inside it.
    */
   static String Ref_GetSignal7(int first, int second) {
      int counter = cursorB + 25;

      String result;
      try {
         cursorA = counter % 128;
         result = TelephonyProvider.getInstance().getSignal(7);

         counter = cursorA + 9;
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            ;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Returns signal entry 8; cursorA is written twice, and only the second value, cursorB plus 71
    * reduced modulo 128, remains.
    */
   static String Ref_GetSignal8(int first, int second) {
      int counter = cursorB + 11;

      String result;
      try {
         cursorA = counter % 128;
         result = TelephonyProvider.getInstance().getSignal(8);
         counter = cursorB + 71;
         cursorA = counter % 128;
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Returns signal entry 9; both parity checks have empty bodies.
    */
   static String Ref_GetSignal9(int first, int second) {
      String result;
      try {
         int counter = cursorB + 3;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ;
         }

         result = TelephonyProvider.getInstance().getSignal(9);
         counter = cursorB + 57;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Passes both arguments through to the provider's cell info lookup.
    */
   static String Ref_GetCellInfo(int first, int second) {
      int counter = cursorA + 81;

      String result;
      try {
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            result = TelephonyProvider.getInstance().getCellInfo(first, second);
            int trap = 57 / 0;
         } else {
            result = TelephonyProvider.getInstance().getCellInfo(first, second);
         }
      } catch (Exception e) {
         throw e;
      }

      try {
         counter = cursorA + 117;
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            ;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Passes both arguments through to the provider's cid lookup.
    */
   static String Ref_GetCid(int first, int second) {
      int counter = cursorA + 79;

      String result;
      try {
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            result = TelephonyProvider.getInstance().getCid(first, second);
            int length = ((Object[])null).length;
         } else {
            result = TelephonyProvider.getInstance().getCid(first, second);
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Passes both arguments through to the provider's iccid lookup.
    */
   static String Ref_GetIccid(int first, int second) {
      int counter = cursorB + 49;

      String result;
      try {
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ;
         }

         result = TelephonyProvider.getInstance().getIccid(first, second);
         counter = cursorA + 121;
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            ;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * The provider is fetched outside the try block, so a failure in getInstance propagates before
    * the lookup runs.
    */
   static String Ref_GetLac(int first, int second) {
      int counter = cursorA + 29;
      cursorB = counter % 128;
      TelephonyProvider provider;
      if (counter % 2 != 0) {
         provider = TelephonyProvider.getInstance();
      } else {
         provider = TelephonyProvider.getInstance();
      }

      String result;
      try {
         result = provider.getLac(first, second);
      } catch (Exception e) {
         throw e;
      }

      try {
         if (counter % 2 == 0) {
            ((GsmUtil)null).hashCode();
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Passes both arguments through to the provider's operator number lookup.
    */
   static String Ref_GetNetworkOperatorNumber(int first, int second) {
      String result;
      try {
         int counter = cursorB + 101;
         cursorA = counter % 128;
         if (counter % 2 == 0) {
            result = TelephonyProvider.getInstance().getNetworkOperatorNumber(first, second);
         } else {
            result = TelephonyProvider.getInstance().getNetworkOperatorNumber(first, second);
            ((GsmUtil)null).hashCode();
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Passes both arguments through to the provider's network type lookup.
    */
   static String Ref_GetNetworkType(int first, int second) {
      int counter = cursorA + 73;
      cursorB = counter % 128;
      TelephonyProvider provider;
      if (counter % 2 == 0) {
         provider = TelephonyProvider.getInstance();
      } else {
         provider = TelephonyProvider.getInstance();
      }

      String result;
      try {
         result = provider.getNetworkType(first, second);
      } catch (Exception e) {
         throw e;
      }

      try {
         if (counter % 2 == 0) {
            int length = ((Object[])null).length;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Passes both arguments through to the provider's phone number lookup; cursorA is written
    * before the lookup runs.
    */
   static String Ref_GetPhoneNumber(int first, int second) {
      int counter = cursorB + 19;

      String result;
      try {
         cursorA = counter % 128;
         result = TelephonyProvider.getInstance().getPhoneNumber(first, second);
      } catch (Exception e) {
         throw e;
      }

      try {
         counter = cursorA + 123;
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            int trap = 42 / 0;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Passes both arguments through to the provider's imei lookup.
    */
   static String Ref_Getimei(int first, int second) {
      int counter = cursorB + 109;

      String result;
      try {
         cursorA = counter % 128;
         if (counter % 2 == 0) {
            result = TelephonyProvider.getInstance().getImei(first, second);
         } else {
            result = TelephonyProvider.getInstance().getImei(first, second);
            int trap = 50 / 0;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Passes both arguments through to the provider's imsi lookup.
    */
   static String Ref_Getimsi(int first, int second) {
      int counter = cursorB + 71;

      String result;
      try {
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ;
         }

         result = TelephonyProvider.getInstance().getImsi(first, second);
         counter = cursorB + 57;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ((GsmUtil)null).hashCode();
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }

   /**
    * Forwards the number unchanged to the provider's callPhone and returns its string result.
    */
   static String Ref_MyCallPhone(String phoneNumber) {
      int counter = cursorA + 47;

      String result;
      try {
         cursorB = counter % 128;
         if (counter % 2 == 0) {
            ;
         }

         result = TelephonyProvider.getInstance().callPhone(phoneNumber);
         counter = cursorB + 33;
         cursorA = counter % 128;
         if (counter % 2 != 0) {
            ;
         }
      } catch (Exception e) {
         throw e;
      }

      return result;
   }
}
