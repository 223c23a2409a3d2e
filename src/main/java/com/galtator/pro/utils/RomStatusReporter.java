/*
 * Maps a numeric report type to an event name and passes that name, together with the ROM details,
 * to the shared EventReporter instance. sendReport picks a four-character slice of encryptedTable
 * for each type and has decryptString rebuild the name by XOR with a position-scaled key and a
 * per-type seed. Two static counters, stateA and stateB, are stepped modulo 128 around each call
 * and are shared by both methods, so their values depend on the whole history of calls.
 */
package com.galtator.pro.utils;

import com.guardsquare.dexguard.annotation.EncryptStrings;
import com.guardsquare.dexguard.annotation.ObfuscateCodeHigh;
import com.galtator.pro.bean.rom.RomInfo;
import com.galtator.pro.network.EventReporter;

// ROM 状态统计工具类
@EncryptStrings
@ObfuscateCodeHigh
public class RomStatusReporter {

    /**
     * Counters kept in 0..127 by the % 128 applied at every update, because every input is
     * non-negative; both methods read and write them.
     */
    private static int stateA = 0;
    private static int stateB = 1;
    /**
     * Holds 48 characters, twelve slices of four, and is read only through decryptString.
     */
    private static char[] encryptedTable = {'7', '\u8dd6', '\u1bfc', '\ua983', '\u0e74', '\u8395', '\u15bf', '\ua7c3', '7',
            '\u8dd6', '\u1bfc', '\ua981', '7', '\u8dd6', '\u1bfc', '\ua986', '\u6aaf', '\ue74e', '\u7164', '\uc31f',
            '7', '\u8dd6', '\u1bfc', '\ua984', '\u19f2', '\u9413', '\u0239', '\ub040', '7', '\u8dd6', '\u1bfc',
            '\ua98a', '\u0328', '\u8ec9', '\u18e3', '\uaa94', '\u69bf', '\ue45e', '\u7275', '\uc00a', '\u192d',
            '\u94cc', '\u02e7', '\ub099', '\u8c92', '\u0173', '\u9758', '\u2525'};
    /**
     * Only the low 16 bits of the product of this key and the character position survive the char
     * cast in decryptString.
     */
    private static long xorKey = 1905950915867545062L;

