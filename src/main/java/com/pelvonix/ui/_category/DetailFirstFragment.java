/*
 * Shows the first page of a goods detail screen: a picture pager, current and retail price, sales
 * count, title and a collect toggle. Content does not come from initData but from GoodsDetailData
 * events on the default EventBus, which this fragment registers for in initViews and leaves in
 * onDestroy. Only events whose id matches the hosting activity's goods_id extra are applied. The
 * stored detail then drives the collect tap, which needs a logged-in user, sends the token and
 * goods id, and flips the shown collect state only after a successful reply.
 */
package com.pelvonix.ui._category;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.base.BaseFragment;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.DetailPhotoAdapter;
import com.pelvonix.model.bean.CommonMsgInfo;
import com.pelvonix.model.bean.GoodsDetailInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.utils.ScreenUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetailFirstFragment extends BaseFragment implements View.OnClickListener {

    private ViewPager bannerPager;
    private LinearLayout pointLayout;
    private TextView priceRenminbi;
    private TextView priceView;
    private TextView retailRenminbi;
    private TextView retailView;
    private TextView salesView;
    private TextView titleView;
    private LinearLayout collectLayout;
    private ImageView collectIcon;
    private TextView collectText;

    private LinearLayout centerLayout;

    private DetailPhotoAdapter photoAdapter;

    /**
     * Null until the first matching detail event, so a collect tap before then sends nothing; its
     * isCollected value is both shown and updated after each successful collect request.
     */
    private GoodsDetailInfo.GoodsDetailData detailData;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_detailfirst;
    }

    @Override
    protected void initViews() {
        // Registering here pairs with the unregister in onDestroy, so events are received from
        // view setup until the fragment is destroyed.
        EventBus.getDefault().register(this);
        bannerPager = (ViewPager) findViewById(R.id.viewpager_detailfirst_banner);
        pointLayout = (LinearLayout) findViewById(R.id.layout_detailfirst_point);
        priceRenminbi = (TextView) findViewById(R.id.text_detailfirst_price_renminbi);
        priceView = (TextView) findViewById(R.id.text_detailfirst_price);
        retailRenminbi = (TextView) findViewById(R.id.text_detailfirst_retail_renminbi);
        retailView = (TextView) findViewById(R.id.text_detailfirst_retail);
        salesView = (TextView) findViewById(R.id.text_detailfirst_sales);
        titleView = (TextView) findViewById(R.id.text_detailfirst_name);
        collectLayout = (LinearLayout) findViewById(R.id.layout_detailfirst_collect);
        collectIcon = (ImageView) findViewById(R.id.image_detailfirst_collect);
        collectText = (TextView) findViewById(R.id.text_detailfirst_collect);
        centerLayout = (LinearLayout) findViewById(R.id.layout_detailfirst_center);
        // The width is MATCH_PARENT, and the height comes from ScreenUtils.getBannerHeight. These
        // are FrameLayout params, so the pager's parent must accept them.
        bannerPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getBannerHeight(getActivity())));
        collectLayout.setOnClickListener(this);
    }

    /**
     * Empty because the detail arrives through onDetailLoaded instead of a request of its own.
     */
    @Override
    protected void initData() {

    }

    /**
     * A null payload, or the detail of goods other than this screen's, is ignored and the previous
     * content stays. detailData stored here is what the collect tap reads later.
     */
    @Subscribe
    public void onDetailLoaded(GoodsDetailInfo.GoodsDetailData data) {
        // TextUtils.equals treats two nulls as equal, so an event with no id is also applied when
        // the intent carries no goods_id extra.
        if (data != null && TextUtils.equals(data.getId(), getActivity().getIntent().getStringExtra("goods_id"))) {
            detailData = data;
            // Each applied event replaces the pager adapter with one built from the new pictures.
            photoAdapter = new DetailPhotoAdapter(getActivity(), data.getPictures());
            bannerPager.setAdapter(photoAdapter);
            // An empty or null shop price shows 0.00; otherwise every occurrence of the renminbi
            // resource string is removed, so that symbol followed by 12.50 shows as 12.50.
            if (!TextUtils.isEmpty(data.getShop_price())) {
                String price = data.getShop_price();
                String shopPrice = price;
                if (price.contains(getResources().getString(R.string.renminbi))) {
                    shopPrice = price.replace(getResources().getString(R.string.renminbi), "");
                }
                priceView.setText(shopPrice);
            } else {
                priceView.setText("0.00");
            }
            // String.replace leaves text without the symbol unchanged, so the market price needs
            // no separate contains check.
            retailView.setText(StringUtils.valueOf(data.getMarket_price()).replace(getResources().getString(R.string.renminbi), ""));
            // For a sale_num of 12 this shows 已售12件.
            salesView.setText("已售".concat(StringUtils.valueOf(data.getSale_num()).concat("件")));
            titleView.setText(StringUtils.valueOf(data.getGoods_name()));
            /**
             * 是否收藏 0 否 1 是
             */
            if (data.getIsCollected().equals("0")) {
                // Reached only when isCollected is exactly "0"; any other value, "1" included,
                // takes the else branch with the collected icon and cancel label.
                collectIcon.setImageResource(R.mipmap.details_page_collection2);
                collectText.setText(getResources().getString(R.string.collect));
            } else {
                collectIcon.setImageResource(R.mipmap.details_page_collection1);
                collectText.setText(getResources().getString(R.string.cancel));
            }
        }
    }

    @Subscribe
    public void onHeightEvent(GoodsDetailActivity.ViewHeightEvent event) {
        int i = event.getHeight() - ScreenUtils.getBannerHeight(getActivity());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_detailfirst_collect:
                // A user who is not logged in is sent to the login screen and no request is made.
                if (!UserSession.isLoggedIn()) {
                    startActivity(new Intent(getActivity(), LoginWeChatActivity.class));
                } else {
                    if (detailData != null) {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("token", UserSession.getCurrentUser().getToken());
                        map.put("goodsId", detailData.getId());
                        // The same request is sent whether the item is being collected or
                        // un-collected; which way the state flips is decided locally from the
                        // current isCollected.
                        addRequest(new GsonRequest(ApiUrls.ADD_GOODS_GALLERY_URL, CommonMsgInfo.class, map,
                                new Response.Listener<CommonMsgInfo>() {
                                    @Override
                                    public void onResponse(CommonMsgInfo response) {
                                        handleCollectResponse(response);
                                    }

                                    public void handleCollectResponse(CommonMsgInfo response) {
                                        // Any other status leaves the shown state and detailData
                                        // unchanged without a message.
                                        if (response != null && response.getStatus().equalsIgnoreCase("true")) {
                                            /**
                                             * 是否收藏 0 否 1 是
                                             */
                                            if (detailData.getIsCollected().equals("0")) {
                                                // Updating detailData as well as the icon keeps the
                                                // next tap's branch in step with what is shown.
                                                detailData.setIsCollected("1");
                                                collectIcon.setImageResource(R.mipmap.details_page_collection1);
                                                collectText.setText(getResources().getString(R.string.cancel));
                                            } else {
                                                detailData.setIsCollected("0");
                                                collectIcon.setImageResource(R.mipmap.details_page_collection2);
                                                collectText.setText(getResources().getString(R.string.collect));
                                            }
                                        }
                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A failed request only shows a toast; the collect state
                                        // is left as it was.
                                        ToastUtils.show(getActivity(),
                                                getResources().getString(R.string.your_network_seems_to_have_been_attacked));
                                    }
                                }));
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
