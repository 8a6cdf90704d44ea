/*
 * Shows the lower page of the goods detail screen: three tabs that switch a WebView between HTML
 * sections of the goods, and a grid of related goods. The goods detail arrives through EventBus
 * from the hosting activity. It is kept only when its id matches the "goods_id" extra of the
 * activity's intent. Keeping it stores the detail, fills the grid adapter and selects the
 * description tab. Tab clicks have no effect until a detail has been stored, because each show
 * method reads from it. The selected tab is recorded only by which underline view is VISIBLE, and
 * tapping a related item opens a new detail screen for that item.
 */
package com.pelvonix.ui._category;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.base.BaseFragment;
import com.pelvonix.model.bean.GoodsDetailInfo;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.PhoneUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.widget.NoScrollGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DetailSecondFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    // 头部按钮
    private TextView descriptionTab, specificationsTab, servicesTab;
    // 头部按钮的下划线
    private View descriptionView, specificationsView, servicesView;
    private WebView detailWebView;
    private NoScrollGridView recommendGrid;
    private TextView recommendHeader;

    /**
     * Null until a matching event arrives; onClick checks it because the show methods dereference
     * it without a check.
     */
    private GoodsDetailInfo.GoodsDetailData goodsDetail;
    /**
     * Built in initData and attached to recommendGrid, so it relies on initViews having looked the
     * grid up first.
     */
    private RecommendAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category_detailsecond;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroyView(). The activity posts the detail with a plain
        // post, not a sticky one, so a detail posted before this line runs is never delivered
        // here.
        EventBus.getDefault().register(this);

        descriptionTab = (TextView) findViewById(R.id.text_detailsecond_product_description);
        specificationsTab = (TextView) findViewById(R.id.text_detailsecond_specifications);
        servicesTab = (TextView) findViewById(R.id.text_detailsecond_services);

        descriptionView = findViewById(R.id.view_detailsecond_product_description);
        specificationsView = findViewById(R.id.view_detailsecond_specifications);
        servicesView = findViewById(R.id.view_detailsecond_services);

        detailWebView = (WebView) findViewById(R.id.web_detailsecond_details);
        // JavaScript and DOM storage are on for the HTML sections, nothing is cached, and the
        // single-column layout with overview mode fits the content to the view's width.
        WebSettings webSettings = detailWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);

        recommendGrid = (NoScrollGridView) findViewById(R.id.grid_detailsecond_recommend);
        recommendHeader = (TextView) findViewById(R.id.text_detailsecond_webuy);

        descriptionTab.setOnClickListener(this);
        specificationsTab.setOnClickListener(this);
        servicesTab.setOnClickListener(this);

        recommendGrid.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        adapter = new RecommendAdapter(getActivity());
        recommendGrid.setAdapter(adapter);
    }

    /**
     * Called from the activity's DragNextLayout listener when the user drags through to this
     * second page.
     */
    public void onNextPage() {

    }

    /**
     * A null event, or the detail of goods other than this screen's, is ignored and the previous
     * detail is kept. An empty related list hides the header, and the adapter keeps any earlier
     * items because setGoods ignores empty lists.
     */
    @Subscribe
    public void onGoodsDetailEvent(GoodsDetailInfo.GoodsDetailData goodsDetail) {
        // Each stacked detail activity has its own fragment registered, so every one of them
        // receives each posted detail; this id test keeps a screen from taking another goods'
        // data. For example, a detail with id "57" is kept only on the screen opened with goods_id
        // "57".
        if (goodsDetail != null && TextUtils.equals(goodsDetail.getId(), getActivity().getIntent().getStringExtra("goods_id"))) {
            this.goodsDetail = goodsDetail;
            if (!ListUtils.isEmpty(goodsDetail.getRelatedGoods())) {
                recommendHeader.setVisibility(View.VISIBLE);
                adapter.setGoods(goodsDetail.getRelatedGoods());
            } else {
                recommendHeader.setVisibility(View.GONE);
            }
            // If the description tab is already selected, showDescription returns at its guard, so
            // a later event does not reload the HTML.
            showDescription();
        }
    }

    @Override
    public void onClick(View v) {
        if (goodsDetail != null) {
            switch (v.getId()) {
                case R.id.text_detailsecond_product_description:
                    showDescription();
                    break;
                case R.id.text_detailsecond_specifications:
                    showSpecifications();
                    break;
                case R.id.text_detailsecond_services:
                    showServices();
                    break;

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes the adapter's current list. The new activity is stacked on this one
        // and filters events by the related item's goods id.
        startActivity(new Intent(getActivity(), GoodsDetailActivity.class).putExtra("goods_id", adapter.getGoodsAt(position).getGoods_id()));
    }

    /**
     * Each of the three show methods makes its own tab bold with a VISIBLE underline and the other
     * two plain with INVISIBLE underlines, which keeps their space in the layout. The guard makes
     * tapping the already selected tab a no-op.
     */
    private void showDescription() {
        if (descriptionView.getVisibility() != View.VISIBLE) {
            descriptionTab.getPaint().setFakeBoldText(true);
            descriptionView.setVisibility(View.VISIBLE);

            specificationsTab.getPaint().setFakeBoldText(false);
            specificationsView.setVisibility(View.INVISIBLE);

            servicesTab.getPaint().setFakeBoldText(false);
            servicesView.setVisibility(View.INVISIBLE);

            // setFakeBoldText changes the Paint directly and does not schedule a redraw, so the
            // tabs are invalidated to show the new weight.
            invalidateTabs();
            loadHtml(goodsDetail.getProductDescriptionHtml());
        }
    }

    private void showSpecifications() {
        if (specificationsView.getVisibility() != View.VISIBLE) {
            descriptionTab.getPaint().setFakeBoldText(false);
            descriptionView.setVisibility(View.INVISIBLE);

            specificationsTab.getPaint().setFakeBoldText(true);
            specificationsView.setVisibility(View.VISIBLE);

            servicesTab.getPaint().setFakeBoldText(false);
            servicesView.setVisibility(View.INVISIBLE);

            invalidateTabs();
            loadHtml(goodsDetail.getGoodsAttrHtml());
        }
    }

    private void showServices() {
        if (servicesView.getVisibility() != View.VISIBLE) {
            descriptionTab.getPaint().setFakeBoldText(false);
            descriptionView.setVisibility(View.INVISIBLE);

            specificationsTab.getPaint().setFakeBoldText(false);
            specificationsView.setVisibility(View.INVISIBLE);

            servicesTab.getPaint().setFakeBoldText(true);
            servicesView.setVisibility(View.VISIBLE);

            invalidateTabs();
            loadHtml(goodsDetail.getGoodServiceHtml());
        }
    }

    /**
     * Used after every tab switch, because all three tabs change weight at once.
     */
    private void invalidateTabs() {
        descriptionTab.invalidate();
        specificationsTab.invalidate();
        servicesTab.invalidate();
    }

    /**
     * A null or empty section leaves the WebView showing the previous tab's content while the new
     * tab is marked selected.
     */
    private void loadHtml(String html) {
        if (!StringUtils.isEmpty(html)) {
            detailWebView.loadDataWithBaseURL("", html,
                    "text/html", "UTF-8", "");
            // A fresh client replaces the old one on every load. Returning true means the WebView
            // never follows a link by itself: web URLs are loaded into the same view, "tel:" links
            // start a call, and other schemes are dropped.
            detailWebView.setWebViewClient(new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    Logger.d("web_url--->>", url);
                    if (PhoneUtils.isWebUrl(url)) {
                        view.loadUrl(url);
                    }
                    // The match can be anywhere in the URL, and every "tel:" is removed. For
                    // example, "tel:4001234567" leads to callPhone("4001234567").
                    if (url.indexOf("tel:") > -1) {
                        // 电话
                        callPhone(url.replace("tel:", ""));
                    }
                    return true;
                }

            });

        }
    }

    /**
     * ACTION_CALL places the call directly rather than opening the dialer, which requires the
     * CALL_PHONE permission on Android.
     */
    public void callPhone(String phone) {
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the register call in initViews, so details stop reaching this fragment once
        // its views are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 适配器
     */
    class RecommendAdapter extends BaseAdapter {
        private Context context;
        /**
         * Starts as an empty list. setGoods keeps the caller's list itself, so a later appendGoods
         * adds into that same list.
         */
        private List<GoodsDetailInfo.RelatedGoods> goods;
        private LayoutInflater inflater;

        public RecommendAdapter(Context context) {
            this.context = context;
            this.goods = new ArrayList<>();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return getGoodsAt(position);
        }

        public GoodsDetailInfo.RelatedGoods getGoodsAt(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is simply the position, since related goods are only addressed by index here.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated only when there is no convertView, and a
            // reused row gets its holder back from the tag.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_gooddetail_recommend, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The image is loaded asynchronously with the application's shared display options,
            // and it is reassigned on every bind so that a recycled row drops its old picture.
            ImageLoader.getInstance().displayImage(goods.get(position).getImgUrl(), holder.image, NestHomeApplication.getInstance().getDisplayOptions());
            holder.price.setText(StringUtils.valueOf(goods.get(position).getShop_price()));
            // The market price is turned into a string, every occurrence of the R.string.renminbi
            // text is removed, and the result is made safe for setText again. For example, if that
            // text is "¥", "¥59.00" is shown as "59.00".
            holder.retail.setText(StringUtils.valueOf(StringUtils.valueOf(goods.get(position).getMarket_price())
                    .replace(context.getResources().getString(R.string.renminbi), "")));
            holder.name.setText(StringUtils.valueOf(goods.get(position).getName()));
            // Rescales the row's sizes for the current screen on every bind, recycled rows
            // included.
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * A null or empty list is ignored, so the grid keeps whatever it showed before.
         */
        public void setGoods(List<GoodsDetailInfo.RelatedGoods> goods) {
            if (!ListUtils.isEmpty(goods)) {
                this.goods = goods;
                notifyDataSetChanged();
            }
        }

        /**
         * Empty input is ignored, as in setGoods; otherwise the items are added after the current
         * ones.
         */
        public void appendGoods(List<GoodsDetailInfo.RelatedGoods> goods) {
            if (!ListUtils.isEmpty(goods)) {
                this.goods.addAll(goods);
                notifyDataSetChanged();
            }
        }

        /**
         * Holds the four child views so that findViewById runs once per inflated row, not once per
         * bind.
         */
        class ViewHolder {
            private ImageView image;
            private TextView price;
            private TextView retail;
            private TextView name;

            public ViewHolder(View itemView) {
                image = (ImageView) itemView.findViewById(R.id.image_item_gooddetail_recommend_pic);
                price = (TextView) itemView.findViewById(R.id.text_item_gooddetail_recommend_price);
                retail = (TextView) itemView.findViewById(R.id.text_item_gooddetail_recommend_retail);
                name = (TextView) itemView.findViewById(R.id.text_item_gooddetail_recommend_name);
            }
        }
    }
}
