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

    public void setStatus(String status) {
        this.status = status;
    }

    public ShopCarListData getData() {
        return data;
    }

    public void setData(ShopCarListData data) {
        this.data = data;
    }

    public class ShopCarListData {

        private ShopCarTotal total;
        private CartPreferential cartPreferential;
        private List<ShopCarData> goods_list;

        public ShopCarTotal getTotal() {
            return total;
        }

        public void setTotal(ShopCarTotal total) {
            this.total = total;
        }

        public CartPreferential getCartPreferential() {
            return cartPreferential;
        }

        public void setCartPreferential(CartPreferential cartPreferential) {
            this.cartPreferential = cartPreferential;
        }

        public List<ShopCarData> getGoods_list() {
            return goods_list;
        }

        public void setGoods_list(List<ShopCarData> goods_list) {
            this.goods_list = goods_list;
        }
    }

    /**
     * Cart count and total price of the whole cart.
     */
    public class ShopCarTotal {

        private String real_goods_count;
        private String goods_price;

        public String getReal_goods_count() {
            return real_goods_count;
        }

        public void setReal_goods_count(String real_goods_count) {
            this.real_goods_count = real_goods_count;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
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

        public void setContent(String content) {
            this.content = content;
        }
    }
}
