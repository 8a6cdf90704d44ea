/*
 * Null-tolerant list checks: null counts as empty and as size zero.
 */
package com.pelvonix.utils;

import java.util.List;

/**
 * 列表工具
 */
public class ListUtils {

    /**
     * null或没有元素
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * 元素个数，null为0
     */
    public static int size(List<?> list) {
        return list == null ? 0 : list.size();
    }
}
