/*
 * One cart row as the server returns it, plus a selection flag kept on the client. Counts, prices
 * and ids are strings. Only quantity and selection can change after parsing, so a screen can
 * update a row without a new response.
 */
package com.pelvonix.model.bean;

/**
 * 购物车商品. select is kept on the client only and is not sent by the server.
 */
public class ShopCarData {

    /**
     * This is a String, while ShopCarAddInfo reports rec_id as an int, so matching the two needs a
     * conversion.
     */
    private String rec_id;
    private String goods_id;
    private String goods_name;
    private String imgUrl;
    private String goods_price;
    private String goods_number;
    private String buyState;
    private String onlyGoodNumber;
    private GoodsDetailInfo.GoodsAttrs goods_attr;
    /**
     * Starts false for every parsed row.
     */
    private boolean select;

    public String getRec_id() {
        return rec_id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public void setGoods_number(String goods_number) {
        this.goods_number = goods_number;
    }

    public String getBuyState() {
        return buyState;
    }

    public String getOnlyGoodNumber() {
        return onlyGoodNumber;
    }

    public GoodsDetailInfo.GoodsAttrs getGoods_attr() {
        return goods_attr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
