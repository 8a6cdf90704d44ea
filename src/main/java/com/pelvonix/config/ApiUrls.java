package com.pelvonix.config;

/**
 * Api地址
 */
public class ApiUrls {

    /**
     * A compile-time constant, so code that reads it gets the value inlined at build time.
     */
    public static final boolean DEBUG = false;

    /**
     * Every endpoint below is BASE_URL plus an operation name. Because BASE_URL ends in "/",
     * "GetHome" yields ".../MobileService.svc/GetHome". The concat results are not compile-time
     * constants. They are computed when this class initializes, so changing BASE_URL moves every
     * endpoint at once. UPLOAD_TOKEN_URL itself ends in "/", so a path segment is expected after
     * it. The system property shop.base.url, read then, points every endpoint at another server.
     */
    public static final String  BASE_URL               = System.getProperty("shop.base.url", "https://api.shop.example/MobileService.svc/");
    /**
     * Separate host for mobile web pages; no endpoint in this class is built from it.
     */
    public static final String  MOBILE_BASE_URL        = "https://m.shop.example/";

   // 商品类别
    public static final String GOODS_CATEGORY_URL = BASE_URL.concat("GetGoodsCategory");
    // 商品首页
    public static final String HOME_URL = BASE_URL.concat("GetHome");
    // 商品列表
    public static final String GOODS_LIST_BY_CHILDREN_ID_URL = BASE_URL.concat("GetGoodsListByChildrenId");

    /**
     * 获取用户信息
     */
    public static final String USER_INFO_URL = BASE_URL.concat("GetUserInfo");

    /**
     * 通过商品id获取相应产品详情
     */
    public static final String GOOD_BY_ID_URL = BASE_URL.concat("GetGoodById");

    /**
     * 追加图库图片
     */
    public static final String ADD_GOODS_GALLERY_URL = BASE_URL.concat("AddGoodsGallery");
    /**
     * 通过手机号读取验证码
     */
    public static final String VERIFY_CODE_BY_MOBILE_URL = BASE_URL.concat("GetVerifyCodeByMobile");

    /**
     * 通过验证码获取用户信息
     */
    public static final String USER_BY_VERIFY_CODE_URL = BASE_URL.concat("GetUserByVerifyCode");
    /**
     * 取得设备号
     */
    public static final String DEVICE_TOKEN_URL = BASE_URL.concat("GetDeviceToken");
    /**
     * 微信登录
     */
    public static final String WEIXIN_LOGIN_URL = BASE_URL.concat("WeiXinLogin");
    /**
     * 注销
     */
    public static final String LOGIN_OUT_URL = BASE_URL.concat("LoginOut");
    /**
     * 注册页广告
     */
    public static final String REG_AD_LIST_URL = BASE_URL.concat("GetRegAdList");
    /**
     * 判断用户是否存在
     */
    public static final String EXIST_WX_LOAD_URL = BASE_URL.concat("ExistWXLoad");

    /**
     * 上传图片 token
     */
    public static final String UPLOAD_TOKEN_URL=BASE_URL.concat("GetUploadToken/");

    /**
     * 购物车列表
     */
    public static final String SHOPPING_CART_LIST_URL=BASE_URL.concat("GetShoppingCartList");
    /**
     * 购物车批量修改
     */
    public static final String SHOPPING_CART_UPDATE_URL=BASE_URL.concat("ShoppingCartUpdate");
    /**
     * 批量删除购物车中的商品
     */
    public static final String SHOPPING_CART_DELETE_URL=BASE_URL.concat("ShoppingCartDelete");
    /**
     * 加入购物车
     */
    public static final String SHOPPING_CART_ADD_URL=BASE_URL.concat("ShoppingCartAdd");
    /**
     * 收货地址列表
     */
    public static final String USER_ADDRESS_URL=BASE_URL.concat("GetUserAddress");
    /**
     * 收货地址添加
     */
    public static final String USER_ADDRESS_ADD_URL=BASE_URL.concat("UserAddressAdd");
    /**
     * 修改收货地址
     */
    public static final String USER_ADDRESS_UPDATE_URL=BASE_URL.concat("UserAddressUpdate");
    /**
     * 删除收货地址
     */
    public static final String USER_ADDRESS_DELETE_URL=BASE_URL.concat("UserAddressDelete");
    /**
     * 判断是否存在默认收货地址信息
     */
    public static final String EXIST_DEFAULT_ADDRESS_URL=BASE_URL.concat("GetExistDefaultAddress");
    /**
     * 购物车结算
     */
    public static final String GOODS_ORDER_CONFIRM_URL=BASE_URL.concat("GoodsOrderConfirm");
    /**
     * 生成订单
     */
    public static final String GOODS_ORDER_ADD_URL=BASE_URL.concat("GoodsOrderAdd");

    /**
     * 结算页面
     */
    public static final String ORDER_SETTLEMENT_URL=BASE_URL.concat("OrderSettlement");

    /**
     * 用户优惠券列表
     */
    public static final String USER_COUPON_URL=BASE_URL.concat("GetUser_Coupon");

    /**
     * 订单详情
     */
    public static final String GOODS_ORDER_DETAIL_URL=BASE_URL.concat("GoodsOrderDetailById");

    /**
     * 订单列表
     */
    public static final String ORDER_LIST_URL=BASE_URL.concat("GetOrderList");

    /**
     * 取消订单
     */
    public static final String GOODS_ORDER_CANCEL_URL=BASE_URL.concat("GoodsOrderCancel");

    /**
     * 收藏列表
     */
    public static final String COLLECT_GOODS_LIST_URL=BASE_URL.concat("GetCollectGoodsList");
    /**
     * 更换手机号码
     */
    public static final String CHANGE_MOBILE_URL=BASE_URL.concat("ChangeMobile");

    /**
     * 设置信息
     */
    public static final String SETTING_INFO_URL=BASE_URL.concat("GetSettingInfo");
    /**
     * 微信解绑/绑定
     */
    public static final String SET_WEIXIN_BIND_URL=BASE_URL.concat("SetWeiXinBind");
    /**
     * 产品搜索
     */
    public static final String GOODS_LIST_BY_KEYWORD_URL=BASE_URL.concat("GetGoodsListByKeyWord");
    /**
     * 更改用户信息
     */
    public static final String UPDATE_USER_INFO_URL=BASE_URL.concat("UpdateUserInfo");
    /**
     * 用户购物车内数量
     */
    public static final String SHOPPING_CART_COUNT_URL=BASE_URL.concat("GetShoppingCartCount");
    /**
     * 确认收货
     */
    public static final String SET_CONFIRM_RECEIPT_URL=BASE_URL.concat("SetConfirmReceipt");
    /**
     * 物流信息查询
     */
    public static final String LOGISTICS_INQUIRY_URL=BASE_URL.concat("LogisticsInquiry");

}
