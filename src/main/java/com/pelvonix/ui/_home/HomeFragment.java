/*
 * Builds the home screen from one HOME_URL response: a banner slider, a vertical announcement
 * ticker, a popular-category grid and a featured-goods list, plus shortcut buttons. initData shows
 * the loading state and, if Volley's request cache holds a copy of the response, renders it at
 * once. It then calls loadHome, which requests fresh data with caching on; pull-to-refresh calls
 * loadHome again. A success, or a failure while a cached copy exists, goes through renderHome.
 * renderHome fills the sections and stores the service hotline for the service button. A failure
 * with no cached copy shows the network-error state.
 */
package com.pelvonix.ui._home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.pelvonix.R;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.base.BaseFragment;
import com.pelvonix.model.adapter.HomeBannerController;
import com.pelvonix.model.adapter.HomeFeaturedAdapter;
import com.pelvonix.model.adapter.HomePopularAdapter;
import com.pelvonix.model.adapter.SpeakerAdapter;
import com.pelvonix.model.bean.HomeInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.net.RequestManager;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.ui._user.OrderListActivity;
import com.pelvonix.utils.DeviceUtils;
import com.pelvonix.utils.IntentUtils;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.NestedGridView;
import com.pelvonix.utils.NestedListView;
import com.pelvonix.utils.PreferenceHelper;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.TextHelper;
import com.pelvonix.widget.ProgressLayout;
import com.pelvonix.widget.banner.SliderBanner;
import com.pelvonix.widget.speaker.VerticalBannerView;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener{

    private ImageView logoView,searchView;
    private PtrClassicFrameLayout pullLayout;
    private ProgressLayout progressLayout;
    private ScrollView scrollView;
    private SliderBanner bannerView;
    private TextView signinView,logisticsView,serviceView,allCategoryView;
    private VerticalBannerView speakerView;
    private NestedGridView popularGrid;
    private NestedListView featuredList;

    /**橱窗适配器*/
    private HomeBannerController bannerAdapter;

    /**广播适配器*/
    private SpeakerAdapter hornAdapter;

    /**流行分类适配器*/
    private HomePopularAdapter categoryAdapter;

    /**热门商品适配器*/
    private HomeFeaturedAdapter hotGoodsAdapter;

    /**
     * Null until a successful render; until then the service button does nothing.
     */
    private String hotline;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews() {
        logoView = (ImageView)findViewById(R.id.image_home_logo);
        searchView = (ImageView)findViewById(R.id.image_home_search);
        pullLayout = (PtrClassicFrameLayout)findViewById(R.id.ptrlayout_home_pull);
        progressLayout = (ProgressLayout)findViewById(R.id.progress_home_layout);
        scrollView = (ScrollView)findViewById(R.id.scroll_home_group);
        bannerView = (SliderBanner)findViewById(R.id.banner_home_slider);
        signinView = (TextView)findViewById(R.id.text_home_signin);
        logisticsView = (TextView)findViewById(R.id.text_home_logistics);
        serviceView = (TextView)findViewById(R.id.text_home_service);
        allCategoryView = (TextView)findViewById(R.id.text_home_allcategory);
        speakerView = (VerticalBannerView)findViewById(R.id.banner_home_speaker);
        popularGrid = (NestedGridView)findViewById(R.id.grid_home_popular);
        featuredList = (NestedListView)findViewById(R.id.list_home_featured);

        // Stops a sideways swipe, such as moving the banner, from starting a refresh.
        pullLayout.disableWhenHorizontalMove(true);
        pullLayout.setLoadingMinTime(1000);
        pullLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the scroll view is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,scrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadHome();
            }
        });

        logoView.setOnClickListener(this);
        searchView.setOnClickListener(this);
        signinView.setOnClickListener(this);
        logisticsView.setOnClickListener(this);
        serviceView.setOnClickListener(this);
        allCategoryView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        categoryAdapter = new HomePopularAdapter(getActivity());
        popularGrid.setAdapter(categoryAdapter);

        hotGoodsAdapter = new HomeFeaturedAdapter(getActivity());
        featuredList.setAdapter(hotGoodsAdapter);

        showLoading();
        // Volley's cache returns null when there is no entry for HOME_URL. Otherwise its raw bytes
        // become a String in the platform default charset and Gson parses them, so the screen
        // fills before the network answers.
        if (RequestManager.getRequestQueue().getCache().get(ApiUrls.HOME_URL) != null) {
            showContent();
            String jsonString = new String(RequestManager.getRequestQueue().getCache().get(ApiUrls.HOME_URL).data);
            renderHome(new Gson().fromJson(jsonString, HomeInfo.class));
        }
        // Runs even when cached content was shown, so fresher data replaces it when it arrives.
        loadHome();
    }

    private void loadHome(){
        // setShouldCache(true) stores the response in Volley's cache, which is where initData and
        // the error path below read their fallback copy.
        addRequest(new GsonRequest<>(ApiUrls.HOME_URL, HomeInfo.class
                , null, new Response.Listener<HomeInfo>() {
            @Override
            public void onResponse(HomeInfo response) {
                handleResponse(response);
            }

            public void handleResponse(HomeInfo info) {
                // The content state is shown even for a response that renderHome rejects; the
                // sections then keep whatever they showed before.
                showContent();
                pullLayout.refreshComplete();
                renderHome(info);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pullLayout.refreshComplete();
                // On failure the cached copy, if any, is rendered exactly as in initData;
                // otherwise the network-error state is shown.
                if (RequestManager.getRequestQueue().getCache().get(ApiUrls.HOME_URL) != null) {
                    showContent();
                    String jsonString = new String(RequestManager.getRequestQueue().getCache().get(ApiUrls.HOME_URL).data);
                    renderHome(new Gson().fromJson(jsonString, HomeInfo.class));
                } else
                    showNetworkError();
            }
        }).setShouldCache(true));
    }

    private void renderHome(HomeInfo info){
        com.orhanobut.logger.Logger.d(String.valueOf(info));
        // Only a non-null response whose status equals "true", ignoring case, is rendered. The
        // scroll view returns to the top after each such render.
        if(info!=null&&info.getStatus().equalsIgnoreCase("true")){
            //客服
            hotline = info.getData().getConsumerHotline();
            // The hotline is also written to preferences under the key uservice_phone.
            PreferenceHelper.putString(getActivity(),"uservice_phone",hotline);
            //橱窗
            bannerAdapter = new HomeBannerController(bannerView,getActivity());
            bannerAdapter.setBanners(info.getData().getActivityList());
            //广播
            if(!ListUtils.isEmpty(info.getData().getHornList())){
                // The ticker adapter is built and started once; later renders only swap its items.
                // An empty announcement list leaves the ticker as it was.
                if(hornAdapter!=null){
                    hornAdapter.setItems(info.getData().getHornList());
                }else {
                    hornAdapter = new SpeakerAdapter(getActivity(),info.getData().getHornList());
                    speakerView.setAdapter(hornAdapter);
                    speakerView.start();
                }
            }
            //流行
            categoryAdapter.setItems(info.getData().getHome_categoryList());
            //热门
            hotGoodsAdapter.setItems(info.getData().getHome_goodList());
            //滚动复位
            scrollView.smoothScrollTo(0,0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.image_home_logo:
                // Opens IntegralActivity with a fixed page address and no title extra, so its
                // title stays blank until the page reports one.
                startActivity(new Intent(getActivity(),IntegralActivity.class)
                        .putExtra("url","http://192.168.0.34:8080/20160406%20demo/address.html"));
                break;
            case R.id.image_home_search:
                startActivity(new Intent(getActivity(),SearchActivity.class));//输入词搜
                break;
            case R.id.text_home_signin://签到
                if(UserSession.isLoggedIn()) {
                    try {
                        // The token and the device token each pass through TextHelper.encode
                        // before being joined into the points page address. Any exception is only
                        // printed, and no screen opens.
                        String url = "https://m.mall.example/Points/PointMain.html?token="
                                + TextHelper.encode(UserSession.getCurrentUser().getToken(), "")
                                + "&&deviceToken=" + TextHelper.encode(DeviceUtils.getDeviceToken(getActivity()), "");
                        startActivity(new Intent(getActivity(),IntegralActivity.class)
                                .putExtra("title", getResources().getString(R.string.sign_polite))
                                .putExtra("url", url));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    startActivity(new Intent(getActivity(),LoginWeChatActivity.class));
                }
                break;
            case R.id.text_home_logistics://物流
                if(UserSession.isLoggedIn()) {
                    // Opens the order list with page_tag set to HomeFragment and orderlist_type
                    // set to "0".
                    startActivity(new Intent(getActivity(), OrderListActivity.class)
                            .putExtra("page_tag", "HomeFragment")
                            .putExtra("orderlist_type", "0"));
                }else{
                    startActivity(new Intent(getActivity(),LoginWeChatActivity.class));
                }
                break;
            case R.id.text_home_service://客服
                // Confirming the dialog starts ACTION_CALL on a tel: address, which dials directly
                // and needs the CALL_PHONE permission.
                if(!StringUtils.isEmpty(hotline)) {
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getResources().getString(R.string.consumer_hotline_tips) + hotline)
                            .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton(getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + hotline));
                            startActivity(intent);
                        }
                    }).show();
                }
                break;
            case R.id.text_home_allcategory://全部分类
                // Calls openMainTab with tab 1 and false.
                IntentUtils.openMainTab(getActivity(),1,false);
                break;
        }
    }
    private void showLoading(){
        // Skips the call when the layout already shows loading, so a repeated call does not reset
        // it.
        if(!progressLayout.isLoading()){
            progressLayout.showLoading();
        }
    }
    private void showContent(){
        if(!progressLayout.isContent()){
            progressLayout.showContent();
        }
    }
    private void showNetworkError(){
        // The network-error image and text are shown in the layout's empty slot, which is why the
        // guard checks isEmpty.
        if(!progressLayout.isEmpty()){
            progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_network)
                    , getResources().getString(R.string.your_network_seems_to_have_been_attacked)
                    , getResources().getString(R.string.come_check));
        }
    }

}
