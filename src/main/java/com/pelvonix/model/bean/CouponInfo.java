/*
 * Coupon list response whose status is a boolean, unlike the string status in the other response
 * classes.
 */
package com.pelvonix.model.bean;

import java.util.List;

/**
 * 优惠券列表
 */
public class CouponInfo {

    private boolean status;
    private List<CouponData> data;

    public boolean isStatus() {
        return status;
    }

    public List<CouponData> getData() {
        return data;
    }
}
