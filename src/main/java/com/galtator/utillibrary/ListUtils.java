/*
 * Null-tolerant list checks: whether a list is empty, the negation of that, and whether any
 * element is non-null.
 */
package com.galtator.utillibrary;

import java.util.List;

/**
 * description: ListUtils  <br/>
 */
public class ListUtils {

    /**
     * 判断空list,空对象或size为0
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 判断非空list,非空对象且size大于0
     */
    public static boolean isNotEmpty(List<?> list) {
        return !isEmpty(list);
    }

    /**
     * 判断不全有空
     */
    public static boolean hasNonNull(List<?> list) {
        // Returns true at the first non-null element. A null, empty or all-null list gives false.
        if( isNotEmpty(list) ) {
            for( Object obj : list)
                if( obj != null) return true;
        }
        return false;
    }
}
