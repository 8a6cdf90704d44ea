/*
 * Response wrapper after a cart quantity change: a status string and data holding the new
 * real_goods_count as a string.
 */
package com.pelvonix.model.bean;

/**
 * 修改购物车商品数量
 */
public class TotalInfo {

    private String status;
    private TotalData data;

    public String getStatus() {
        return status;
    }

    public TotalData getData() {
        return data;
    }

    public class TotalData {

        private String real_goods_count;

        public String getReal_goods_count() {
            return real_goods_count;
        }
    }
}
