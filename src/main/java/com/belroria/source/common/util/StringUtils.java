package com.belroria.source.common.util;

public class StringUtils {
    /**
     * True for a non-null, non-empty string.
     */
    public static boolean isValid(String str) {
        // A string of only whitespace counts as valid.
        return str != null && str.length() > 0;
    }
}