    public static void sendReport(int reportType, RomInfo info) {
        // 混淆计数器：在部分奇偶状态下会故意抛出异常
        int next = stateA + 0x61;
        stateB = next % 128;
        EventReporter reporter;
        String event;
        switch (reportType) {
            // Type n from 1 to 12 reads the four entries that start at 4 × (n − 1), so type 1
            // starts at 0 and type 5 starts at 16; the seeds differ from type to type.
            case 1:
                reporter = EventReporter.getInstance();
                // intern returns the JVM's pooled instance, so equal event names share one String
                // object.
                event = decryptString('\0', 0, 4).intern();
                stateA = (stateB + 0x6f) % 128;
                reporter.reportEventWithRom(event, info);
                stateB = (stateA + 0x37) % 128;
                break;
            case 2:
                reporter = EventReporter.getInstance();
                event = decryptString('\u0e43', 4, 4).intern();
                stateB = (stateA + 0x70 - 1) % 128;
                reporter.reportEventWithRom(event, info);
                stateA = (stateB + 0x3b) % 128;
                break;
            case 3:
                reporter = EventReporter.getInstance();
                event = decryptString('\0', 8, 4).intern();
                next = stateA + 0x0a - 1;
                stateB = next % 128;
                if (next % 2 == 0) {
                    reporter.reportEventWithRom(event, info);
                    int trap = 47 / 0;
                } else {
                    reporter.reportEventWithRom(event, info);
                }
                stateA = (stateB + 0x5d) % 128;
                break;
            case 4:
                reporter = EventReporter.getInstance();
                event = decryptString('\0', 12, 4).intern();
                stateA = (stateB + 0x14 - 1) % 128;
                reporter.reportEventWithRom(event, info);
                stateA = (stateB + 0x72 - 1) % 128;
                break;
            case 5:
                reporter = EventReporter.getInstance();
                event = decryptString('\u6a98', 16, 4).intern();
                next = stateA + 20 - 1;
                stateB = next % 128;
                if (next % 2 == 0) {
                    reporter.reportEventWithRom(event, info);
                    int trap = 52 / 0;
                } else {
                    reporter.reportEventWithRom(event, info);
                }
                break;
            case 6:
                reporter = EventReporter.getInstance();
                event = decryptString('\0', 20, 4).intern();
                next = stateA + 0x61;
                stateB = next % 128;
                if (next % 2 == 0) {
                    reporter.reportEventWithRom(event, info);
                    ((RomStatusReporter) null).superHashCode();
                } else {
                    reporter.reportEventWithRom(event, info);
                }
                break;
            case 7:
                reporter = EventReporter.getInstance();
                // Unlike most cases, the name is interned at the reporting call instead of right
                // after it is rebuilt.
                event = decryptString('\u19c5', 24, 4);
                next = stateB + 117;
                stateA = next % 128;
                if (next % 2 != 0) {
                    reporter.reportEventWithRom(event.intern(), info);
                    ((RomStatusReporter) null).superHashCode();
                } else {
                    reporter.reportEventWithRom(event.intern(), info);
                }
                stateB = (stateA + 0x5f) % 128;
                break;
            case 8:
                reporter = EventReporter.getInstance();
                event = decryptString('\0', 28, 4);
                next = stateA + 0x34 - 1;
                stateB = next % 128;
                if (next % 2 == 0) {
                    reporter.reportEventWithRom(event.intern(), info);
                    ((RomStatusReporter) null).superHashCode();
                } else {
                    reporter.reportEventWithRom(event.intern(), info);
                }
                stateA = (stateB + 87 - 2) % 128;
                break;
            case 9:
                reporter = EventReporter.getInstance();
                event = decryptString('\u031f', 32, 4).intern();
                next = stateA + 0x1f;
                stateB = next % 128;
                if (next % 2 == 0) {
                    reporter.reportEventWithRom(event, info);
                    ((RomStatusReporter) null).superHashCode();
                } else {
                    reporter.reportEventWithRom(event, info);
                }
                stateA = (stateB + 0x3b) % 128;
                break;
            case 10:
                reporter = EventReporter.getInstance();
                event = decryptString('\u6988', 36, 4).intern();
                stateA = (stateB + 0x4b) % 128;
                reporter.reportEventWithRom(event, info);
                stateA = (stateB + 69 - 2) % 128;
                break;
            case 11:
                reporter = EventReporter.getInstance();
                event = decryptString('\u191a', 40, 4).intern();
                next = stateB + 0x52 - 1;
                stateA = next % 128;
                if (next % 2 != 0) {
                    reporter.reportEventWithRom(event, info);
                    int trap = ((Object[]) null).length;
                } else {
                    reporter.reportEventWithRom(event, info);
                }
                stateB = (stateA + 0x2f) % 128;
                break;
            case 12:
            // Types 12 and 13 fall through to the same slice and seed, so both report the same
            // event name.
            case 13:
                reporter = EventReporter.getInstance();
                event = decryptString('\u8ca5', 44, 4).intern();
                next = stateA + 0x3b;
                stateB = next % 128;
                if (next % 2 == 0) {
                    reporter.reportEventWithRom(event, info);
                    ((RomStatusReporter) null).superHashCode();
                } else {
                    reporter.reportEventWithRom(event, info);
                }
                stateA = (stateB + 0x29) % 128;
                break;
            // Any other type, including zero and negative values, reports nothing but still steps
            // the counters below.
            default:
                break;
        }
        next = stateA + 0x41;
        stateB = next % 128;
        if (next % 2 == 0) {
            int trap = 3 / 0;
        }
    }

    /**
     * 解密字符串
     *
     * @param xorSeed 异或种子
     * @param offset  数组偏移
     * @param length  长度
     * @return 解密后的字符串
     */
    private static String decryptString(char xorSeed, int offset, int length) {
        // The counter writes in this method do not feed into the characters it produces; they only
        // change the state that sendReport reads next.
        stateA = (stateB + 123) % 128;
        char[] decrypted = new char[length];
        // Callers must keep offset + length within the 48 table entries, or an
        // ArrayIndexOutOfBoundsException is thrown; every call here uses length 4 and an offset of
        // at most 44.
        for (int i = 0; i < length; i++) {
            stateA = (stateB + 1) % 128;
            // Each character is the table entry XORed with i × xorKey and with the seed, computed
            // as a long and cut to 16 bits by the cast; at i = 0 the key term is zero, so the
            // first character depends only on the entry and the seed.
            decrypted[i] = (char) (encryptedTable[i + offset] ^ ((long) i * xorKey) ^ (long) xorSeed);
        }
        // 返回解密后的字符串
        return new String(decrypted);
    }

    /**
     * Returns the hash code from Object, bypassing any override.
     */
    private int superHashCode() {
        return super.hashCode();
    }

}
