/*
 * Shows a paged grid of goods for a category pair read from the intent, with pull-to-refresh and
 * load-more. Every fetch goes through loadGoods. Its response handler replaces or appends rows,
 * sets the title and advances pageIndex. ProgressLayout switches between loading, content, empty
 * and network-error states. Tapping a cell opens that item's detail screen, and the share icon
 * offers the current title to the two WEIXIN targets once a response has set it.
 */
package com.pelvonix.ui._category;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.GoodsListAdapter;
import com.pelvonix.model.bean.GoodsListInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.utils.IntentUtils;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.widget.ProgressLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import in.srain.cube.views.GridViewWithHeaderAndFooter;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreGridViewContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;

import java.util.HashMap;
import java.util.Map;

public class GoodsListActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

    private ImageView backImage,shareImage;
    private TextView titleText;
    private PtrClassicFrameLayout pullLayout;
    private ProgressLayout progressLayout;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter goodsGrid;

    /**
     * Taken from the main_id and sub_id extras, and sent with every page request.
     */
    private String mainId,subId;
    /**
     * Next page for load-more to request. It starts at 1 and becomes index+1 only after a page
     * that returned rows.
     */
    private int pageIndex = 1;
    private GoodsListAdapter goodsAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_category_goodslist);
        backImage = (ImageView)findViewById(R.id.image_goodslist_back);
        titleText = (TextView)findViewById(R.id.text_goodslist_title);
        shareImage = (ImageView)findViewById(R.id.image_goodslist_share);
        pullLayout = (PtrClassicFrameLayout)findViewById(R.id.ptrlayout_goodslist_pull);
        progressLayout = (ProgressLayout)findViewById(R.id.progress_goodslist_layout);
        loadMoreContainer = (LoadMoreGridViewContainer)findViewById(R.id.loadlayout_goodslist_more);
        goodsGrid = (GridViewWithHeaderAndFooter)findViewById(R.id.grid_goodslist_content);

        backImage.setOnClickListener(this);
        shareImage.setOnClickListener(this);

        mainId = getIntent().getStringExtra("main_id");
        // A missing or empty extra falls back to "0", so the request parameter always has a value.
        if(StringUtils.isEmpty(mainId))
            mainId = "0";
        subId = getIntent().getStringExtra("sub_id");
        if(StringUtils.isEmpty(subId))
            subId = "0";
        // Keeps the refresh header visible for at least 1000 ms, even when the response is faster.
        pullLayout.setLoadingMinTime(1000);
        pullLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh starts only when the grid itself is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame,goodsGrid, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always refetches page 1, and the response handler then replaces all rows
                // instead of appending.
                loadGoods(1);
            }
        });
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // For example, after page 1 returned rows, pageIndex is 2 and this asks for page
                // 2.
                loadGoods(pageIndex);
            }
        });
    }

    @Override
    protected void initData() {
        goodsAdapter = new GoodsListAdapter(this);
        goodsGrid.setAdapter(goodsAdapter);
        // The loading state covers the screen until the first response or error switches it.
        showLoading();
        loadGoods(1);
        goodsGrid.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.image_goodslist_back:
                this.finish();
                break;

            case R.id.image_goodslist_share:
                // Sharing is offered only once a response has filled the title; before that the
                // tap does nothing.
                if(!StringUtils.isEmpty(titleText.getText().toString())){
                    UMImage image = new UMImage(this, "");
                    new ShareAction(this).setDisplayList(
                            SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                            .withTitle(titleText.getText().toString())
                            .withText("这件好东西分享自[示例商城]哦")
                            .withTargetUrl("https://www.baidu.com/")
                            .withMedia(image)
                            .setCallback(shareListener).open();
                }
                break;
        }
    }

    /**
     * 加载商品
     * @param index 页码
     */
    private void loadGoods(final int index) {
        Map<String, String> params = new HashMap<>();
        // Every request carries the current user's token along with the category ids, type "0" and
        // the page number.
        params.put("token",UserSession.getCurrentUser().getToken());
        params.put("",mainId);
        params.put("childrenId",subId);
        params.put("type","0");
        params.put("pageIndex",""+index);
        addRequest(new GsonRequest<>(ApiUrls.GOODS_LIST_BY_CHILDREN_ID_URL
                , GoodsListInfo.class, params, new Response.Listener<GoodsListInfo>() {
            @Override
            public void onResponse(GoodsListInfo response) {
                handleResponse(response);
            }

            public void handleResponse(GoodsListInfo info) {
                // The header is closed on every response, whether or not its data is usable.
                pullLayout.refreshComplete();
                // Only a non-null response whose status equals "true", ignoring case, is used;
                // anything else goes to the empty state for any page number.
                if(info!=null&& info.getStatus().equalsIgnoreCase("true")){
                    //设置标题
                    titleText.setText(StringUtils.valueOf(info.getData().getCategoryName()));
                    //加载商品
                    if(!ListUtils.isEmpty(info.getData().getGoodsList())){
                        showContent();
                        // Page 1 replaces the grid's rows; later pages append to them.
                        if(index==1){
                            goodsAdapter.setGoods(info.getData().getGoodsList());
                        }else {
                            goodsAdapter.addGoods(info.getData().getGoodsList());
                        }
                        // An empty later page leaves pageIndex unchanged, so the next load-more
                        // asks for the same page again.
                        pageIndex = index+1;
                    } else {
                        // An empty later page keeps the rows already shown and only ends load-more
                        // below.
                        if(index == 1){
                            showEmpty();
                        }
                    }
                    // The first argument is true only when page 1 came back empty. More pages are
                    // offered only when exactly AppConstants.PAGE_SIZE rows arrived, so any
                    // shorter page ends load-more.
                    loadMoreContainer.loadMoreFinish(index==1&&ListUtils.isEmpty(info.getData().getGoodsList()),ListUtils.size(info.getData().getGoodsList())==AppConstants.PAGE_SIZE);
                }else {
                    showEmpty();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is logged only when it carries a message.
                if(error!=null&&error.getMessage()!=null)
                    com.orhanobut.logger.Logger.d(error.getMessage());
                pullLayout.refreshComplete();
                // A failed later page keeps the grid and reports more data, so the user can retry
                // load-more. A failed first page replaces the screen with the network-error state.
                if(index>1){
                    loadMoreContainer.loadMoreFinish(false, true);
                }else {
                    showNetworkError();
                }
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped item's goods_id is passed to GoodsDetailActivity under the goods_id extra.
        startActivity(new Intent(this, GoodsDetailActivity.class)
                .putExtra("goods_id",goodsAdapter.getGoods(position).getGoods_id()));
    }

    /**
     * 加载中
     */
    private void showLoading(){
        // Each show method first checks the current state, so a repeated call does not reset the
        // layout.
        if(!progressLayout.isLoading()){
            progressLayout.showLoading();
        }
    }

    /**
     * 成功
     */
    private void showContent(){
        if(!progressLayout.isContent()){
            progressLayout.showContent();
        }
    }

    /**
     * 网络错误
     */
    private void showNetworkError(){
        if(!progressLayout.isEmpty()){
            // The network-error image and text are shown in the layout's empty slot, which is why
            // the guard checks isEmpty.
            progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_network)
                    , getResources().getString(R.string.your_network_seems_to_have_been_attacked)
                    , getResources().getString(R.string.come_check));
        }
    }

    /**
     * 空
     */
    private void showEmpty(){
        if(!progressLayout.isError()){
            // The no-goods message uses the layout's error slot. Its button calls openMainTab with
            // tab 0 and true.
            progressLayout.showError(getResources().getDrawable(R.mipmap.icon_empty_loading)
                    , "", getResources().getString(R.string.purchase_road_lost_so_stay_tuned)
                    , getResources().getString(R.string.continue_around), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.openMainTab(GoodsListActivity.this,0,true);
                }
            });
        }
    }

    /**
     * Each share outcome shows a toast naming the platform; only a successful share is also
     * logged.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.orhanobut.logger.Logger.d("plat","platform"+platform);
            Toast.makeText(GoodsListActivity.this.context, platform+"", Toast.LENGTH_SHORT).show();
        }

        /**
         * @descrption 分享错误的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(GoodsListActivity.this.context, platform + "", Toast.LENGTH_SHORT).show();
        }
        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(GoodsListActivity.this.context, platform + "", Toast.LENGTH_SHORT).show();
        }
    };

}
