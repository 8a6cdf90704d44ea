/*
 * URL-encodes text for link parameters, with a fallback value for null input.
 */
package com.pelvonix.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 文本工具
 */
public class TextHelper {

    /**
     * 按UTF-8做URL编码，用于拼接网页链接的参数；value为null或编码失败时返回defaultValue
     */
    public static String encode(String value, String defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // URLEncoder does form encoding, so a space becomes + rather than %20.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return defaultValue;
        }
    }
}
