/*
 * Shared string keys, request codes, paging defaults and relative directory names that other
 * classes use to pass data and build paths. Keys such as USER_ID_KEY and USER_TOKEN_KEY name the
 * preference entries that UserSession reads and writes. DB_NAME names the database file that
 * NestHomeApplication opens.
 */
package com.pelvonix.app;

import java.io.File;

/**
 * 应用常量
 */
public class AppConstants {
    /**
     * Action strings like this one and REFRESH_ORDER_LIST_ACTION, REFRESH_SHOPCART_ACTION and
     * SIGN_OUT_ACTION are plain identifiers, so each one must stay distinct from the others.
     */
    public static final String SWITCHING_CART_ACTION = "switching_cart";
    public static final String REFRESH_ORDER_LIST_ACTION = "refresh_orderlist";
    public static final String SECRET_SALT = "REPLACE_WITH_KEY";
    /**
     * Passed as the database name to DaoMaster.DevOpenHelper in NestHomeApplication.initDatabase.
     * Renaming it points the app at a different database file.
     */
    public static final String DB_NAME = "nesthome_db";
    /**
     * 默认分页
     */
    public static final int DEFAULT_PAGE = 1;
    /**
     * 默认分页加载的单页大小
     */
    public static final int PAGE_SIZE = 20;

    /**
     * 为真
     */
    public static final String TRUE_FLAG = "true";
    /**
     * 页面标签
     */
    public static final String PAGE_TAG_KEY = "page_tag";

    /**
     * 标题key
     */
    public static final String TITLE_KEY = "title";
    /**
     * URLkey
     */
    public static final String URL_KEY = "url";
    /**
     * 主体id KEY
     */
    public static final String MAIN_ID_KEY = "main_id";
    /**
     * 子id KEY
     */
    public static final String SUB_ID_KEY = "sub_id";
    /**
     * 产品id KEY
     */
    public static final String GOODS_ID_KEY = "goods_id";
    /**
     * 地址KEY
     */
    public static final String ADDRESS_KEY = "address";
    /**
     * 订单ID KEY
     */
    public static final String ORDER_ID_KEY = "order_id";

    /**
     * 跳转所需的数据集合列表
     */
    public static final String REC_ID_LIST_KEY = "recIdList";

    /**
     * 用户id
     */
    public static final String USER_ID_KEY = "uid";

    /**
     * 用户token
     */
    public static final String USER_TOKEN_KEY = "utoken";

    /**
     * 用户名称
     */
    public static final String USER_NAME_KEY = "uname";

    /**
     * 移动电话号码
     */
    public static final String USER_MOBILE_KEY = "umobile_phone";

    /**
     * 客服电话
     */
    public static final String USER_SERVICE_PHONE_KEY = "uservice_phone";


    /**
     * The three request codes differ from each other, so a result handler can tell the setting,
     * address and coupon results apart.
     */
    public static final int REQUEST_CODE_SETTING = 1002;
    public static final int REQUEST_CODE_ADDRESS = 1003;
    public static final int REQUEST_CODE_COUPON = 1004;


    public static final String REFRESH_SHOPCART_ACTION = "refresh_shopcart";
    /**
     * Each directory name ends in File.separator, so the names can be joined by plain
     * concatenation without adding a separator.
     */
    public static final String APP_DIR = "pelvonix" + File.separator;
    public static final String CACHE_DIR = "cache" + File.separator;
    public static final String DOWNLOAD_DIR = "download" + File.separator;
    /**
     * Built from CACHE_DIR, so with "/" as the separator, as on Android, it is "cache/image/".
     */
    public static final String IMAGE_DIR = CACHE_DIR + "image" + File.separator;
    /*
     *sign out
     */
    public static final String SIGN_OUT_ACTION="sign_out";
}
