/*
 * Checks text against a regular expression that is compiled once and reused on every call.
 */
package com.miromex.cinemapos.utils;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class MatchUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 大陆手机号：11 位，以 1 开头，第二位 3-9，例如 13800138000
     */
    public static boolean isMobileNO(String mobile) {
        // A null input gives false instead of throwing.
        return mobile != null && MOBILE.matcher(mobile).matches();
    }
}
