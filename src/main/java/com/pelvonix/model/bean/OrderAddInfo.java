/*
 * Holds the reply to an order-creation request as mutable beans. An envelope of status, message
 * and login flag wraps an OrderAddData payload, which groups the consignee, totals, cart count,
 * coupon, payment link and related strings. OrderTotal, also an inner class, carries the money
 * figures and order ids as text. Nothing is computed or validated: values go in through
 * constructors or setters, come out unchanged, and toString walks the whole tree.
 */
package com.pelvonix.model.bean;

/*
生成订单
 */

public class OrderAddInfo {

    /**
     * Text like the other envelope fields; the bean does no parsing, so any string or null is kept
     * as set.
     */
    private String status;                 //状态
    private String msg ;                   //信息
    private OrderAddData data;
    private String unauthorized;           //返回码  0 和1    0--正常  1--没登陆
    /**
     * Non-static inner class, so creating one needs an enclosing OrderAddInfo instance; its totals
     * field uses the sibling inner class OrderTotal.
     */
    public class OrderAddData{                          //实现支付方式返回信息
        private AddressData consignee;                  //收货人信息
        private OrderTotal orderTotal;                  //金额相关信息
        private ShopCarNumber cart_number;              //购物车数量
        private String payment_MethodUrl;               //支付链接 确认支付 加载支付页面
        private String consumerHotline;                 //消费者热线
        /**
         * Plain text; no parsing to a date or time happens here, so its format is whatever was
         * set.
         */
        private String failureTime;                     //支付失败时间
        private OrderCoupon orderCoupon;                //可用优惠信息


        /**
         * Leaves all seven fields null, so each nested bean has to be supplied before its getter
         * returns anything usable.
         */
        public OrderAddData() {
        }

        /**
         * Stores the seven arguments by reference, so the nested beans are shared with the caller;
         * changing the passed OrderTotal later alters this order's totals as well.
         */
        public OrderAddData(AddressData consignee, OrderTotal orderTotal, ShopCarNumber cart_number, String payment_MethodUrl, String consumerHotline, String failureTime, OrderCoupon orderCoupon) {
            this.consignee = consignee;
            this.orderTotal = orderTotal;
            this.cart_number = cart_number;
            this.payment_MethodUrl = payment_MethodUrl;
            this.consumerHotline = consumerHotline;
            this.failureTime = failureTime;
            this.orderCoupon = orderCoupon;
        }

        public AddressData getConsignee() {
            return consignee;
        }

        public void setConsignee(AddressData consignee) {
            this.consignee = consignee;
        }

        public OrderTotal getOrderTotal() {
            return orderTotal;
        }

        public void setOrderTotal(OrderTotal orderTotal) {
            this.orderTotal = orderTotal;
        }

        public ShopCarNumber getCart_number() {
            return cart_number;
        }

        public void setCart_number(ShopCarNumber cart_number) {
            this.cart_number = cart_number;
        }

        public String getPayment_MethodUrl() {
            return payment_MethodUrl;
        }

        public void setPayment_MethodUrl(String payment_MethodUrl) {
            this.payment_MethodUrl = payment_MethodUrl;
        }

        public String getConsumerHotline() {
            return consumerHotline;
        }

        public void setConsumerHotline(String consumerHotline) {
            this.consumerHotline = consumerHotline;
        }

        public String getFailureTime() {
            return failureTime;
        }

        public void setFailureTime(String failureTime) {
            this.failureTime = failureTime;
        }

        /**
         * Returns the stored coupon bean itself; null if none was set.
         */
        public OrderCoupon getOrderCoupon() {
            return orderCoupon;
        }

        public void setOrderCoupon(OrderCoupon orderCoupon) {
            this.orderCoupon = orderCoupon;
        }

        @Override
        public String toString() {
            // Nested beans print through their own toString, while the three plain strings are
            // quoted.
            return "OrderAddData{" +
                    "consignee=" + consignee +
                    ", orderTotal=" + orderTotal +
                    ", cart_number=" + cart_number +
                    ", payment_MethodUrl='" + payment_MethodUrl + '\'' +
                    ", consumerHotline='" + consumerHotline + '\'' +
                    ", failureTime='" + failureTime + '\'' +
                    ", orderCoupon=" + orderCoupon +
                    '}';
        }
    }

