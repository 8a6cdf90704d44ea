package com.pelvonix.model.bean;

/**
 * 订单商品
 */
public class OrderGoodsData {

    private String goods_name;
    private String imgUrl;
    private String goods_price;
    private String goods_number;
    private GoodsDetailInfo.GoodsAttrs goods_attr;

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

    public GoodsDetailInfo.GoodsAttrs getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(GoodsDetailInfo.GoodsAttrs goods_attr) {
        this.goods_attr = goods_attr;
    }
}
