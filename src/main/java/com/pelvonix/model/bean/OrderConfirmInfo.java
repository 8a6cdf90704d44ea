/*
 * Holds an order-confirmation reply: a message, a count, an OrderConfirmData payload with coupon
 * count, amount due and goods list, and two flags. Unlike the other reply beans, status and
 * unauthorized are primitive booleans and total is an int. When they are not set, they read as
 * false and 0 rather than null.
 */
package com.pelvonix.model.bean;

import java.util.List;

/*
确认订单信息

 */

public class  OrderConfirmInfo {
    /**
     * Primitive, so its getter is isStatus() and an unset value reads as false.
     */
    private boolean status ;                        //状态
    private String msg;                             //信息
    private OrderConfirmData data;
    private int total;                              //总条数
    /**
     * A primitive boolean, so its getter is isUnauthorized() and an unset value reads as false,
     * not null.
     */
    private boolean unauthorized;                //返回码  0 和1    0--正常  1--没登陆
    /**
     * Inner class, so it needs an enclosing OrderConfirmInfo instance to be created.
     */
    public class OrderConfirmData{                  //实现返回信息
        private int user_couponCount;               //可用优惠券数量
        private String total_amount;                //应付金额
        /**
         * Stored by reference; the getter returns this same list.
         */
        private List<OrderGoodsData> goods_list;    //商品列表

        /**
         * Leaves the coupon count at 0 and the amount and list null.
         */
        public OrderConfirmData() {
        }

        public OrderConfirmData(int user_couponCount, String total_amount, List<OrderGoodsData> goods_list) {
            this.user_couponCount = user_couponCount;
            this.total_amount = total_amount;
            this.goods_list = goods_list;
        }

        public int getUser_couponCount() {
            return user_couponCount;
        }

        public void setUser_couponCount(int user_couponCount) {
            this.user_couponCount = user_couponCount;
        }

        public String getTotal_amount() {
            return total_amount;
        }

        public void setTotal_amount(String total_amount) {
            this.total_amount = total_amount;
        }

        public List<OrderGoodsData> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<OrderGoodsData> goods_list) {
            this.goods_list = goods_list;
        }

        @Override
        public String toString() {
            return "OrderConfirmData{" +
                    "user_couponCount='" + user_couponCount + '\'' +
                    ", total_amount='" + total_amount + '\'' +
                    ", goods_list=" + goods_list +
                    '}';
        }
    }

    public OrderConfirmInfo() {
    }

    /**
     * Stores the five arguments as given; the primitives are copied by value, while data is kept
     * by reference.
     */
    public OrderConfirmInfo(boolean status, String msg, OrderConfirmData data, int total, boolean unauthorized) {
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.total = total;
        this.unauthorized = unauthorized;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public OrderConfirmData getData() {
        return data;
    }

    public void setData(OrderConfirmData data) {
        this.data = data;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(boolean unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        // The flags and total print unquoted, and msg is quoted.
        return "OrderConfirmInfo{" +
                "status=" + status +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", total=" + total +
                ", unauthorized=" + unauthorized +
                '}';
    }
}
