package com.pelvonix.model.bean;

/**
 * 加入购物车
 */
public class ShopCarAddInfo {

    private String status;
    private ShopCarAddData data;

    public String getStatus() {
        return status;
    }

    public ShopCarAddData getData() {
        return data;
    }

    /**
     * cat_number is the new cart count; rec_id the cart row id, 0 when none.
     */
    public class ShopCarAddData {

        private String cat_number;
        private int rec_id;

        public String getCat_number() {
            return cat_number;
        }

        public int getRec_id() {
            return rec_id;
        }
    }
}
