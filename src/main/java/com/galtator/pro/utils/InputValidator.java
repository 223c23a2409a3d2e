/*
 * Validates strings one character at a time against fixed regular expressions. The single-purpose
 * tests check for digits, ASCII letters, a symbol set, a CJK ideograph range, or underscore and
 * dash. The two whole-string checks accept a string only when every character passes one of their
 * chosen tests. Each test compiles its pattern on every call and only reports whether the entire
 * argument matches.
 */
package com.galtator.pro.utils;

import com.galtator.utillibrary.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InputValidator {

    /**
     * This field is public and not final, so any caller can reassign it.
     */
    public static String defaultName = "vmospro";

    /**
     * 字符串是否只由数字、英文字母、符号组成
     */
    public static boolean isAlnumOrSymbol(String content) {
        // Each UTF-16 char becomes its own string, so a character outside the BMP is tested as two
        // halves that match none of the patterns. An empty string passes, and a null string
        // throws.
        List<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < content.length(); i++) {
            arrayList.add(content.charAt(i)+"");
        }
        for (String str:arrayList) {
            if (!isDigits(str)&&!isLetters(str)&&!isSymbols(str)){
                // The first rejected character is printed to standard output before returning
                // false.
                System.out.println(str);
                return false;
            }
        }
        return true;
    }

    /**
     * 判断是否是数字
     */
    public static boolean isDigits(String str){
        // Because matches() is used, the whole input must consist of digits; the * quantifier also
        // accepts the empty string.
        String regex = "[0-9]*";
        final Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        boolean isDigits = m.matches();
        if (!isDigits) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * 判断是否是字母
     */
    public static boolean isLetters(String str){
        String regex = "^[a-zA-Z]*";
        final Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        boolean isLetters = m.matches();
        if (!isLetters) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * 判断是否是字符
     */

    public static boolean isSymbols(String str){
        // The class has no quantifier, so only a single character can match, and any longer string
        // returns false.
        String regex = "[,.?!:/@\";'~(\\[{<*&\\`#$%^_+-=|>}\\])]";
        final Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        boolean isDigits = m.matches();
        if (!isDigits) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * 判断是否是汉字
     */
    public static boolean isChinese(String str){
        // This matches exactly one character in the range U+4E00 to U+9FA5.
        String regex = "[\\u4e00-\\u9fa5]";
        final Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        boolean isDigits = m.matches();
        if (!isDigits) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * 判断是否是下划线，中划线
     */
    public static boolean isUnderscoreOrDash(String str){
        // This matches any run made only of '_' and '-', including the empty string.
        String regex = "^[_-]*";
        final Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(str);
        boolean isDigits = m.matches();
        if (!isDigits) {
            return false;
        }else {
            return true;
        }
    }

    /**
     * 检验字符串是不是包含合理字符
     */
    public static boolean isValidNickName(String content) {
        // Allowed characters are ASCII letters, ideographs in the isChinese range, digits,
        // underscore and dash. For example, "ab_中1" passes, while "a b" fails at the space.
        List<String> arrayList = new ArrayList<String>();
        for (int i = 0; i < content.length(); i++) {
            arrayList.add(content.charAt(i)+"");
        }
        for (String str:arrayList) {
            if (!isLetters(str)&&!isChinese(str)&&!isDigits(str)&&!isUnderscoreOrDash(str)){
                // Logs the first rejected character under the tag checkNickName.
                LogUtils.error("checkNickName","Str="+str);
                return false;
            }
        }
        return true;
    }

}
