/*
 * Two int constants, both 1024, repeating the same-named MINFREESIZE and MINFREEUSESIZE fields in
 * Constant.
 */
package com.galtator.pro.constant;

public class Appconstant {
    public static final int MINFREESIZE = 1024;
    public static final int MINFREEUSESIZE = 1024;
}
