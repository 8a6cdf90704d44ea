/*
 * Holds one home-screen reply as plain mutable beans. An outer envelope carries status, message
 * and login flag and wraps a HomeData payload. HomeData in turn holds lists of banner,
 * popular-category, featured-goods and speaker entries plus a few single values. Every nested type
 * is a non-static inner class, so each instance can only be made through an enclosing HomeInfo
 * object, for example info.new BannerData(). No method checks, copies or transforms anything:
 * constructors and setters store the given references, getters hand them back, and each toString
 * concatenates every field, printing null for any unset one.
 */
package com.pelvonix.model.bean;

import java.util.List;

/*
首页信息
 */

public class HomeInfo {

    /**
     * Kept as text, so any check against it has to be a string comparison; the bean accepts any
     * value, including null.
     */
    private String status;          //状态
    private String msg;             //信息
    private HomeData data ;          //首页信息
    /**
     * Also text rather than a boolean, and nothing here limits it to the two values its comment
     * lists; whatever string is set is stored and returned unchanged.
     */
    private String unauthorized;  //返回码  0 和1    0--正常  1--没登陆

    /**
     * Payload of the reply; as a non-static inner class it keeps a hidden reference to the
     * HomeInfo it was created through, so it cannot be built in a static context without an outer
     * instance.
     */
    public class HomeData {
        private List<BannerData> activityList;                  //Banner轮播图
        private List<PopularData> home_categoryList;             //热门产品
        private List<FeaturedData> home_goodList;                //推荐商品
        private String onsale_themeId;                          //优惠活		优惠活动 专题id
        private String consumerHotline;                         // 客服号码
        /**
         * Only the reference to this separately defined bean is kept, so how it appears in
         * HomeData.toString depends on that bean's own toString.
         */
        private AppVersionInfo androidVersion;                  // app版本检查
        private List<SpeakerData> hornList;                     // 喇叭的消息

        /**
         * Leaves every field null, so each list stays null rather than empty until a setter or the
         * full constructor supplies one, and iterating a getter's result needs a null check first.
         */
        public HomeData() {
        }

        /**
         * Stores each argument by reference without copying the lists, so later changes a caller
         * makes to the lists it passed are visible through this HomeData.
         */
        public HomeData(List<BannerData> activityList, List<PopularData> home_categoryList, List<FeaturedData> home_goodList, String onsale_themeId, String consumerHotline, AppVersionInfo androidVersion, List<SpeakerData> hornList) {
            this.activityList = activityList;
            this.home_categoryList = home_categoryList;
            this.home_goodList = home_goodList;
            this.onsale_themeId = onsale_themeId;
            this.consumerHotline = consumerHotline;
            this.androidVersion = androidVersion;
            this.hornList = hornList;
        }

        /**
         * Returns the stored list itself, so a caller that adds or removes banners changes this
         * HomeData directly.
         */
        public List<BannerData> getActivityList() {
            return activityList;
        }

        public void setActivityList(List<BannerData> activityList) {
            this.activityList = activityList;
        }

        public List<PopularData> getHome_categoryList() {
            return home_categoryList;
        }

        public void setHome_categoryList(List<PopularData> home_categoryList) {
            this.home_categoryList = home_categoryList;
        }

        public List<FeaturedData> getHome_goodList() {
            return home_goodList;
        }

        public void setHome_goodList(List<FeaturedData> home_goodList) {
            this.home_goodList = home_goodList;
        }

        public String getOnsale_themeId() {
            return onsale_themeId;
        }

        public void setOnsale_themeId(String onsale_themeId) {
            this.onsale_themeId = onsale_themeId;
        }

        public String getConsumerHotline() {
            return consumerHotline;
        }

        public void setConsumerHotline(String consumerHotline) {
            this.consumerHotline = consumerHotline;
        }

        public AppVersionInfo getAndroidVersion() {
            return androidVersion;
        }

        public void setAndroidVersion(AppVersionInfo androidVersion) {
            this.androidVersion = androidVersion;
        }

