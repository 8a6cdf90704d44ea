/*
 * Mutable row for a goods item in the local cart. It keeps an id, the goods fields, the chosen
 * attribute's fields and a selection flag. A no-argument constructor with setters, and a full
 * positional constructor, let a DAO create and fill rows. Quantity and attrProductNumber are ints,
 * unlike the string counts in the server-side cart beans.
 */
package com.pelvonix.model.bean;

/**
 * 本地购物车商品, kept while no user is logged in. Entity mapped to table "SHOP_CAR_LOCAL" (ShopCarDao).
 */
public class ShopCarLocal {

    /**
     * Long rather than long, so the id can be null.
     */
    private Long id;
    private String goods_id;
    private String goods_name;
    private String goods_img;
    private String market_price;
    private String goods_price;
    /**
     * An int, so it can be used in arithmetic directly, whereas ShopCarData keeps goods_number as
     * a string.
     */
    private int goods_number;
    private String attrId;
    private String attrValue;
    private String attrPrice;
    private int attrProductNumber;
    /**
     * attrSaleNumber is a String, although attrProductNumber just above is an int.
     */
    private String attrSaleNumber;
    private String attrSn;
    private String attrImg;
    /**
     * Plain field that is false when the no-argument constructor is used.
     */
    private boolean isSelect;

    public ShopCarLocal() {
    }

    /**
     * Parameters follow the field declaration order. With fifteen positional values and several
     * runs of Strings, a swapped argument still compiles. Keep every caller in this order when a
     * field is added or moved.
     */
    public ShopCarLocal(Long id, String goods_id, String goods_name, String goods_img, String market_price,
                        String goods_price, int goods_number, String attrId, String attrValue, String attrPrice,
                        int attrProductNumber, String attrSaleNumber, String attrSn, String attrImg, boolean isSelect) {
        this.id = id;
        this.goods_id = goods_id;
        this.goods_name = goods_name;
        this.goods_img = goods_img;
        this.market_price = market_price;
        this.goods_price = goods_price;
        this.goods_number = goods_number;
        this.attrId = attrId;
        this.attrValue = attrValue;
        this.attrPrice = attrPrice;
        this.attrProductNumber = attrProductNumber;
        this.attrSaleNumber = attrSaleNumber;
        this.attrSn = attrSn;
        this.attrImg = attrImg;
        this.isSelect = isSelect;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_img() {
        return goods_img;
    }

    public void setGoods_img(String goods_img) {
        this.goods_img = goods_img;
    }

    public String getMarket_price() {
        return market_price;
    }

    public void setMarket_price(String market_price) {
        this.market_price = market_price;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public int getGoods_number() {
        return goods_number;
    }

    /**
     * No range check: zero or negative counts are stored as given.
     */
    public void setGoods_number(int goods_number) {
        this.goods_number = goods_number;
    }

    public String getAttrId() {
        return attrId;
    }

    public void setAttrId(String attrId) {
        this.attrId = attrId;
    }

    public String getAttrValue() {
        return attrValue;
    }

    public void setAttrValue(String attrValue) {
        this.attrValue = attrValue;
    }

    public String getAttrPrice() {
        return attrPrice;
    }

    public void setAttrPrice(String attrPrice) {
        this.attrPrice = attrPrice;
    }

    public int getAttrProductNumber() {
        return attrProductNumber;
    }

    public void setAttrProductNumber(int attrProductNumber) {
        this.attrProductNumber = attrProductNumber;
    }

    public String getAttrSaleNumber() {
        return attrSaleNumber;
    }

    public void setAttrSaleNumber(String attrSaleNumber) {
        this.attrSaleNumber = attrSaleNumber;
    }

    public String getAttrSn() {
        return attrSn;
    }

    public void setAttrSn(String attrSn) {
        this.attrSn = attrSn;
    }

    public String getAttrImg() {
        return attrImg;
    }

    public void setAttrImg(String attrImg) {
        this.attrImg = attrImg;
    }

    /**
     * The accessors are getIsSelect/setIsSelect, not the isSelect/setSelect pair ShopCarData uses,
     * so code copying between the two beans must map them by hand.
     */
    public boolean getIsSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
