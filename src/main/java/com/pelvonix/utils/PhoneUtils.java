/*
 * Checks strings against a mainland mobile number pattern and an http/https link test.
 */
package com.pelvonix.utils;

import android.webkit.URLUtil;

import java.util.regex.Pattern;

/**
 * 号码与链接校验
 */
public class PhoneUtils {

    /**
     * 中国大陆手机号：1开头，第二位3-9，共11位
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isMobileNumber(String number) {
        // The number is trimmed first, so an 11-digit number with surrounding spaces still passes;
        // null gives false.
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    /**
     * http或https链接
     */
    public static boolean isWebUrl(String url) {
        // Only the scheme prefix is checked, case-insensitively; the rest of the link is not
        // validated.
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
