/*
 * Rounds to the nearest int, halves upward.
 */
package com.belroria.source.common.util;

public class NumberUtil {
    /**
     * 2.5f gives 3; -2.5f gives -2.
     */
    public static int convertFloatToInt(float value) {
        return Math.round(value);
    }

    public static int convertDoubleToInt(double value) {
        return (int) Math.round(value);
    }
}
