/*
 * Response wrapper for the cart: a status string and a data object. The data groups cart totals,
 * an offer block and the list of ShopCarData rows, all read-only once parsed.
 */
package com.pelvonix.model.bean;

import java.util.List;

/**
 * 购物车列表
 */
public class ShopCarListInfo {

    private String status;
    private ShopCarListData data;

    public String getStatus() {
        return status;
    }

    public ShopCarListData getData() {
        return data;
    }

    public class ShopCarListData {

        /**
         * Any of these three may be null if the response leaves the key out; the rows list can be
         * checked with ListUtils.isEmpty.
         */
        private ShopCarTotal total;
        private CartPreferential cartPreferential;
        private List<ShopCarData> goods_list;

        public ShopCarTotal getTotal() {
            return total;
        }

        public CartPreferential getCartPreferential() {
            return cartPreferential;
        }

        public List<ShopCarData> getGoods_list() {
            return goods_list;
        }
    }

    /**
     * Cart count and total price of the whole cart.
     */
    public class ShopCarTotal {

        /**
         * Count and price are strings; TotalInfo carries the same real_goods_count key after a
         * quantity change.
         */
        private String real_goods_count;
        private String goods_price;

        public String getReal_goods_count() {
            return real_goods_count;
        }

        public String getGoods_price() {
            return goods_price;
        }
    }

    /**
     * Offer text shown above the cart; blank when there is none.
     */
    public class CartPreferential {

        private String content;

        public String getContent() {
            return content;
        }
    }
}
