/*
 * Read-only record of one goods line in an order. Price and quantity are strings, so parse them
 * before arithmetic. With no setters, values arrive only through direct field writes, as Gson
 * does.
 */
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

    public String getImgUrl() {
        return imgUrl;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public String getGoods_number() {
        return goods_number;
    }

    public GoodsDetailInfo.GoodsAttrs getGoods_attr() {
        return goods_attr;
    }
}
