/*
 * Response wrapper for a goods search: a status string and a list of hits. Each hit has goods id,
 * name, image URL, shop price and market price.
 */
package com.pelvonix.model.bean;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultInfo {

    private String status;
    /**
     * Null when the response omits data; check it with ListUtils.isEmpty before iterating.
     */
    private List<SearchResultData> data;

    public String getStatus() {
        return status;
    }

    public List<SearchResultData> getData() {
        return data;
    }

    public class SearchResultData {

        private String goods_id;
        private String name;
        private String imgUrl;
        /**
         * Both prices are strings, so parse them before comparing or summing.
         */
        private String shop_price;
        private String market_price;

        public String getGoods_id() {
            return goods_id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getShop_price() {
            return shop_price;
        }

        public String getMarket_price() {
            return market_price;
        }
    }
}
