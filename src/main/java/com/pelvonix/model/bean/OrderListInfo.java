package com.pelvonix.model.bean;

import java.util.List;

/**
 * 订单列表
 */
public class OrderListInfo {

    private String status;
    private List<OrderListData> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<OrderListData> getData() {
        return data;
    }

    public void setData(List<OrderListData> data) {
        this.data = data;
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

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_time() {
            return order_time;
        }

        public void setOrder_time(String order_time) {
            this.order_time = order_time;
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

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTotal_price() {
            return total_price;
        }

        public void setTotal_price(String total_price) {
            this.total_price = total_price;
        }

        public String getFailureTime() {
            return failureTime;
        }

        public void setFailureTime(String failureTime) {
            this.failureTime = failureTime;
        }
    }
}
