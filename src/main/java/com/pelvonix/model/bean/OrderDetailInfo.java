package com.pelvonix.model.bean;

import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailInfo {

    private String status;
    private OrderDetailData data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public OrderDetailData getData() {
        return data;
    }

    public void setData(OrderDetailData data) {
        this.data = data;
    }

    public class OrderDetailData {

        private OrderTotal orderTotal;
        private AddressData userAddress;
        private List<OrderGoodsData> goods_list;

        public OrderTotal getOrderTotal() {
            return orderTotal;
        }

        public void setOrderTotal(OrderTotal orderTotal) {
            this.orderTotal = orderTotal;
        }

        public AddressData getUserAddress() {
            return userAddress;
        }

        public void setUserAddress(AddressData userAddress) {
            this.userAddress = userAddress;
        }

        public List<OrderGoodsData> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<OrderGoodsData> goods_list) {
            this.goods_list = goods_list;
        }
    }

    /**
     * Order number, times, state and amounts, all as text.
     */
    public class OrderTotal {

        private String order_sn;
        private String add_time;
        private String order_state;
        private String order_statevalue;
        private String goods_price;
        private String logistics_Price;
        private String total_Price;
        private String failureTime;

        public String getOrder_sn() {
            return order_sn;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public String getAdd_time() {
            return add_time;
        }

        public void setAdd_time(String add_time) {
            this.add_time = add_time;
        }

        public String getOrder_state() {
            return order_state;
        }

        public void setOrder_state(String order_state) {
            this.order_state = order_state;
        }

        public String getOrder_statevalue() {
            return order_statevalue;
        }

        public void setOrder_statevalue(String order_statevalue) {
            this.order_statevalue = order_statevalue;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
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

        public String getFailureTime() {
            return failureTime;
        }

        public void setFailureTime(String failureTime) {
            this.failureTime = failureTime;
        }
    }
}