        /**
         * Same sharing as the other list getters: the returned list is the field, not a copy.
         */
        public List<SpeakerData> getHornList() {
            return hornList;
        }

        public void setHornList(List<SpeakerData> hornList) {
            this.hornList = hornList;
        }

        @Override
        public String toString() {
            // Each list is printed through its own toString, which calls each element's toString,
            // so printing one HomeData prints every nested banner, category, goods and speaker
            // entry; string fields are wrapped in single quotes and object fields are not.
            return "HomeData{" +
                    "activityList=" + activityList +
                    ", home_categoryList=" + home_categoryList +
                    ", home_goodList=" + home_goodList +
                    ", onsale_themeId='" + onsale_themeId + '\'' +
                    ", consumerHotline='" + consumerHotline + '\'' +
                    ", androidVersion=" + androidVersion +
                    ", hornList=" + hornList +
                    '}';
        }
    }

    /**
     * One carousel entry made of ten independent text fields; the bean never checks that the id
     * field a given click_type would need is filled in, so a mismatch passes through unchanged.
     */
    public class BannerData {
        private String act_id;          //活动id
        private String act_name;        //活动名字
        private String act_img;         // 活动图片
        /**
         * Compared only as text, so "1" and "01" are different values here, and no constant or
         * enum restricts what may be stored.
         */
        private String click_type;      //    1--商品首页 2- 商品分组页面 3--商品详情页面 4--专题活动页面  0--不处理
        private String topic_id;        //    专题表id
        private String goods_id;        //   商品id
        private String act_url;         //   活动地址
        private String keywords;        //   搜索参数
        private String catId;           //   分类id
        private String brand_id;        //   品牌id

        public BannerData() {
        }

        /**
         * Parameter order matches field order and all ten are Strings, so swapping two arguments,
         * such as passing goods_id where topic_id belongs, compiles without any warning.
         */
        public BannerData(String act_id, String act_name, String act_img, String click_type, String topic_id, String goods_id, String act_url, String keywords, String catId, String brand_id) {
            this.act_id = act_id;
            this.act_name = act_name;
            this.act_img = act_img;
            this.click_type = click_type;
            this.topic_id = topic_id;
            this.goods_id = goods_id;
            this.act_url = act_url;
            this.keywords = keywords;
            this.catId = catId;
            this.brand_id = brand_id;
        }

        public String getAct_id() {
            return act_id;
        }

        public void setAct_id(String act_id) {
            this.act_id = act_id;
        }

        public String getAct_name() {
            return act_name;
        }

        public void setAct_name(String act_name) {
            this.act_name = act_name;
        }

        public String getAct_img() {
            return act_img;
        }

        public void setAct_img(String act_img) {
            this.act_img = act_img;
        }

        public String getClick_type() {
            return click_type;
        }

