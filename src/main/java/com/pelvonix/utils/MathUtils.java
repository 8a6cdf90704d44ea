/*
 * Adds and multiplies doubles through BigDecimal, then converts the exact result back to double.
 */
package com.pelvonix.utils;

import java.math.BigDecimal;

/**
 * 金额计算：按十进制精确计算，避免double误差（如 0.1 + 0.2 得 0.3）
 */
public class MathUtils {

    public static double add(double a, double b) {
        return BigDecimal.valueOf(a).add(BigDecimal.valueOf(b)).doubleValue();
    }

    public static double multiply(double a, double b) {
        // For example, 1.1 * 3 gives 3.3 here, where plain double arithmetic gives
        // 3.3000000000000003.
        return BigDecimal.valueOf(a).multiply(BigDecimal.valueOf(b)).doubleValue();
    }
}
