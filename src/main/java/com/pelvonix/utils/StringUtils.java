/*
 * Null-tolerant string checks and conversions, including price text with two decimals.
 */
package com.pelvonix.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * null或空串
     */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    /**
     * null、空串或只含空白字符
     */
    public static boolean isBlank(String text) {
        // trim strips characters up to U+0020, so a string of only spaces or tabs counts as blank.
        return text == null || text.trim().length() == 0;
    }

    /**
     * null转为""，其余取String.valueOf
     */
    public static String valueOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * 价格文本，保留两位小数，例如 28 -> "28.00"；不是数字时原样返回（null为""）
     */
    public static String toPriceString(Object value) {
        String text = valueOf(value);
        try {
            // HALF_UP turns 12.345 into "12.35", trim lets " 28 " parse, and toPlainString avoids
            // exponent form such as 1E+3; "" throws and comes back as "".
            return new BigDecimal(text.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (NumberFormatException e) {
            // Non-numeric text such as "free" is returned untrimmed.
            return text;
        }
    }
}
