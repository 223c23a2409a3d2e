package com.galtator.core.utils;

import android.util.Xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.xmlpull.v1.XmlPullParser;

public class AppDirUtils {
    private static int rotation = 0;
    private static int cursor = 1;
    private static char[] keyChars = {};
    private static long keyLong = -13984474666735159L;

    public static boolean isValidDir(String path) {
        int idx64;
        String readConfigValue = readConfigValue(path);
        if (readConfigValue == null) {
            idx64 = cursor + 53;
            rotation = idx64 % 128;
            return false;
        } else {
            if (!readConfigValue.startsWith(decodeString('\u0000', 0, 9).intern())) {
                if (readConfigValue.startsWith(decodeString('\ue72f', 9, 11).intern())) {
                    return true;
                } else {
                    return false;
                }
            }
            idx64 = rotation + 101;
            cursor = idx64 % 128;
            return true;
        }
    }

    public static void restoreDir(String path) {
        int idx64 = rotation + 13;
        cursor = idx64 % 128;
        boolean valid = isValidDir(path);
        if (idx64 % 2 == 0) {
            // Always throws NullPointerException
            int length = ((Object[]) null).length;
        }
        if (!valid) {
            return;
        }
        String filePath = path + File.separator + decodeString('\uc7b8', 20, 2).intern();
        if (!new File(filePath).exists()) {
            idx64 = rotation + 103;
            cursor = idx64 % 128;
            if (idx64 % 2 == 0) {
                // Always throws NullPointerException
                ((AppDirUtils) null).hashCode();
            }
        } else {
            try {
                FileUtils.copyDirectory(new File(filePath), new File(path));
            } catch (
            IOException e) {
                e.printStackTrace();
            }
            cleanupDir(path);
        }
    }

    public static void cleanupDir(String path) {
        String readConfigValue = readConfigValue(path);
        if (null != readConfigValue) {
            int i = cursor + 121;
            rotation = i % 128;
            if (readConfigValue.startsWith(decodeString('\u0000', 0, 9).intern())) {
                try {
                    FileUtils.deleteDirectory(new File(path + File.separator + readConfigValue));
                    int i2 = rotation + 43;
                    cursor = i2 % 128;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        new File(path + File.separator + decodeString('\udaf1', 22, 27).intern()).deleteOnExit();
    }

    public static String readConfigValue(String str) {
        String str2 = null;
        try {
            String concat = str + File.separator + decodeString('\u12f5', 49, 24).intern();
            FileInputStream fileInputStream = new FileInputStream(new File(concat));
            XmlPullParser newPullParser = Xml.newPullParser();
            newPullParser.setInput(fileInputStream, decodeString('\u5b74', 73, 5).intern());
            for (int eventType = newPullParser.getEventType(); eventType != 1; eventType = newPullParser.next()) {
                int i1 = rotation + 73;
                cursor = i1 % 128;
                String name = newPullParser.getName();
                if (i1 % 2 == 0) {
                    // Always throws ArithmeticException
                    int i2 = 9 / 0;
                }
                switch (eventType) {
                    case 2:
                        if (decodeString('\u94bc', 78, 8).intern().equals(name)) {
                            break;
                        }
                        if (decodeString('\u5e58', 86, 7).intern().equals(name)) {
                            String attributeValue = newPullParser.getAttributeValue(null, decodeString('\u0000', 93, 4).intern());
                            if (decodeString('\u0000', 97, 32).intern().equals(attributeValue)) {
                                int i3 = cursor + 19;
                                rotation = i3 % 128;
                                if (i3 % 2 == 0) {
                                    str2 = newPullParser.getAttributeValue(null, decodeString('\u0000', 129, 8).intern());
                                } else {
                                    str2 = newPullParser.getAttributeValue(null, decodeString('\u0000', 19756, 46).intern());
                                }
                            }
                        }
                        break;
                    case 3:
                        decodeString('\u5e58', 86, 7).intern().equals(name);
                        break;
                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        } catch (Throwable th) {
            // Errors are ignored; the value found so far is returned
        }
        return str2;
    }

    private static String decodeString(char c, int i, int i2) {
        char[] cArr;
        int i3;
        int i4 = rotation + 59;
        cursor = i4 % 128;
        if (i4 % 2 == 0) {
            cArr = new char[i2];
            i3 = 1;
        } else {
            cArr = new char[i2];
            i3 = 0;
        }
        while (i3 < i2) {
            int i6 = cursor + 13;
            rotation = i6 % 128;
            if (i6 % 2 != 0) {
                cArr[i3] = (char) ((int) ((keyChars[i - i3] / (i3 / keyLong)) * c));
                i3 += 47;
            } else {
                cArr[i3] = (char) ((int) ((keyLong * ((long) i3)) ^ keyChars[i + i3] ^ c));
                i3++;
            }
        }
        return new String(cArr);
    }
}
