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

    /**
     * 固定电话：可带区号（0开头3-4位，可用"-"隔开），号码7-8位
     */
    private static final Pattern FIXED_LINE = Pattern.compile("^(0\\d{2,3}-?)?[1-9]\\d{6,7}$");

    public static boolean isMobileNumber(String number) {
        return number != null && MOBILE.matcher(number.trim()).matches();
    }

    /**
     * 手机号或固定电话
     */
    public static boolean isPhoneNumber(String number) {
        return isMobileNumber(number) || (number != null && FIXED_LINE.matcher(number.trim()).matches());
    }

    /**
     * http或https链接
     */
    public static boolean isWebUrl(String url) {
        return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
    }
}
