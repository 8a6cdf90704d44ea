/*
 * Holds the goods list for one category: a status plus a data object carrying the category name
 * and a list of goods, each with id, name, image URL and shop and market price as text. Both
 * nested types are inner classes, so each instance keeps a reference to its GoodsListInfo.
 */
package com.pelvonix.model.bean;

import java.util.List;

/**
 * 分类商品列表
 */
public class GoodsListInfo {

    private String status;
    private GoodsListData data;

    public String getStatus() {
        return status;
    }

    public GoodsListData getData() {
        return data;
    }

    public class GoodsListData {

        private String categoryName;
        private List<GoodsData> goodsList;

        public String getCategoryName() {
            return categoryName;
        }

        public List<GoodsData> getGoodsList() {
            return goodsList;
        }
    }

    public class GoodsData {

        private String goods_id;
        private String name;
        private String imgUrl;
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
