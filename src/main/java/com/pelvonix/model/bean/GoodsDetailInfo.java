/*
 * Models a goods-detail reply as a tree: GoodsDetailInfo holds status, msg and unauthorized
 * strings plus one GoodsDetailData, and that data holds scalar string fields and three lists, of
 * PicturesInfo, RelatedGoods and GoodsAttrs. The classes here only store values and print them;
 * nothing validates, converts or links them. GoodsDetailData, GoodsAttrs and RelatedGoods are
 * inner (non-static) classes of GoodsDetailInfo, so each instance keeps a hidden reference to a
 * GoodsDetailInfo and is built as info.new GoodsDetailData(). Numeric-looking values such as
 * prices and counts are all kept as Strings.
 */
package com.pelvonix.model.bean;

import java.util.List;

/**
 * 商品详情Bean类
 */
public class GoodsDetailInfo {
    /**
     * status, msg and unauthorized are free-form strings; no code here checks them against any set
     * of values, so deciding which status means the data is usable is left to the caller.
     */
    private String status;
    private String msg;
    /**
     * The single payload object; null after the no-arg constructor, and getData returns this same
     * reference, so a caller that reads it before it is set must handle null.
     */
    private GoodsDetailData data;
    private String unauthorized;

    public GoodsDetailInfo() {
    }