    /**
     * Every amount and count is a String, so any arithmetic must parse it first; no rule here ties
     * the total to the other amounts, so inconsistent figures are stored as given.
     */
    public class OrderTotal{
        private String goods_price;                     //商品价格
        private String goods_number;                    //商品数量
        private String logistics_Price;                 //物流费用
        private String total_Price;                     //总价
        private String order_sn;                        //订单编号
        private String orderId;                         //订单id
        /**
         * A flag carried as text, so it has to be compared with a string such as "2", never with a
         * number.
         */
        private String is_promote;                      //是否为促销商品  ,1--不是  2--是
        private String promote_price;                   //促销商品价格
        /**
         * Holds only the figure supplied; no subtraction or comparison with goods_price happens in
         * this class.
         */
        private String goods_pricePromoteSum;           //goods_price--goods_pricePromoteSum  优惠的价格

        public OrderTotal() {
        }

        /**
         * Nine Strings in field order; swapping order_sn and orderId, for example, compiles
         * silently and stores each in the other's field.
         */
        public OrderTotal(String goods_price, String goods_number, String logistics_Price, String total_Price, String order_sn, String orderId, String is_promote, String promote_price, String goods_pricePromoteSum) {
            this.goods_price = goods_price;
            this.goods_number = goods_number;
            this.logistics_Price = logistics_Price;
            this.total_Price = total_Price;
            this.order_sn = order_sn;
            this.orderId = orderId;
            this.is_promote = is_promote;
            this.promote_price = promote_price;
            this.goods_pricePromoteSum = goods_pricePromoteSum;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getLogistics_Price() {
            return logistics_Price;
        }

        public void setLogistics_Price(String logistics_Price) {
            this.logistics_Price = logistics_Price;
        }

        public String getTotal_Price() {
            return total_Price;
        }

        public void setTotal_Price(String total_Price) {
            this.total_Price = total_Price;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getIs_promote() {
            return is_promote;
        }

        public void setIs_promote(String is_promote) {
            this.is_promote = is_promote;
        }

        public String getPromote_price() {
            return promote_price;
        }

        public void setPromote_price(String promote_price) {
            this.promote_price = promote_price;
        }

        public String getGoods_pricePromoteSum() {
            return goods_pricePromoteSum;
        }

        public void setGoods_pricePromoteSum(String goods_pricePromoteSum) {
            this.goods_pricePromoteSum = goods_pricePromoteSum;
        }

        @Override
        public String toString() {
            // All nine fields are quoted, in declaration order.
            return "OrderTotal{" +
                    "goods_price='" + goods_price + '\'' +
                    ", goods_number='" + goods_number + '\'' +
                    ", logistics_Price='" + logistics_Price + '\'' +
                    ", total_Price='" + total_Price + '\'' +
                    ", order_sn='" + order_sn + '\'' +
                    ", orderId='" + orderId + '\'' +
                    ", is_promote='" + is_promote + '\'' +
                    ", promote_price='" + promote_price + '\'' +
                    ", goods_pricePromoteSum='" + goods_pricePromoteSum + '\'' +
                    '}';
        }
    }

    /**
     * Leaves every field null, including data.
     */
    public OrderAddInfo() {
    }

    /**
     * The data argument must come from some OrderAddInfo instance because OrderAddData is inner;
     * it is stored by reference.
     */
    public OrderAddInfo(String status, String msg, OrderAddData data, String unauthorized) {
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.unauthorized = unauthorized;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * Returns the payload reference, not a copy.
     */
    public OrderAddData getData() {
        return data;
    }

    public void setData(OrderAddData data) {
        this.data = data;
    }

    public String getUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(String unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        // Prints data through OrderAddData.toString, which in turn prints the nested totals and
        // other beans.
        return "OrderAddInfo{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", unauthorized='" + unauthorized + '\'' +
                '}';
    }
}
