package com.pelvonix.model.bean;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchResultInfo {

    private String status;
    private List<SearchResultData> data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<SearchResultData> getData() {
        return data;
    }

    public void setData(List<SearchResultData> data) {
        this.data = data;
    }

    public class SearchResultData {

        private String goods_id;
        private String name;
        private String imgUrl;
        private String shop_price;
        private String market_price;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getShop_price() {
            return shop_price;
        }

        public void setShop_price(String shop_price) {
            this.shop_price = shop_price;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }
    }
}
