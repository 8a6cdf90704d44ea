package com.pelvonix.model.bean;

/**
 * 购物车数量. Also posted on the EventBus to update the cart badges.
 */
public class ShopCarNumber {

    private String cat_number;

    public ShopCarNumber(String cat_number) {
        this.cat_number = cat_number;
    }

    public String getCat_number() {
        return cat_number;
    }

    public void setCat_number(String cat_number) {
        this.cat_number = cat_number;
    }
}