    /**
     * Stores the four arguments as given; the GoodsDetailData passed in need not have been created
     * from this GoodsDetailInfo, since an inner instance may come from any outer object.
     */
    public GoodsDetailInfo(String status, String msg, GoodsDetailData data, String unauthorized) {
        this.status = status;
        this.msg = msg;
        this.data = data;
        this.unauthorized = unauthorized;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public GoodsDetailData getData() {
        return data;
    }

    public void setData(GoodsDetailData data) {
        this.data = data;
    }

    public String getUnauthorized() {
        return unauthorized;
    }

    public void setUnauthorized(String unauthorized) {
        this.unauthorized = unauthorized;
    }

    @Override
    public String toString() {
        // Embeds data's own toString, so printing one GoodsDetailInfo prints the whole detail
        // tree, HTML strings and nested lists included; with no data set it shows data=null.
        return "GoodsDetailInfo{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", unauthorized='" + unauthorized + '\'' +
                '}';
    }

    /**
     * Inner class holding the detail fields; since it is non-static, code outside GoodsDetailInfo
     * cannot write new GoodsDetailData() without an enclosing instance, and each object keeps its
     * GoodsDetailInfo reachable as long as it is itself reachable.
     */
    public class GoodsDetailData{
        private String id;
        private String cat_id;
        private String goods_sn;
        private String goods_name;
        /**
         * isCollected and collected are two separate fields with separate setters; setting one
         * leaves the other unchanged.
         */
        private String isCollected;
        private String collected;
        /**
         * market_price, shop_price and promote_price are Strings, so arithmetic needs parsing
         * first, and Double.parseDouble throws NullPointerException on null and
         * NumberFormatException on non-numeric text. Comparing them as strings orders by
         * characters, so "10" comes before "9".
         */
        private String market_price;
        private String shop_price;
        private String integral;
        private String click_count;
        private String brand_id;
        /**
         * Counts such as click_count, goods_number and sale_num are Strings too; Integer.parseInt
         * throws NumberFormatException on "1.0" or on null, so any numeric use must handle a
         * failed parse.
         */
        private String goods_number;
        private String sale_num;
        private String goods_weight;
        private String promote_price;
        /**
         * formated_promote_price is stored apart from promote_price; changing one through its
         * setter does not update the other.
         */
        private String formated_promote_price;
        /**
         * Promotion start and end dates are plain strings with no parsing or ordering check.
         */
        private String promote_start_date;
        private String promote_end_date;
        /**
         * is_shipping, is_brand_show and is_promote are Strings, not booleans, so tests on them
         * must compare text with equals rather than ==, since == compares references.
         */
        private String is_shipping;
        /**
         * productDescriptionHtml, goodsAttrHtml and goodServiceHtml hold markup as text; nothing
         * here escapes or strips it, and toString prints it verbatim.
         */
        private String productDescriptionHtml;
        private String goodsAttrHtml;
        private String goodServiceHtml;
        private String imgUrl;
        /**
         * The three lists are null until set and are stored by reference, not copied; adding to a
         * list returned by a getter changes this object's contents.
         */
        private List<PicturesInfo> pictures;
        private List<RelatedGoods> relatedGoods;
        private List<GoodsAttrs> goodsAttrs;
        /**
         * shareMainTitle, shareSubtitle and shareUrl are stored as given and only read back
         * through getters; nothing here builds the URL from other fields.
         */
        private String shareMainTitle;
        private String shareSubtitle;
        private String state;
        private String shareUrl;
        /**
         * cartCount is a String like the other counts, so it cannot be incremented without parsing
         * it and writing the result back through setCartCount.
         */
        private String cartCount;
        private String keywords;
        private String goods_brief;
        private String brand_name;
        private String is_brand_show;
        private String saller_phone;
        private String is_promote;
        /**
         * promote_classify and promote_info are plain strings held apart from promote_price and
         * the promotion dates; no code here checks that they agree.
         */
        private String promote_classify;
        private String promote_info;

        /**
         * Leaves all thirty-nine fields null, as no field has an initializer; the caller fills
         * them through setters.
         */
        public GoodsDetailData() {
        }

        /**
         * Thirty-nine positional parameters, thirty-six of them Strings, so any two String
         * arguments in the wrong order compile and are stored under the wrong fields; the
         * parameter order follows the field declarations above.
         */
        public GoodsDetailData(String id, String cat_id, String goods_sn, String goods_name, String isCollected, String collected, String market_price, String shop_price, String integral, String click_count, String brand_id, String goods_number, String sale_num, String goods_weight, String promote_price, String formated_promote_price, String promote_start_date, String promote_end_date, String is_shipping, String productDescriptionHtml, String goodsAttrHtml, String goodServiceHtml, String imgUrl, List<PicturesInfo> pictures, List<RelatedGoods> relatedGoods, List<GoodsAttrs> goodsAttrs, String shareMainTitle, String shareSubtitle, String state, String shareUrl, String cartCount, String keywords, String goods_brief, String brand_name, String is_brand_show, String saller_phone, String is_promote, String promote_classify, String promote_info) {
            this.id = id;
            this.cat_id = cat_id;
            this.goods_sn = goods_sn;
            this.goods_name = goods_name;
            this.isCollected = isCollected;
            this.collected = collected;
            this.market_price = market_price;
            this.shop_price = shop_price;
            this.integral = integral;
            this.click_count = click_count;
            this.brand_id = brand_id;
            this.goods_number = goods_number;
            this.sale_num = sale_num;
            this.goods_weight = goods_weight;
            this.promote_price = promote_price;
            this.formated_promote_price = formated_promote_price;
            this.promote_start_date = promote_start_date;
            this.promote_end_date = promote_end_date;
            this.is_shipping = is_shipping;
            this.productDescriptionHtml = productDescriptionHtml;
            this.goodsAttrHtml = goodsAttrHtml;
            this.goodServiceHtml = goodServiceHtml;
            this.imgUrl = imgUrl;
            // Lists are assigned directly, so the caller's list and this object share one instance
            // afterwards.
            this.pictures = pictures;
            this.relatedGoods = relatedGoods;
            this.goodsAttrs = goodsAttrs;
            this.shareMainTitle = shareMainTitle;
            this.shareSubtitle = shareSubtitle;
            this.state = state;
            this.shareUrl = shareUrl;
            this.cartCount = cartCount;
            this.keywords = keywords;
            this.goods_brief = goods_brief;
            this.brand_name = brand_name;
            this.is_brand_show = is_brand_show;
            this.saller_phone = saller_phone;
            this.is_promote = is_promote;
            this.promote_classify = promote_classify;
            this.promote_info = promote_info;
        }

        /**
         * Since equals is not overridden, two GoodsDetailData with the same id are still unequal,
         * so matching by product must compare the id strings explicitly.
         */
        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCat_id() {
            return cat_id;
        }

        public void setCat_id(String cat_id) {
            this.cat_id = cat_id;
        }

        public String getGoods_sn() {
            return goods_sn;
        }

        public void setGoods_sn(String goods_sn) {
            this.goods_sn = goods_sn;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getIsCollected() {
            return isCollected;
        }

        public void setIsCollected(String isCollected) {
            this.isCollected = isCollected;
        }

        public String getCollected() {
            return collected;
        }

        public void setCollected(String collected) {
            this.collected = collected;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getShop_price() {
            return shop_price;
        }

        public void setShop_price(String shop_price) {
            this.shop_price = shop_price;
        }

        public String getIntegral() {
            return integral;
        }

        public void setIntegral(String integral) {
            this.integral = integral;
        }

        public String getClick_count() {
            return click_count;
        }

        public void setClick_count(String click_count) {
            this.click_count = click_count;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        public String getGoods_number() {
            return goods_number;
        }

        public void setGoods_number(String goods_number) {
            this.goods_number = goods_number;
        }

        public String getSale_num() {
            return sale_num;
        }

        public void setSale_num(String sale_num) {
            this.sale_num = sale_num;
        }

        public String getGoods_weight() {
            return goods_weight;
        }

        public void setGoods_weight(String goods_weight) {
            this.goods_weight = goods_weight;
        }

        public String getPromote_price() {
            return promote_price;
        }

        public void setPromote_price(String promote_price) {
            this.promote_price = promote_price;
        }

        public String getFormated_promote_price() {
            return formated_promote_price;
        }

        public void setFormated_promote_price(String formated_promote_price) {
            this.formated_promote_price = formated_promote_price;
        }

        public String getPromote_start_date() {
            return promote_start_date;
        }

        public void setPromote_start_date(String promote_start_date) {
            this.promote_start_date = promote_start_date;
        }

        public String getPromote_end_date() {
            return promote_end_date;
        }

        public void setPromote_end_date(String promote_end_date) {
            this.promote_end_date = promote_end_date;
        }

        public String getIs_shipping() {
            return is_shipping;
        }

        public void setIs_shipping(String is_shipping) {
            this.is_shipping = is_shipping;
        }

        public String getProductDescriptionHtml() {
            return productDescriptionHtml;
        }

        public void setProductDescriptionHtml(String productDescriptionHtml) {
            this.productDescriptionHtml = productDescriptionHtml;
        }

        public String getGoodsAttrHtml() {
            return goodsAttrHtml;
        }

        public void setGoodsAttrHtml(String goodsAttrHtml) {
            this.goodsAttrHtml = goodsAttrHtml;
        }

        public String getGoodServiceHtml() {
            return goodServiceHtml;
        }

        public void setGoodServiceHtml(String goodServiceHtml) {
            this.goodServiceHtml = goodServiceHtml;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        /**
         * Returns the stored list itself, or null if it was never set; callers that iterate should
         * check for null first.
         */
        public List<PicturesInfo> getPictures() {
            return pictures;
        }

        public void setPictures(List<PicturesInfo> pictures) {
            this.pictures = pictures;
        }

        public List<RelatedGoods> getRelatedGoods() {
            return relatedGoods;
        }

        public void setRelatedGoods(List<RelatedGoods> relatedGoods) {
            this.relatedGoods = relatedGoods;
        }

        public List<GoodsAttrs> getGoodsAttrs() {
            return goodsAttrs;
        }

        public void setGoodsAttrs(List<GoodsAttrs> goodsAttrs) {
            this.goodsAttrs = goodsAttrs;
        }

        public String getShareMainTitle() {
            return shareMainTitle;
        }

        public void setShareMainTitle(String shareMainTitle) {
            this.shareMainTitle = shareMainTitle;
        }

        public String getShareSubtitle() {
            return shareSubtitle;
        }

        public void setShareSubtitle(String shareSubtitle) {
            this.shareSubtitle = shareSubtitle;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }

        public String getShareUrl() {
            return shareUrl;
        }

        public void setShareUrl(String shareUrl) {
            this.shareUrl = shareUrl;
        }

        public String getCartCount() {
            return cartCount;
        }

        public void setCartCount(String cartCount) {
            this.cartCount = cartCount;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public String getGoods_brief() {
            return goods_brief;
        }

        public void setGoods_brief(String goods_brief) {
            this.goods_brief = goods_brief;
        }

        public String getBrand_name() {
            return brand_name;
        }

        public void setBrand_name(String brand_name) {
            this.brand_name = brand_name;
        }

        public String getIs_brand_show() {
            return is_brand_show;
        }

        public void setIs_brand_show(String is_brand_show) {
            this.is_brand_show = is_brand_show;
        }

        public String getSaller_phone() {
            return saller_phone;
        }

        public void setSaller_phone(String saller_phone) {
            this.saller_phone = saller_phone;
        }

        public String getIs_promote() {
            return is_promote;
        }

        public void setIs_promote(String is_promote) {
            this.is_promote = is_promote;
        }

        public String getPromote_classify() {
            return promote_classify;
        }

        public void setPromote_classify(String promote_classify) {
            this.promote_classify = promote_classify;
        }

        public String getPromote_info() {
            return promote_info;
        }

        public void setPromote_info(String promote_info) {
            this.promote_info = promote_info;
        }

        @Override
        public String toString() {
            // Quotes String fields but not the three lists, which print through the list's
            // toString and so through each element's own toString; a null String shows as 'null'
            // in quotes, which looks the same as the text null.
            return "GoodsDetailData{"
                    + "id='" + id + '\''
                    + ", cat_id='" + cat_id + '\''
                    + ", goods_name='" + goods_name + '\''
                    + ", isCollected='" + isCollected + '\''
                    + ", collected='" + collected + '\''
                    + ", market_price='" + market_price + '\''
                    + ", shop_price='" + shop_price + '\''
                    + ", integral='" + integral + '\''
                    + ", click_count='" + click_count + '\''
                    + ", brand_id='" + brand_id + '\''
                    + ", goods_number='" + goods_number + '\''
                    + ", sale_num='" + sale_num + '\''
                    + ", goods_weight='" + goods_weight + '\''
                    + ", promote_price='" + promote_price + '\''
                    + ", formated_promote_price='" + formated_promote_price + '\''
                    + ", promote_start_date='" + promote_start_date + '\''
                    + ", promote_end_date='" + promote_end_date + '\''
                    + ", is_shipping='" + is_shipping + '\''
                    + ", productDescriptionHtml='" + productDescriptionHtml + '\''
                    + ", goodsAttrHtml='" + goodsAttrHtml + '\''
                    + ", goodServiceHtml='" + goodServiceHtml + '\''
                    + ", imgUrl='" + imgUrl + '\''
                    + ", pictures=" + pictures
                    + ", relatedGoods=" + relatedGoods
                    + ", goodsAttrs=" + goodsAttrs
                    + ", shareMainTitle='" + shareMainTitle + '\''
                    + ", shareSubtitle='" + shareSubtitle + '\''
                    + ", state='" + state + '\''
                    + ", shareUrl='" + shareUrl + '\''
                    + ", cartCount='" + cartCount + '\''
                    + ", keywords='" + keywords + '\''
                    + ", goods_brief='" + goods_brief + '\''
                    + ", brand_name='" + brand_name + '\''
                    + ", is_brand_show='" + is_brand_show + '\''
                    + ", saller_phone='" + saller_phone + '\''
                    + ", is_promote='" + is_promote + '\''
                    + ", promote_classify='" + promote_classify + '\''
                    + ", promote_info='" + promote_info + '\''
                    + '}';
        }
    }

    /**
     * Inner class of GoodsDetailInfo, not of GoodsDetailData, so it is built from an info object
     * (info.new GoodsAttrs()) even though its instances sit in GoodsDetailData's goodsAttrs list.
     */
    public class GoodsAttrs{
        private String goodsAttrId;
        private String productId;
        private String attrValue;
        /**
         * shopPrice and shopPriceValue are separate Strings with no link kept between them;
         * setting one leaves the other as it was.
         */
        private String shopPrice;
        private String productNumber;
        private String shopPriceValue;
        /**
         * This sale_num is a field of each GoodsAttrs and is independent of GoodsDetailData's
         * sale_num; nothing here sums or copies between them.
         */
        private String sale_num;
        private String attr_sn;
        private String attr_img;

        public GoodsAttrs() {
        }

        /**
         * Nine String parameters in field order; since all share one type, a swapped pair such as
         * shopPrice and shopPriceValue compiles and is stored crossed.
         */
        public GoodsAttrs(String goodsAttrId, String productId, String attrValue, String shopPrice, String productNumber, String shopPriceValue, String sale_num, String attr_sn, String attr_img) {
            this.goodsAttrId = goodsAttrId;
            this.productId = productId;
            this.attrValue = attrValue;
            this.shopPrice = shopPrice;
            this.productNumber = productNumber;
            this.shopPriceValue = shopPriceValue;
            this.sale_num = sale_num;
            this.attr_sn = attr_sn;
            this.attr_img = attr_img;
        }

        public String getGoodsAttrId() {
            return goodsAttrId;
        }

        public void setGoodsAttrId(String goodsAttrId) {
            this.goodsAttrId = goodsAttrId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getAttrValue() {
            return attrValue;
        }

        public void setAttrValue(String attrValue) {
            this.attrValue = attrValue;
        }

        public String getShopPrice() {
            return shopPrice;
        }

        public void setShopPrice(String shopPrice) {
            this.shopPrice = shopPrice;
        }

        public String getProductNumber() {
            return productNumber;
        }

        public void setProductNumber(String productNumber) {
            this.productNumber = productNumber;
        }

        public String getShopPriceValue() {
            return shopPriceValue;
        }

        public void setShopPriceValue(String shopPriceValue) {
            this.shopPriceValue = shopPriceValue;
        }

        public String getSale_num() {
            return sale_num;
        }

        public void setSale_num(String sale_num) {
            this.sale_num = sale_num;
        }

        public String getAttr_sn() {
            return attr_sn;
        }

        public void setAttr_sn(String attr_sn) {
            this.attr_sn = attr_sn;
        }

        public String getAttr_img() {
            return attr_img;
        }

        public void setAttr_img(String attr_img) {
            this.attr_img = attr_img;
        }

        @Override
        public String toString() {
            // Prints all nine fields quoted; for new GoodsAttrs() every value shows as 'null'.
            return "GoodsAttrs{" +
                    "goodsAttrId='" + goodsAttrId + '\'' +
                    ", productId='" + productId + '\'' +
                    ", attrValue='" + attrValue + '\'' +
                    ", shopPrice='" + shopPrice + '\'' +
                    ", productNumber='" + productNumber + '\'' +
                    ", shopPriceValue='" + shopPriceValue + '\'' +
                    ", sale_num='" + sale_num + '\'' +
                    ", attr_sn='" + attr_sn + '\'' +
                    ", attr_img='" + attr_img + '\'' +
                    '}';
        }
    }


    /**
     * Inner class of GoodsDetailInfo holding seven String fields; like GoodsAttrs it needs an
     * enclosing GoodsDetailInfo to be created, and the caller places it in GoodsDetailData's
     * relatedGoods list.
     */
    public class RelatedGoods{
        private String goods_id;
        private String name;
        /**
         * Price fields are Strings; comparing market_price with shop_price numerically requires
         * parsing, since as strings "100" comes before "20".
         */
        private String market_price;
        private String shop_price;
        private String promote_price;
        private String imgUrl;
        private String sale_num;

        public RelatedGoods() {
        }

        /**
         * Seven String parameters stored in declaration order; argument order is not checked.
         */
        public RelatedGoods(String goods_id, String name, String market_price, String shop_price, String promote_price, String imgUrl, String sale_num) {
            this.goods_id = goods_id;
            this.name = name;
            this.market_price = market_price;
            this.shop_price = shop_price;
            this.promote_price = promote_price;
            this.imgUrl = imgUrl;
            this.sale_num = sale_num;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getMarket_price() {
            return market_price;
        }

        public void setMarket_price(String market_price) {
            this.market_price = market_price;
        }

        public String getShop_price() {
            return shop_price;
        }

        public void setShop_price(String shop_price) {
            this.shop_price = shop_price;
        }

        public String getPromote_price() {
            return promote_price;
        }

        public void setPromote_price(String promote_price) {
            this.promote_price = promote_price;
        }

        /**
         * imgUrl is stored exactly as passed; no code here checks or rewrites it.
         */
        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getSale_num() {
            return sale_num;
        }

        public void setSale_num(String sale_num) {
            this.sale_num = sale_num;
        }

        @Override
        public String toString() {
            // Prints all seven fields quoted; an entry with goods_id "5" and other fields unset
            // prints goods_id='5', name='null', and so on.
            return "RelatedGoods{" +
                    "goods_id='" + goods_id + '\'' +
                    ", name='" + name + '\'' +
                    ", market_price='" + market_price + '\'' +
                    ", shop_price='" + shop_price + '\'' +
                    ", promote_price='" + promote_price + '\'' +
                    ", imgUrl='" + imgUrl + '\'' +
                    ", sale_num='" + sale_num + '\'' +
                    '}';
        }
    }
}
