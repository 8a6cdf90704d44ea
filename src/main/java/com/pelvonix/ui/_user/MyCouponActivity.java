/*
 * Shows the signed-in user's coupons in two tabs, usable (type 0) and expired or invalid (type 1),
 * loaded from the server one page at a time. Selecting a tab sets couponType and requests page 1.
 * Pull-to-refresh also requests page 1, and the load-more footer requests nextPage. Each accepted
 * reply either replaces the adapter's rows (page 1) or appends to them, advances nextPage when it
 * carried rows, and tells the footer whether more may follow. The inner adapter reads the
 * activity's couponType while binding each row to pick a red or gray background, so rows are drawn
 * for whichever tab is selected at that moment.
 */
package com.pelvonix.ui._user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.CouponData;
import com.pelvonix.model.bean.CouponInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的优惠券Activity
 */
public class MyCouponActivity extends BaseActivity implements View.OnClickListener {

    //变量
    private int nextPage = 1;
    /**
     * It is read in two places: when a request is built, and when each row is bound in the
     * adapter.
     */
    private int couponType; //优惠券类型：0-可使用的  1-已过期的/失效的

    //Views
    private ImageView backButton;
    private TextView availableText;
    private TextView expiredText;
    private View availableIndicator;
    private View expiredIndicator;
    private PtrClassicFrameLayout pullLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;

    //adapter
    private CouponAdapter adapter;

