/*
 * Pairs a coupon count with one CouponData entry in a small mutable bean that does no checks.
 */
package com.pelvonix.model.bean;

/*
订单优惠券
 */

public class OrderCoupon {
    private int couponCount;                        //取到的优惠卷数量
    /**
     * Only this reference is kept; it is null until set.
     */
    private CouponData Coupon;

    public OrderCoupon() {
    }

    /**
     * The parameter is named data, not Coupon, so the plain assignment needs no this qualifier.
     */
    public OrderCoupon(int couponCount, CouponData data) {
        this.couponCount = couponCount;
        Coupon = data;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public CouponData getCoupon() {
        return Coupon;
    }

    public void setCoupon(CouponData data) {
        Coupon = data;
    }

    @Override
    public String toString() {
        return "OrderCoupon{" +
                "couponCount=" + couponCount +
                ", Coupon=" + Coupon +
                '}';
    }
}
