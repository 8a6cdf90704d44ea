/*
 * Holds an order detail response: data groups a totals block, the delivery address as a reused
 * AddressData, and the list of ordered goods. OrderDetailData and OrderTotal are inner classes, so
 * each instance keeps a reference to its OrderDetailInfo.
 */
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

    public OrderDetailData getData() {
        return data;
    }

    public class OrderDetailData {

        private OrderTotal orderTotal;
        private AddressData userAddress;
        private List<OrderGoodsData> goods_list;

        public OrderTotal getOrderTotal() {
            return orderTotal;
        }

        public AddressData getUserAddress() {
            return userAddress;
        }

        public List<OrderGoodsData> getGoods_list() {
            return goods_list;
        }
    }

    /**
     * Order number, times, state and amounts, all as text.
     */
    public class OrderTotal {

        private String order_sn;
        private String add_time;
        /**
         * order_state and order_statevalue are two separate strings; nothing in this class ties
         * one to the other.
         */
        private String order_state;
        private String order_statevalue;
        /**
         * The amounts here are text, so totals such as goods plus logistics price have to be
         * parsed before any sum or comparison.
         */
        private String goods_price;
        private String logistics_Price;
        private String total_Price;
        private String failureTime;

        public String getOrder_sn() {
            return order_sn;
        }

        public String getAdd_time() {
            return add_time;
        }

        public String getOrder_state() {
            return order_state;
        }

        public String getOrder_statevalue() {
            return order_statevalue;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getLogistics_Price() {
            return logistics_Price;
        }

        public String getTotal_Price() {
            return total_Price;
        }

        public String getFailureTime() {
            return failureTime;
        }
    }
}
