/*
 * Checks whether a string is null or has zero length; a text of only spaces counts as not empty.
 */
package com.calrolix.xuhangjiaxgh.util;

/**
 * 字符串工具
 */
public class StringUtil {

    /** True for null and "". */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
