/*
 * Response wrapper for an order list: a status string and a list of order rows. Each row carries
 * id, time, state text and code, one goods summary, total price and expiry time. Only the state
 * code can change after parsing; every other field is read-only.
 */
package com.pelvonix.model.bean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListInfo {

    private String status;
    /**
     * Null when the response has no data key; ListUtils.isEmpty covers both null and an empty
     * list.
     */
    private List<OrderListData> data;

    public String getStatus() {
        return status;
    }

    public List<OrderListData> getData() {
        return data;
    }

    /**
     * order_statevalue "0" awaits payment until failureTime; "2" is shipped.
     */
    public class OrderListData {

        private String order_id;
        private String order_time;
        private String order_state;
        private String order_statevalue;
        private String goods_name;
        private String goods_number;
        private String imgUrl;
        private String total_price;
        private String failureTime;

        public String getOrder_id() {
            return order_id;
        }

        public String getOrder_time() {
            return order_time;
        }

        public String getOrder_state() {
            return order_state;
        }

        public String getOrder_statevalue() {
            return order_statevalue;
        }

        /**
         * The row's only setter, so a screen can move a row to another state code in place.
         */
        public void setOrder_statevalue(String order_statevalue) {
            this.order_statevalue = order_statevalue;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getTotal_price() {
            return total_price;
        }

        public String getFailureTime() {
            return failureTime;
        }
    }
}
