/*
 * Holds a favourites list response: a status and, for each saved item, goods id, name, image URL,
 * shop and market price and a state code. Every field is text, so prices need parsing before any
 * arithmetic.
 */
package com.pelvonix.model.bean;

import java.util.List;

/**
 * 我的收藏
 */
public class CoolectInfo {

    private String status;
    private List<CoolectData> data;

    public String getStatus() {
        return status;
    }

    public List<CoolectData> getData() {
        return data;
    }

    /**
     * state "2" is off the shelf, "3" sold out.
     */
    public class CoolectData {

        private String goods_id;
        private String name;
        private String imgUrl;
        private String shop_price;
        private String market_price;
        /**
         * A String, so compare it with equals("2"), not with ==.
         */
        private String state;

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

        public String getState() {
            return state;
        }
    }
}
