/*
 * Groups ten coupon values, six ints and four Strings, in one mutable holder that only stores,
 * returns and prints them. The no-argument constructor leaves every int at 0 and every String at
 * null, so a partly filled coupon reads 0 for each unset number. Equality is Object's identity,
 * since neither equals nor hashCode is overridden, so two coupons with the same coupon_id are
 * still different objects in a set or map.
 */
package com.pelvonix.model.bean;

/**
 * 优惠卷接口
 */
public class CouponData {
        private int coupon_id; // 优惠券id
        private int face_value; // 面值
        private int condition_value; // 金额
        private String note; // 备注
        private int is_all_goods; // 是否全场
        /**
         * Kept as raw strings; no parsing or range check happens here, so a begin time later than
         * the end time is stored as given.
         */
        private String begin_time; // 使用开始时间
        private String end_time; // 使用结束时间
        private int failDay; // 失效天数
        private int click_type; // 点击跳转类型
        private String clicktype_value; // 跳转所需要参数值

    public CouponData() {
    }

    /**
     * Ten positional parameters where several share a type: swapping face_value with
     * condition_value, or begin_time with end_time, compiles and silently stores the wrong values.
     */
    public CouponData(int coupon_id, int face_value, int condition_value, String note, int is_all_goods, String begin_time, String end_time, int failDay, int click_type, String clicktype_value) {
        this.coupon_id = coupon_id;
        this.face_value = face_value;
        this.condition_value = condition_value;
        this.note = note;
        this.is_all_goods = is_all_goods;
        this.begin_time = begin_time;
        this.end_time = end_time;
        this.failDay = failDay;
        this.click_type = click_type;
        this.clicktype_value = clicktype_value;
    }

    public int getCoupon_id() {
        return coupon_id;
    }

    public void setCoupon_id(int coupon_id) {
        this.coupon_id = coupon_id;
    }

    public int getFace_value() {
        return face_value;
    }

    public void setFace_value(int face_value) {
        this.face_value = face_value;
    }

    public int getCondition_value() {
        return condition_value;
    }

    public void setCondition_value(int condition_value) {
        this.condition_value = condition_value;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getIs_all_goods() {
        return is_all_goods;
    }

    public void setIs_all_goods(int is_all_goods) {
        this.is_all_goods = is_all_goods;
    }

    public String getBegin_time() {
        return begin_time;
    }

    public void setBegin_time(String begin_time) {
        this.begin_time = begin_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public int getFailDay() {
        return failDay;
    }

    public void setFailDay(int failDay) {
        this.failDay = failDay;
    }

    public int getClick_type() {
        return click_type;
    }

    public void setClick_type(int click_type) {
        this.click_type = click_type;
    }

    public String getClicktype_value() {
        return clicktype_value;
    }

    public void setClicktype_value(String clicktype_value) {
        this.clicktype_value = clicktype_value;
    }

    @Override
    public String toString() {
        // For new CouponData() this prints coupon_id=0, face_value=0 and so on, with note='null'
        // and begin_time='null', so an unset int and a real 0 look the same.
        return "CouponData{" +
                "coupon_id=" + coupon_id +
                ", face_value=" + face_value +
                ", condition_value=" + condition_value +
                ", note='" + note + '\'' +
                ", is_all_goods=" + is_all_goods +
                ", begin_time='" + begin_time + '\'' +
                ", end_time='" + end_time + '\'' +
                ", failDay=" + failDay +
                ", click_type=" + click_type +
                ", clicktype_value='" + clicktype_value + '\'' +
                '}';
    }
}
