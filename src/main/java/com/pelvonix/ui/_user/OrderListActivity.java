/*
 * Shows the signed-in user's orders under four tabs whose type codes are "0" to "3", loading
 * 1-based pages from the server with pull-to-refresh and load-more. While this happens, a
 * ProgressLayout switches between loading, content, empty and network-error views. The starting
 * tab comes from an intent extra. Each tab tap sets orderType and then calls that tab's select
 * method, which restyles the tabs, sets the empty-view text and requests page 1. Page 1 is also
 * reloaded when an EventBus string "refresh_orderlist" arrives. The adapter's timer runs between
 * onResume and onPause. A successful Ping++ payment result opens the payment result screen for the
 * adapter's selected order and closes this one.
 */
package com.pelvonix.ui._user;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.OrderListAdapter;
import com.pelvonix.model.bean.OrderListInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.ui._shopcart.OrderDetailActivity;
import com.pelvonix.ui._shopcart.OrderPaymentActivity;
import com.pelvonix.utils.IntentUtils;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;
import com.pelvonix.widget.ProgressLayout;
import com.pingplusplus.android.Pingpp;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 订单列表
 */
public class OrderListActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener {

    //变量
    private int pageIndex = 1;
    /**
     * The extra that says which screen opened this one. The value "OrderPaymentActivity" makes
     * both the back button and the back key call goBack instead of finishing.
     */
    private String pageTag;
    /**
     * The selected tab's code, "0" to "3". It is sent unchanged as the type parameter of every
     * request.
     */
    private String orderType;
    /**
     * Each select method sets this before it loads, so showEmpty always shows the message of the
     * current tab.
     */
    private String emptyTips;
    /**
     * Holds the rows, plus a timer and a selected position, both read by this activity.
     */
    private OrderListAdapter adapter;

    //Views
    private ImageView backButton;
    private TextView allsText;
    private TextView paymentText;
    private TextView shippedText;
    private TextView completedText;
    private RelativeLayout allsLayout;
    private RelativeLayout paymentLayout;
    private RelativeLayout shippedLayout;
    private RelativeLayout completedLayout;
    private View allsIndicator;
    private View paymentIndicator;
    private View shippedIndicator;
    private View completedIndicator;
    private PtrClassicFrameLayout refreshLayout;
    private ProgressLayout progressLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;

