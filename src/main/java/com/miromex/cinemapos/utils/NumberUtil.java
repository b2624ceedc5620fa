/*
 * Static helpers for arithmetic on prices and for lenient integer parsing.
 */
package com.miromex.cinemapos.utils;

import java.math.BigDecimal;

/**
 * 金额计算：乘、减 are done in BigDecimal so prices like 0.1 * 3 come out exact.
 */
public class NumberUtil {

    public static double mul(double v1, double v2) {
        // Double.toString gives the short decimal text, such as "0.1", so 0.1 * 3 is worked out as
        // exactly 0.3 before being turned back into a double.
        return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    public static double sub(double v1, double v2) {
        return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
    }

    /**
     * Parses a whole number, e.g. "200"; text that is not one gives defValue.
     */
    public static int parseInt(String str, int defValue) {
        if (str == null) {
            return defValue;
        }
        try {
            // Trimming lets " 200 " parse to 200, while "2.5", "" or "abc" throw and fall back to
            // defValue.
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
