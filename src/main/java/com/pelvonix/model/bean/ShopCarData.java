package com.pelvonix.model.bean;

/**
 * 购物车商品. select is kept on the client only and is not sent by the server.
 */
public class ShopCarData {

    private String rec_id;
    private String goods_id;
    private String goods_name;
    private String imgUrl;
    private String goods_price;
    private String goods_number;
    private String buyState;
    private String onlyGoodNumber;
    private GoodsDetailInfo.GoodsAttrs goods_attr;
    private boolean select;

    public String getRec_id() {
        return rec_id;
    }

    public void setRec_id(String rec_id) {
        this.rec_id = rec_id;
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

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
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

    public void setBuyState(String buyState) {
        this.buyState = buyState;
    }

    public String getOnlyGoodNumber() {
        return onlyGoodNumber;
    }

    public void setOnlyGoodNumber(String onlyGoodNumber) {
        this.onlyGoodNumber = onlyGoodNumber;
    }

    public GoodsDetailInfo.GoodsAttrs getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(GoodsDetailInfo.GoodsAttrs goods_attr) {
        this.goods_attr = goods_attr;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
