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

    public void setStatus(String status) {
        this.status = status;
    }

    public ShopCarDeleteData getData() {
        return data;
    }

    public void setData(ShopCarDeleteData data) {
        this.data = data;
    }

    public class ShopCarDeleteData {

        private ShopCarNumber cart_number;

        public ShopCarNumber getCart_number() {
            return cart_number;
        }

        public void setCart_number(ShopCarNumber cart_number) {
            this.cart_number = cart_number;
        }
    }
}
