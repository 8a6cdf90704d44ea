/*
 * Response wrapper for removing a cart row: a status string plus data holding the updated cart
 * count.
 */
package com.pelvonix.model.bean;

/**
 * 删除购物车商品
 */
public class ShopCarDeleteInfo {

    private String status;
    private ShopCarDeleteData data;

    public String getStatus() {
        return status;
    }

    public ShopCarDeleteData getData() {
        return data;
    }

    public class ShopCarDeleteData {

        /**
         * The same ShopCarNumber type that carries cart counts elsewhere, so it can be handed on
         * unchanged.
         */
        private ShopCarNumber cart_number;

        public ShopCarNumber getCart_number() {
            return cart_number;
        }
    }
}