        public void setClick_type(String click_type) {
            this.click_type = click_type;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getAct_url() {
            return act_url;
        }

        public void setAct_url(String act_url) {
            this.act_url = act_url;
        }

        public String getKeywords() {
            return keywords;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public String getCatId() {
            return catId;
        }

        public void setCatId(String catId) {
            this.catId = catId;
        }

        public String getBrand_id() {
            return brand_id;
        }

        public void setBrand_id(String brand_id) {
            this.brand_id = brand_id;
        }

        @Override
        public String toString() {
            // Every field is quoted, so a null field prints as 'null' and cannot be told apart
            // from the literal text null by reading the output.
            return "BannerData{" +
                    "act_id='" + act_id + '\'' +
                    ", act_name='" + act_name + '\'' +
                    ", act_img='" + act_img + '\'' +
                    ", click_type='" + click_type + '\'' +
                    ", topic_id='" + topic_id + '\'' +
                    ", goods_id='" + goods_id + '\'' +
                    ", act_url='" + act_url + '\'' +
                    ", keywords='" + keywords + '\'' +
                    ", catId='" + catId + '\'' +
                    ", brand_id='" + brand_id + '\'' +
                    '}';
        }
    }
    /**
     * A popular-category tile holding three ids at different levels plus a display name and image;
     * all five are free text, and none is checked against the others.
     */
    public class PopularData{
        private String home_cat_id;     //    首页分组id
        private String first_cat_id;    //    首页大分类id
        private String second_cat_id;   //    首页二级分类id
        private String home_cat_name;   // 热门产品分类名字
        private String home_cat_img;    //热门产品分类图片url

        public PopularData() {
        }

        /**
         * Same-typed parameters again: info.new PopularData("7", "2", "15", name, img) sets the
         * home, first-level and second-level ids in that order, and swapping the middle two still
         * compiles.
         */
        public PopularData(String home_cat_id, String first_cat_id, String second_cat_id, String home_cat_name, String home_cat_img) {
            this.home_cat_id = home_cat_id;
            this.first_cat_id = first_cat_id;
            this.second_cat_id = second_cat_id;
            this.home_cat_name = home_cat_name;
            this.home_cat_img = home_cat_img;
        }

        public String getHome_cat_id() {
            return home_cat_id;
        }

        public void setHome_cat_id(String home_cat_id) {
            this.home_cat_id = home_cat_id;
        }

        public String getFirst_cat_id() {
            return first_cat_id;
        }

        public void setFirst_cat_id(String first_cat_id) {
            this.first_cat_id = first_cat_id;
        }

        public String getSecond_cat_id() {
            return second_cat_id;
        }

        public void setSecond_cat_id(String second_cat_id) {
            this.second_cat_id = second_cat_id;
        }

        public String getHome_cat_name() {
            return home_cat_name;
        }

        public void setHome_cat_name(String home_cat_name) {
            this.home_cat_name = home_cat_name;
        }

        public String getHome_cat_img() {
            return home_cat_img;
        }

        public void setHome_cat_img(String home_cat_img) {
            this.home_cat_img = home_cat_img;
        }

        @Override
        public String toString() {
            return "PopularData{" +
                    "home_cat_id='" + home_cat_id + '\'' +
                    ", first_cat_id='" + first_cat_id + '\'' +
                    ", second_cat_id='" + second_cat_id + '\'' +
                    ", home_cat_name='" + home_cat_name + '\'' +
                    ", home_cat_img='" + home_cat_img + '\'' +
                    '}';
        }
    }
    /**
     * A recommended-goods card; click_type and click_value are stored as two independent strings,
     * so any combination is accepted, including a value with no matching type.
     */
    public class FeaturedData{
        private String home_goods_id;           //首页推荐商品id
        private String tags;                    //标签
        private String home_goods_name;         //商品名字
        private String note;                    //备注
        private String img;                     //  图片地址
        private String click_type;              //	    0--不处理    1--跳转到topicHuoDong 活动专题  2--跳转到GoodsList 普通商品列表  3--跳转到GoodsDetail 商品详情
        private String click_value;             //    click_type=2是传过去的搜索关键字  程序自己处理好  click_type=3  传商品id
        /**
         * Stored as preformatted text; nothing in this class counts it down, so it keeps the value
         * it was given until a setter replaces it.
         */
        private String remaining_time;         //  显示的是时分秒

        public FeaturedData() {
        }

        /**
         * Eight String parameters in field order; because they share one type, only their position
         * tells the compiler which field each one fills.
         */
        public FeaturedData(String home_goods_id, String tags, String home_goods_name, String note, String img, String click_type, String click_value, String remaining_time) {
            this.home_goods_id = home_goods_id;
            this.tags = tags;
            this.home_goods_name = home_goods_name;
            this.note = note;
            this.img = img;
            this.click_type = click_type;
            this.click_value = click_value;
            this.remaining_time = remaining_time;
        }

        public String getHome_goods_id() {
            return home_goods_id;
        }

        public void setHome_goods_id(String home_goods_id) {
            this.home_goods_id = home_goods_id;
        }

        public String getTags() {
            return tags;
        }

        public void setTags(String tags) {
            this.tags = tags;
        }

        public String getHome_goods_name() {
            return home_goods_name;
        }

        public void setHome_goods_name(String home_goods_name) {
            this.home_goods_name = home_goods_name;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public String getClick_type() {
            return click_type;
        }

        public void setClick_type(String click_type) {
            this.click_type = click_type;
        }

        public String getClick_value() {
            return click_value;
        }

        public void setClick_value(String click_value) {
            this.click_value = click_value;
        }

        public String getRemaining_time() {
            return remaining_time;
        }

        public void setRemaining_time(String remaining_time) {
            this.remaining_time = remaining_time;
        }

        @Override
        public String toString() {
            // Prints all eight fields quoted, in declaration order.
            return "FeaturedData{" +
                    "home_goods_id='" + home_goods_id + '\'' +
                    ", tags='" + tags + '\'' +
                    ", home_goods_name='" + home_goods_name + '\'' +
                    ", note='" + note + '\'' +
                    ", img='" + img + '\'' +
                    ", click_type='" + click_type + '\'' +
                    ", click_value='" + click_value + '\'' +
                    ", remaining_time='" + remaining_time + '\'' +
                    '}';
        }
    }
    /**
     * An announcement item with four independent strings; no link between the click type and its
     * value is enforced here.
     */
    public class SpeakerData{                       // 喇叭类 消息
        private String horn_click_type;
        private String horn_clicktype_value;        //    点击后执行的键值 就是 0 1 2 3
        private String horn_desc;
        private String horn_title;

        public SpeakerData() {
        }

        /**
         * Stores the four strings in parameter order; a null argument simply leaves that field
         * null.
         */
        public SpeakerData(String horn_click_type, String horn_clicktype_value, String horn_desc, String horn_title) {
            this.horn_click_type = horn_click_type;
            this.horn_clicktype_value = horn_clicktype_value;
            this.horn_desc = horn_desc;
            this.horn_title = horn_title;
        }

        public String getHorn_click_type() {
            return horn_click_type;
        }

        public void setHorn_click_type(String horn_click_type) {
            this.horn_click_type = horn_click_type;
        }

        public String getHorn_clicktype_value() {
            return horn_clicktype_value;
        }

        public void setHorn_clicktype_value(String horn_clicktype_value) {
            this.horn_clicktype_value = horn_clicktype_value;
        }

        public String getHorn_desc() {
            return horn_desc;
        }

        public void setHorn_desc(String horn_desc) {
            this.horn_desc = horn_desc;
        }

        public String getHorn_title() {
            return horn_title;
        }

        public void setHorn_title(String horn_title) {
            this.horn_title = horn_title;
        }

        @Override
        public String toString() {
            // Quoted output like the other entry types, so nulls show as 'null'.
            return "SpeakerData{" +
                    "horn_click_type='" + horn_click_type + '\'' +
                    ", horn_clicktype_value='" + horn_clicktype_value + '\'' +
                    ", horn_desc='" + horn_desc + '\'' +
                    ", horn_title='" + horn_title + '\'' +
                    '}';
        }
    }

    /**
     * Leaves status, msg, data and unauthorized all null, so getData() returns null until data is
     * set, and callers must check before reading the payload.
     */
    public HomeInfo() {
    }

    /**
     * Because HomeData is an inner class, the data argument is already bound to some HomeInfo;
     * that need not be this one, and storing it here does not change the outer reference it holds.
     */
    public HomeInfo(String status, String msg, HomeData data, String unauthorized) {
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

    /**
     * Returns the stored payload reference, not a copy, so changes through it affect this object.
     */
    public HomeData getData() {
        return data;
    }

    public void setData(HomeData data) {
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
        // Prints data through HomeData.toString, which nests every list, so this one call can
        // produce a very long line for a full home page.
        return "HomeInfo{" +
                "status='" + status + '\'' +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", unauthorized='" + unauthorized + '\'' +
                '}';
    }
}