    @Override
    protected void initViews() {

        // Registered here and unregistered in onDestroy, so onRefreshEvent is delivered only while
        // the activity exists.
        EventBus.getDefault().register(this);  //注册EventBus

        setContentView(R.layout.activity_user_orderlist);

        backButton = (ImageView)findViewById(R.id.image_orderlist_back);
        allsLayout = (RelativeLayout)findViewById(R.id.layout_orderlist_alls);
        paymentLayout = (RelativeLayout)findViewById(R.id.layout_orderlist_payment);
        shippedLayout = (RelativeLayout)findViewById(R.id.layout_orderlist_shipped);
        completedLayout = (RelativeLayout)findViewById(R.id.layout_orderlist_completed);
        allsText = (TextView)findViewById(R.id.text_orderlist_alls);
        paymentText = (TextView)findViewById(R.id.text_orderlist_payment);
        shippedText = (TextView)findViewById(R.id.text_orderlist_shipped);
        completedText = (TextView)findViewById(R.id.text_orderlist_completed);
        allsIndicator = findViewById(R.id.view_orderlist_alls);
        paymentIndicator = findViewById(R.id.view_orderlist_payment);
        shippedIndicator = findViewById(R.id.view_orderlist_shipped);
        completedIndicator = findViewById(R.id.view_orderlist_completed);

        backButton.setOnClickListener(this);
        allsLayout.setOnClickListener(this);
        paymentLayout.setOnClickListener(this);
        shippedLayout.setOnClickListener(this);
        completedLayout.setOnClickListener(this);

        refreshLayout = (PtrClassicFrameLayout)findViewById(R.id.ptrlayout_orderlist_pull);
        progressLayout = (ProgressLayout)findViewById(R.id.progress_orderlist_layout);
        loadMoreContainer = (LoadMoreListViewContainer)findViewById(R.id.loadlayout_orderlist_more);
        listView = (ListView)findViewById(R.id.list_orderlist_content);
        listView.setOnItemClickListener(this);
        // Keeps the refresh header shown for at least 1000 ms, so a fast reply does not make it
        // flash.
        refreshLayout.setLoadingMinTime(1000);
        /**添加下拉刷新事件*/
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pulling is allowed only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh reloads page 1, which replaces the rows of the current tab.
                loadOrders(1);
            }
        });
        loadMoreContainer.useDefaultHeader();
        /**添加加载更多事件*/
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // The field pageIndex is one past the last page that returned rows. For example,
                // it is 2 after a first page with data.
                loadOrders(pageIndex);
            }
        });
    }

    @Override
    protected void initData() {

        // The adapter has to be in place before any select method runs, because their requests
        // fill it.
        adapter = new OrderListAdapter(this);
        listView.setAdapter(adapter);

        pageTag = getIntent().getStringExtra("page_tag");
        // A missing or empty extra falls back to "0", the all-orders tab.
        orderType = getIntent().getStringExtra("orderlist_type"); //获取要显示的订单 类别
        if (StringUtils.isEmpty(orderType)) {
            orderType = "0";    //默认显示全部订单
        }

        // Any value other than the four codes selects no tab and starts no load.
        switch (orderType) {
            case "0":
                selectAllTab();
                break;
            case "1":
                selectPaymentTab();
                break;
            case "2":
                selectShippedTab();
                break;
            case "3":
                selectCompletedTab();
                break;
        }
    }

    /**
     * 获取订单列表
     */
    private void loadOrders(final int pageIndex) {

        Map<String, String> params = new HashMap<>();
        // Each request carries the token, the tab code and the page number as strings.
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("type", orderType);
        params.put("pageIndex", String.valueOf(pageIndex));

        this.addRequest(new GsonRequest<>(ApiUrls.ORDER_LIST_URL, OrderListInfo.class, params,
                new Response.Listener<OrderListInfo>() {
                    @Override
                    public void onResponse(OrderListInfo response) {
                        refreshLayout.refreshComplete();
                        // Status arrives as a string, and only a case-insensitive "true" counts as
                        // success.
                        if (response != null && response.getStatus().equalsIgnoreCase("true")) {

                            // Content is shown before the rows are set. An empty first page then
                            // switches to the empty view a few lines later.
                            showContent();

                            com.orhanobut.logger.Logger.d("------>" + response.toString());

                            if(!ListUtils.isEmpty(response.getData())) {
                                if (pageIndex == 1) {
                                    adapter.setOrders(response.getData());
                                }else {
                                    adapter.appendOrders(response.getData());
                                }
                                // The parameter hides the field of the same name, so the field is
                                // reached through OrderListActivity.this. Example: page 2 with
                                // rows sets it to 3.
                                OrderListActivity.this.pageIndex = pageIndex + 1;
                            }else {
                                if (pageIndex == 1) {
                                    // An empty later page keeps the rows already shown, and only
                                    // the footer is told there is no more.
                                    showEmpty();
                                }
                            }
                            // A page holds 20. An empty first page gives (true, false), a first
                            // page of 7 gives (false, false), and a full page gives (false, true).
                            loadMoreContainer.loadMoreFinish(pageIndex == 1 && ListUtils.isEmpty(response.getData()),
                                    ListUtils.size(response.getData()) == AppConstants.PAGE_SIZE);

                        }else {
                            // A reply that is not a success shows the empty view for page 1. For
                            // later pages it leaves the footer and the rows as they are.
                            if (pageIndex == 1) {
                                showEmpty();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.refreshComplete();
                // A failed later page resets the footer so the same page can be asked for again. A
                // failed first page shows the network-error view instead.
                if (pageIndex > 1) {
                    loadMoreContainer.loadMoreFinish(false, true);
                }else {
                    showNetworkError();
                }
            }
        }));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_orderlist_back:
                // When opened from the payment screen, back hands off to goBack instead of just
                // closing this screen.
                if ("OrderPaymentActivity".equals(pageTag)) {
                    goBack();
                }else {
                    this.finish();
                }
                break;
            case R.id.layout_orderlist_alls:
                // Each tab sets orderType before calling its select method, so loadOrders sends
                // the new code. Tapping the tab already shown is ignored.
                if (!orderType.equals("0")) {
                    orderType = "0";
                    selectAllTab();
                }
                break;
            case R.id.layout_orderlist_payment:
                if (!orderType.equals("1")) {
                    orderType = "1";
                    selectPaymentTab();
                }
                break;
            case R.id.layout_orderlist_shipped:
                if (!orderType.equals("2")) {
                    orderType = "2";
                    selectShippedTab();
                }
                break;
            case R.id.layout_orderlist_completed:
                if (!orderType.equals("3")) {
                    orderType = "3";
                    selectCompletedTab();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The timer runs only while the screen is in the foreground: it starts here and stops in
        // onPause and onDestroy. The null check covers a call before the adapter exists.
        if (adapter != null) {
            adapter.startTimer();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.stopTimer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.stopTimer();
        }
        // Pairs with the register call in initViews.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 收到刷新事件后重新加载订单列表
     */
    @Subscribe
    public void onRefreshEvent(String message) {
        // Events are plain strings, and only "refresh_orderlist" acts. It shows the loading view
        // and reloads page 1 of the current tab.
        if (message.equals("refresh_orderlist")) {
            showLoading();
            loadOrders(1);
        }
    }

    /**
     * 选中 全部订单 Tab
     */
    private void selectAllTab() {

        // Every tab is restyled, not only the new and old ones, so exactly one tab ends up bold
        // with a visible indicator.
        emptyTips = getResources().getString(R.string.all_orders_empty_tips);
        allsText.getPaint().setFakeBoldText(true);
        allsIndicator.setVisibility(View.VISIBLE);
        paymentText.getPaint().setFakeBoldText(false);
        paymentIndicator.setVisibility(View.INVISIBLE);
        shippedText.getPaint().setFakeBoldText(false);
        shippedIndicator.setVisibility(View.INVISIBLE);
        completedText.getPaint().setFakeBoldText(false);
        completedIndicator.setVisibility(View.INVISIBLE);
        // Changing the paint's fake-bold flag does not redraw a view by itself, so the four tab
        // texts are invalidated.
        invalidateTabs();

        // Shows the loading view, requests page 1, and scrolls the list back to its first row.
        showLoading();
        loadOrders(1);
        listView.setSelection(0);
    }

    /**
     * 选中 待付款 Tab
     */
    private void selectPaymentTab() {

        // Same steps as selectAllTab, with this tab's empty-view text and this tab highlighted.
        emptyTips = getResources().getString(R.string.orderlist_payment_prompt);
        allsText.getPaint().setFakeBoldText(false);
        allsIndicator.setVisibility(View.INVISIBLE);
        paymentText.getPaint().setFakeBoldText(true);
        paymentIndicator.setVisibility(View.VISIBLE);
        shippedText.getPaint().setFakeBoldText(false);
        shippedIndicator.setVisibility(View.INVISIBLE);
        completedText.getPaint().setFakeBoldText(false);
        completedIndicator.setVisibility(View.INVISIBLE);
        invalidateTabs();

        showLoading();
        loadOrders(1);
        listView.setSelection(0);
    }

    /**
     * 选中 发货 Tab
     */
    private void selectShippedTab() {

        // Same steps as selectAllTab, with this tab's empty-view text and this tab highlighted.
        emptyTips = getResources().getString(R.string.orderlist_shipped_prompt);
        allsText.getPaint().setFakeBoldText(false);
        allsIndicator.setVisibility(View.INVISIBLE);
        paymentText.getPaint().setFakeBoldText(false);
        paymentIndicator.setVisibility(View.INVISIBLE);
        shippedText.getPaint().setFakeBoldText(true);
        shippedIndicator.setVisibility(View.VISIBLE);
        completedText.getPaint().setFakeBoldText(false);
        completedIndicator.setVisibility(View.INVISIBLE);
        invalidateTabs();

        showLoading();
        loadOrders(1);
        listView.setSelection(0);
    }

    /**
     * 选中 已完成 Tab
     */
    private void selectCompletedTab() {

        // Same steps as selectAllTab, with this tab's empty-view text and this tab highlighted.
        emptyTips = getResources().getString(R.string.orderlist_completed_prompt);
        allsText.getPaint().setFakeBoldText(false);
        allsIndicator.setVisibility(View.INVISIBLE);
        paymentText.getPaint().setFakeBoldText(false);
        paymentIndicator.setVisibility(View.INVISIBLE);
        shippedText.getPaint().setFakeBoldText(false);
        shippedIndicator.setVisibility(View.INVISIBLE);
        completedText.getPaint().setFakeBoldText(true);
        completedIndicator.setVisibility(View.VISIBLE);
        invalidateTabs();

        showLoading();
        loadOrders(1);
        listView.setSelection(0);
    }

    /**
     * 刷新Tab栏
     */
    private void invalidateTabs() {
        allsText.invalidate();
        paymentText.invalidate();
        shippedText.invalidate();
        completedText.invalidate();
    }

    /**
     * 显示加载中视图
     */
    private void showLoading() {
        // The state checks keep a view that is already shown from being switched to again.
        if (!progressLayout.isLoading()) {
            progressLayout.showLoading();
        }
    }

    /**
     * 显示内容布局
     */
    private void showContent() {
        if (!progressLayout.isContent()) {
            progressLayout.showContent();
        }
    }

    /**
     * 显示空视图
     */
    private void showEmpty() {
        // The empty view shows the current tab's tips with an order icon, and passes an empty
        // string as its third text.
        progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_order), emptyTips, "");
    }

    /**
     * 显示网络错误视图
     */
    private void showNetworkError() {
        // Uses the same empty view, with a network icon and two string resources for its texts.
        progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_network),
                getResources().getString(R.string.your_network_seems_to_have_been_attacked),
                getResources().getString(R.string.come_check));
    }

    /******************************************* 订单项点击或付款 *****************************************************/

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Opens the detail screen for the tapped row's order id, tagged so that screen knows it
        // came from this list.
        startActivity(new Intent(this, OrderDetailActivity.class).putExtra("page_tag","OrderListActivity")
                .putExtra("order_id", adapter.getOrder(position).getOrder_id()));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies to the Ping++ payment request code are handled; anything else
        // just falls through.
        switch (resultCode) {
            case Activity.RESULT_OK:
                if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
                    // The payment SDK reports its outcome in the pay_result extra. An empty value
                    // does nothing, and this screen stays open.
                    final String payResult = data.getExtras().getString("pay_result");
                    if (!StringUtils.isEmpty(payResult)) {
                        Intent paymentResultIntent = new Intent(this, OrderPaymentActivity.class);
                        // Order id, amount and failure time all come from the order at the
                        // adapter's selected position.
                        paymentResultIntent.putExtra("order_id",
                                StringUtils.valueOf(adapter.getOrder(adapter.getSelectedPosition()).getOrder_id()));
                        paymentResultIntent.putExtra("order_amount",
                                StringUtils.valueOf(adapter.getOrder(adapter.getSelectedPosition()).getTotal_price()));
                        paymentResultIntent.putExtra("order_time",
                                StringUtils.valueOf(adapter.getOrder(adapter.getSelectedPosition()).getFailureTime()));
                        // Mapping: "success" gives true; "fail" and "cancel" give false; "invalid"
                        // gives false and shows a toast. Any other value leaves payment_result
                        // unset.
                        if(payResult.equals("success")){
                            //支付成功，开启支付结果页
                            paymentResultIntent.putExtra("payment_result", true);
                        }else if(payResult.equals("fail") || payResult.equals("cancel")){
                            //支付失败/取消支付，开启支付结果页
                            paymentResultIntent.putExtra("payment_result", false);
                        }else if(payResult.equals("invalid")){
                            //微信未安装，弹出Toast提示
                            paymentResultIntent.putExtra("payment_result", false);
                            ToastUtils.show(context, getResources().getString(R.string.please_install_wechat));
                        }
                        // Every non-empty result opens the payment result screen, whichever branch
                        // ran above.
                        startActivity(paymentResultIntent);
                        com.orhanobut.logger.Logger.d("pay error and extra----->>"+payResult+data.getExtras().getString("error_msg")+data.getExtras().getString("extra_msg"));
                        // This list closes after handing over to the result screen.
                        this.finish();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // From the payment screen, the back key is consumed and routed through goBack. Otherwise
        // the default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK && "OrderPaymentActivity".equals(pageTag)) {
            //按返回键时结束当前页面，返回到订单支付页面
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // Instead of finishing, the screen hands off to IntentUtils.openMainTab with the arguments
        // 4 and true.
        IntentUtils.openMainTab(this, 4, true);
    }
}
