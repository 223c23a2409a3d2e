/*
 * Annotation type holding three int constants, 1, 2 and 3, which are implicitly public static
 * final.
 */
package com.galtator.pro.activities.deepguide;

public @interface RomType {
    /**
     * 极简版
     */
    int SIMPLE = 1;
    /**
     * google版
     */
    int GOOGLE = 2;
    /**
     * 专业版
     */
    int GEEK = 3;
}
