/*
 * Hosts the goods detail screen: a DragNextLayout with two detail fragments, a title bar with back
 * and share buttons, and a cart bar. initViews reads goods_id, with "0" when it is missing or
 * empty, and adds both fragments. initData requests the detail with the user's token, posts it
 * through EventBus so the fragments fill themselves, then sets the title, the unavailable notice
 * and the cart badge. EventBus subscriptions keep the badge in line with cart-count events and fly
 * a copy of a posted ImageView to the badge through GroupGoodsView. Add-to-cart and buy-now share
 * one AddCartDialog, which is built only after the detail has loaded.
 */
package com.pelvonix.ui._category;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.pelvonix.R;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.db.ShopCarDao;
import com.pelvonix.model.bean.GoodsDetailInfo;
import com.pelvonix.model.bean.ShopCarLocal;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.ui._shopcart.ShopCartActivity;
import com.pelvonix.ui.dialog.AddCartDialog;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.ScreenUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.widget.DragNextLayout;
import com.pelvonix.widget.addshopcar.GroupGoodsView;
import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;


import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class GoodsDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Carries the drag layout's height in pixels. It is posted from onWindowFocusChanged for any
     * subscriber that needs it.
     */
    public class ViewHeightEvent {
        private int height;

        public ViewHeightEvent() {
        }

        public ViewHeightEvent(int height) {
            this.height = height;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }
    }


    private ImageView backButton;//返回
    private TextView titleText;//商品名称
    private ImageView shareButton;//分享

    /**
     * Holds the first and second detail pages; dragging onward calls secondFragment.onNextPage.
     */
    private DragNextLayout dragLayout;
    private FrameLayout dragFirstLayout;
    private FrameLayout dragSecondLayout;

    private DetailFirstFragment firstFragment;
    private DetailSecondFragment secondFragment;

    private RelativeLayout shopCartLayout;
    private ImageView shopCartIcon;
    private TextView shopCartBadge;//购物车数量
    private TextView addCartButton;//加入购物车
    private TextView buyNowButton;//立即购买
    private TextView notBuyText;//不能购买
    /**
     * Never null or empty after initViews; "0" stands in when the intent has no usable id.
     */
    private String goodsId;
    /**
     * Set by a successful response. Until then, share and the cart dialog do nothing.
     */
    private GoodsDetailInfo.GoodsDetailData goodsDetail;
    /**
     * Created on first use and then reused, so it keeps the detail it was first built with.
     */
    private AddCartDialog addCartDialog;
    private GroupGoodsView groupGoodsView;

    @Override
    protected void initViews() {
        // Registered before the request can answer; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_category_goodsdetail);

        backButton = (ImageView) findViewById(R.id.image_goodsdetail_back);
        titleText = (TextView) findViewById(R.id.text_goodsdetail_title);
        shareButton = (ImageView) findViewById(R.id.image_goodsdetail_share);

        dragLayout = (DragNextLayout) findViewById(R.id.layout_goodsdetail_drag);
        dragFirstLayout = (FrameLayout) findViewById(R.id.layout_goodsdetail_drag_first);
        dragSecondLayout = (FrameLayout) findViewById(R.id.layout_goodsdetail_drag_second);

        shopCartLayout = (RelativeLayout) findViewById(R.id.layout_goodsdetail_shopcart);
        shopCartIcon = (ImageView) findViewById(R.id.image_goodsdetail_shopcart);
        shopCartBadge = (TextView) findViewById(R.id.text_goodsdetail_shopcart_num);

        addCartButton = (TextView) findViewById(R.id.text_goodsdetail_addshopcart);
        buyNowButton = (TextView) findViewById(R.id.text_goodsdetail_buynow);
        notBuyText = (TextView) findViewById(R.id.text_goodsdetail_notbuy);

        // The overlay that onAddToCartEvent hands each flying image to.
        groupGoodsView = GroupGoodsView.attachTo(this);

        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shopCartLayout.setOnClickListener(this);

        addCartButton.setOnClickListener(this);
        buyNowButton.setOnClickListener(this);

        firstFragment = new DetailFirstFragment();
        secondFragment = new DetailSecondFragment();
        // Both fragments are added in one transaction. commit schedules it rather than running it
        // at once.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.layout_goodsdetail_drag_first, firstFragment)
                .add(R.id.layout_goodsdetail_drag_second, secondFragment)
                .commit();

        dragLayout.setNextPageListener(new DragNextLayout.OnNextPageListener() {
            @Override
            public void onNextPage() {
                secondFragment.onNextPage();
            }
        });

        goodsId = getIntent().getStringExtra("goods_id");
        if (StringUtils.isEmpty(goodsId)) {
            goodsId = "0";
        }
    }

    @Override
    protected void initData() {
        Map<String, String> map = new HashMap<>();
        // The token and the goods id are sent as the request parameters. Failures go to the
        // listener from createErrorListener and leave the screen unchanged.
        map.put("token", UserSession.getCurrentUser().getToken());
        map.put("goodId", goodsId);
        addRequest(new GsonRequest(ApiUrls.GOOD_BY_ID_URL, GoodsDetailInfo.class, map,
                new Response.Listener<GoodsDetailInfo>() {
                    @Override
                    public void onResponse(GoodsDetailInfo response) {
                        // Only a status equal to "true", ignoring case, with non-null data is
                        // used.
                        if (response != null && response.getStatus().equalsIgnoreCase("true")) {
                            goodsDetail = response.getData();
                            if (goodsDetail != null) {
                                // Volley delivers responses on the main thread, and a default
                                // @Subscribe runs on the posting thread, so both fragments receive
                                // the detail before the title is set.
                                EventBus.getDefault().post(response.getData());
                                titleText.setText(StringUtils.valueOf(goodsDetail.getGoods_name()));
                                // Only a non-empty, all-digit state is checked. "2" shows the
                                // off-the-shelf notice and "3" the sold-out notice, and both
                                // return before the badge code, so the badge stays as it was. Any
                                // other digits hide the notice. An empty or non-numeric state
                                // leaves the notice as the layout set it.
                                if (!StringUtils.isEmpty(goodsDetail.getState())) {
                                    if (TextUtils.isDigitsOnly(goodsDetail.getState())) {
                                        if (goodsDetail.getState().equals("2")) {// 下架
                                            notBuyText.setVisibility(View.VISIBLE);
                                            notBuyText.setText(getString(R.string.off_the_shelf));
                                            return;
                                        } else if (goodsDetail.getState().equals("3")) {// 无货
                                            notBuyText.setVisibility(View.VISIBLE);
                                            notBuyText.setText(getString(R.string.sold_out));
                                            return;
                                        } else {
                                            notBuyText.setVisibility(View.GONE);
                                        }
                                    }
                                }
                                // For a logged-in user the server's cart count is shown as sent,
                                // without the 99 cap that onCartNumberEvent applies. An empty
                                // count or "0" hides the badge.
                                if (UserSession.isLoggedIn()) {
                                    // 远端的购物车数量
                                    if (!StringUtils.isEmpty(goodsDetail.getCartCount()) && !goodsDetail.getCartCount().equals("0")) {
                                        shopCartBadge.setVisibility(View.VISIBLE);
                                        shopCartBadge.setText(goodsDetail.getCartCount());
                                    } else {
                                        shopCartBadge.setVisibility(View.GONE);
                                    }
                                } else {
                                    // 本地的购物车数量
                                    List<ShopCarLocal> shopCars = NestHomeApplication.getInstance().getDaoSession()
                                            .getShopCarDao().queryBuilder().orderAsc(ShopCarDao.Properties.GoodsNumber).build().list();
                                    if (!ListUtils.isEmpty(shopCars)) {
                                        int number = 0;
                                        for (ShopCarLocal shopCar : shopCars) {
                                            number += shopCar.getGoods_number();
                                        }
                                        shopCartBadge.setVisibility(View.VISIBLE);
                                        shopCartBadge.setText(String.valueOf(number));
                                    } else {
                                        shopCartBadge.setVisibility(View.GONE);
                                    }

                                }
                            }
                        }
                    }
                }, createErrorListener()));
    }

    @Subscribe
    public void onCartNumberEvent(ShopCarNumber shopCarNumber) {
        // Only a non-empty, all-digit count is used. "0" hides the badge, and anything above 99 is
        // shown as "99", so "120" appears as "99".
        if (shopCarNumber != null && !StringUtils.isEmpty(shopCarNumber.getCat_number()) &&
                TextUtils.isDigitsOnly(shopCarNumber.getCat_number())) {
            Logger.d("GoodsDetailActivity---->>>" + shopCarNumber.getCat_number());
            if (shopCarNumber.getCat_number().equals("0")) {
                shopCartBadge.setVisibility(View.GONE);
            } else {
                shopCartBadge.setVisibility(View.VISIBLE);
                if (Integer.parseInt(shopCarNumber.getCat_number()) > 99) {
                    shopCartBadge.setText("99");
                } else {
                    shopCartBadge.setText(shopCarNumber.getCat_number());
                }
            }
        }
    }

    /**
     * 添加购物车动画事件
     */
    @Subscribe
    public void onAddToCartEvent(ImageView addtoIcon) {
        // Both ends are screen positions minus the status bar, since the overlay lies below it.
        // For example, an icon at (300, 900) with a 60 px bar starts at (300, 840). The control
        // point uses x = 0.
        int[] startLocation = new int[]{
                0, 0
        };
        addtoIcon.getLocationOnScreen(startLocation);
        /**起点位置需要减去状态栏的高度*/
        startLocation[1] = startLocation[1] - ScreenUtils.getStatusBarHeight(this);

        int[] endLocation = new int[]{
                0, 0
        };
        shopCartBadge.getLocationOnScreen(endLocation);
        Logger.d(">>>>>+++>>>>>" + endLocation[0] + "---" + endLocation[1]);

        PointF startPoint = new PointF(startLocation[0], startLocation[1]);
        PointF controlPoint = new PointF(0, startLocation[1]);
        // The end point lowers the badge's screen position by the status bar height, as the start
        // point does. For example, a badge at (1000, 1800) with a 60 px bar ends at (1000, 1740).
        PointF endPoint = new PointF(endLocation[0], endLocation[1] - ScreenUtils.getStatusBarHeight(this));
        addtoIcon.setDrawingCacheEnabled(true);
        // The drawing cache is copied into a new bitmap because turning the cache off afterwards
        // destroys the cached one.
        Bitmap bitmap = Bitmap.createBitmap(addtoIcon.getDrawingCache());
        addtoIcon.setDrawingCacheEnabled(false);
        // The animation is sized to the icon's current width and height and needs no action when
        // it ends.
        GroupGoodsView.MoveInfo moveInfo = new GroupGoodsView.MoveInfo.Builder()
                .setListener(new GroupGoodsView.OnEndListener() {
                    @Override
                    public void onEnd() {
                    }
                }).setStartPoint(startPoint)
                .setControlPoint(controlPoint)
                .setEndPoint(endPoint)
                .setBitmap(bitmap)
                .setWidth(addtoIcon.getWidth())
                .setHeight(addtoIcon.getHeight())
                .build();
        groupGoodsView.addMoveGoods(moveInfo);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Posted on every focus change, gained or lost, so subscribers may get the same height
        // more than once.
        ViewHeightEvent event = new ViewHeightEvent(dragLayout.getHeight());
        EventBus.getDefault().post(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_goodsdetail_back:
                finish();
                break;
            case R.id.image_goodsdetail_share:
                // Sharing waits for the detail because the title and image come from it. The
                // results are reported by shareListener.
                if (goodsDetail != null) {
                    UMImage umImage = new UMImage(this, goodsDetail.getImgUrl());
                    new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withTitle(goodsDetail.getGoods_name())
                            .withText("这件好东西分享自[示例商城]哦")
                            .withTargetUrl("https://www.baidu.com/")//被分享的目标URL
                            .withMedia(umImage)
                            .setCallback(shareListener)//回调监听器
                            .open();
                }
                break;
            case R.id.layout_goodsdetail_shopcart:// 购物车
                startActivity(new Intent(this,
                        ShopCartActivity.class));
                break;
            case R.id.text_goodsdetail_addshopcart:// 加入购物车
                // Both cart buttons open the same dialog and differ only in the setSilent flag:
                // true for add-to-cart, false for buy-now.
                showCartDialog(true);
                break;
            case R.id.text_goodsdetail_buynow: // 立即购买
                showCartDialog(false);
                break;
        }
    }

    /**
     * Reports each share outcome as a short toast that names the platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {

            Logger.d("plat", "platform" + platform);
            Toast.makeText(GoodsDetailActivity.this.context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享错误的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(GoodsDetailActivity.this.context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(GoodsDetailActivity.this.context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

    /**
     * Does nothing before the detail has loaded, since the dialog is built from it.
     */
    private void showCartDialog(boolean isSilent) {
        if (goodsDetail != null) {
            if (addCartDialog == null) {
                addCartDialog = new AddCartDialog(GoodsDetailActivity.this, goodsDetail);
            }
            addCartDialog.setSilent(isSilent);
            addCartDialog.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops cart-count and animation events from reaching a finished activity.
        EventBus.getDefault().unregister(this);
    }
}