    /**
     * Binds the views and wires the refresh and load-more handlers. The list gets its adapter only
     * later, in initData.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_user_mycoupon);

        backButton = (ImageView) findViewById(R.id.image_mycoupon_back);
        availableText = (TextView) findViewById(R.id.text_mycoupon_available);
        expiredText = (TextView) findViewById(R.id.text_mycoupon_expired);
        availableIndicator = findViewById(R.id.view_mycoupon_available);
        expiredIndicator = findViewById(R.id.view_mycoupon_expired);

        backButton.setOnClickListener(this);
        availableText.setOnClickListener(this);
        expiredText.setOnClickListener(this);

        pullLayout = (PtrClassicFrameLayout)findViewById(R.id.ptrlayout_mycoupon_pull);
        loadMoreContainer = (LoadMoreListViewContainer)findViewById(R.id.loadlayout_mycoupon_more);
        listView = (ListView)findViewById(R.id.list_mycoupon_content);
        // Keeps the refresh header shown for at least 1000 ms, so a fast reply does not make it
        // flash.
        pullLayout.setLoadingMinTime(1000);
        /**添加下拉刷新事件*/
        pullLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout ptrFrameLayout, View content, View header) {
                // Pulling is allowed only when the list itself can be pulled down, which means it
                // is scrolled to its top, whatever content view the layout passes in.
                return PtrDefaultHandler.checkContentCanBePulledDown(ptrFrameLayout, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A refresh always restarts from page 1, which replaces the rows instead of
                // appending to them.
                loadCoupons(1);
            }
        });
        // Installs the library's default load-more indicator view at the end of the list.
        loadMoreContainer.useDefaultHeader();
        /**添加加载更多事件*/
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // nextPage is one past the last page that came back with rows. For example, after
                // page 1 returned rows it is 2.
                loadCoupons(nextPage);
            }
        });
    }

    @Override
    protected void initData() {
        // The adapter has to exist before selectAvailable sends the first request, because the
        // reply writes into it.
        adapter = new CouponAdapter(this);
        listView.setAdapter(adapter);

        //初始化默认选中可使用的优惠券
        selectAvailable();

    }

    /**
     * 获取优惠券列表
     */
    private void loadCoupons(final int pageIndex) {

        // The tab this page is for: a reply that comes after a switch to the other tab is dropped.
        final int type = couponType;
        // The request carries the current user's token, the 1-based page number and the tab type,
        // all as strings.
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("pageIndex", String.valueOf(pageIndex));
        // couponType still equals the captured type at this point, because nothing runs between
        // the two reads.
        params.put("type", String.valueOf(couponType));

        this.addRequest(new GsonRequest<>(ApiUrls.USER_COUPON_URL, CouponInfo.class, params,
                new Response.Listener<CouponInfo>() {
                    @Override
                    public void onResponse(CouponInfo response) {
                        if (type != couponType) {
                            return;
                        }
                        pullLayout.refreshComplete();
                        if (response != null && response.isStatus()) {

                            // An empty page leaves nextPage untouched, and the list too unless it
                            // is the first page, which empties it.
                            if (!ListUtils.isEmpty(response.getData())) {
                                if (pageIndex == 1) {
                                    // Page 1 replaces the rows, so a refresh or a tab switch never
                                    // mixes in rows from before.
                                    adapter.setCoupons(response.getData());
                                }else {
                                    adapter.addCoupons(response.getData());
                                }
                                // Example: page 3 with rows sets nextPage to 4, so the next
                                // load-more asks for page 4.
                                nextPage = pageIndex + 1;
                            } else if (pageIndex == 1) {
                                // A new list is passed instead of the reply's data so setCoupons
                                // is never handed null, which it would ignore. This way the rows
                                // of the previous tab are cleared.
                                adapter.setCoupons(new ArrayList<CouponData>());
                            }
                            // A page holds 20. An empty first page gives (true, false), a first
                            // page of 7 gives (false, false), and a full page gives (false, true).
                            loadMoreContainer.loadMoreFinish(pageIndex == 1 && ListUtils.isEmpty(response.getData()),
                                    ListUtils.size(response.getData()) == AppConstants.PAGE_SIZE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pullLayout.refreshComplete();
                // A page-1 failure passes nothing on here; only later pages reset the footer so the
                // page can be loaded again.
                if (pageIndex > 1) {
                    loadMoreContainer.loadMoreFinish(false, true);
                }
            }
        }));
    }

    @Override
    public void onClick(View view) {
        // Tapping the tab that is already shown does nothing, so no duplicate page-1 request is
        // sent.
        switch (view.getId()) {
            case R.id.image_mycoupon_back:
                this.finish();
                break;
            case R.id.text_mycoupon_available:
                if (couponType != 0) {
                    selectAvailable();
                }
                break;
            case R.id.text_mycoupon_expired:
                if (couponType != 1) {
                    selectExpired();
                }
                break;
        }
    }

    /**
     * 选中 可使用的优惠券
     */
    private void selectAvailable() {
        // The selected state styles the tab text, and the indicator under it marks the active tab.
        // couponType is set before loadCoupons, so the request and its captured type both refer to
        // the new tab.
        availableText.setSelected(true);
        availableIndicator.setVisibility(View.VISIBLE);
        expiredText.setSelected(false);
        expiredIndicator.setVisibility(View.INVISIBLE);
        couponType = 0;
        loadCoupons(1);
    }

    /**
     * 选中 已过期或失效的优惠券
     */
    private void selectExpired() {
        // Mirror of selectAvailable for type 1. The order is the same: set the tab state and type
        // first, then load page 1.
        availableText.setSelected(false);
        availableIndicator.setVisibility(View.INVISIBLE);
        expiredText.setSelected(true);
        expiredIndicator.setVisibility(View.VISIBLE);
        couponType = 1;
        loadCoupons(1);
    }

    /******************************************** CouponAdapter *************************************************/

    /**
     * 优惠券Adapter
     */
    class CouponAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private List<CouponData> coupons;

        public CouponAdapter(Context context) {
            super();
            this.context = context;
            // Starts with an empty list, so getCount returns 0 before any reply arrives.
            this.coupons = new ArrayList<>();
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return coupons.size();
        }

        @Override
        public Object getItem(int i) {
            return getCouponAt(i);
        }

        /**
         * Index out of range throws from List.get, and no check is made here.
         */
        public CouponData getCouponAt(int i) {
            return coupons.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View v, ViewGroup viewGroup) {
            CouponViewHolder holder;
            // Rows are recycled. A new view is inflated with its holder stored as the tag only
            // when none is offered; otherwise the holder is read back from the tag.
            if (v == null) {
                v = inflater.inflate(R.layout.item_mycoupon_layout, viewGroup, false);
                holder = new CouponViewHolder(v);
                v.setTag(holder);
            }else {
                holder = (CouponViewHolder)v.getTag();
            }

            //背景图
            if (couponType == 0) {
                holder.background.setImageResource(R.mipmap.coupon_backgroud_red);
            }else {
                holder.background.setImageResource(R.mipmap.coupon_backgroud_gray);
            }

            holder.faceText.setText(String.valueOf(coupons.get(i).getFace_value()));
            // Built as "[" + the full string resource + condition value + the available string
            // resource + "]".
            holder.conditionText.setText("["+ getResources().getString(R.string.full)
                    + coupons.get(i).getCondition_value()+ getResources().getString(R.string.available)+"]");
            // Shown as "begin - end" using the two time fields as they arrive.
            holder.timeText.setText(coupons.get(i).getBegin_time() + " - " + coupons.get(i).getEnd_time());
            holder.noteText.setText(StringUtils.valueOf(coupons.get(i).getNote()));

            // Applies the autolayout library's size scaling to the row on every bind, recycled
            // rows included.
            com.zhy.autolayout.utils.AutoUtils.autoSize(v);
            return v;
        }

        /**
         * 优惠券ViewHolder
         */
        class CouponViewHolder {

            private ImageView background;
            private TextView faceText;
            private TextView conditionText;
            private TextView timeText;
            private Button useButton;
            private TextView noteText;

            /**
             * Child views are looked up once per inflated row, and each rebind reuses them.
             */
            public CouponViewHolder(View v) {
                background = (ImageView)v.findViewById(R.id.image_item_mycoupon_background);
                faceText = (TextView)v.findViewById(R.id.text_item_mycoupon_face);
                conditionText = (TextView)v.findViewById(R.id.text_item_mycoupon_condition);
                timeText = (TextView)v.findViewById(R.id.text_item_mycoupon_time);
                useButton = (Button)v.findViewById(R.id.button_item_mycoupon_nowuse);
                noteText = (TextView)v.findViewById(R.id.text_item_mycoupon_noto);
            }
        }

        /**
         * 更新优惠券列表
         */
        public void setCoupons(List<CouponData> coupons) {
            // A null list is ignored, and the rows already shown stay.
            if (coupons != null) {
                // The adapter keeps the given list itself, not a copy, so later addCoupons calls
                // append into that same list.
                this.coupons = coupons;
                notifyDataSetChanged();
            }
        }

        /**
         * 追加优惠券列表
         */
        public void addCoupons(List<CouponData> coupons) {
            // An empty batch changes nothing and causes no redraw.
            if (!ListUtils.isEmpty(coupons)) {
                this.coupons.addAll(coupons);
                notifyDataSetChanged();
            }
        }
    }

}
