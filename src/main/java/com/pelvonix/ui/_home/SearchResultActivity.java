/*
 * Runs a paged goods search for the keyword passed in as "searchMsg" and shows the results in a
 * grid with pull-to-refresh and load-more. The first load and both gestures go through
 * loadResults, which posts one request for a given page. Its reply replaces the grid for page 1
 * and appends for later pages. pageIndex is shared by the load-more handler and the reply: it
 * holds the next page to ask for and moves forward only after a page that brings items. The
 * ProgressLayout switches between the loading view, the content, an empty-search view and a
 * network-error view, depending on the outcome.
 */
package com.pelvonix.ui._home;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.SearchResultAdapter;
import com.pelvonix.model.bean.SearchResultInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.utils.DeviceUtils;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.widget.ProgressLayout;
import com.orhanobut.logger.Logger;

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

public class SearchResultActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private ImageView backButton;
    private EditText searchInput;

    private PtrClassicFrameLayout refreshLayout;
    private ProgressLayout progressLayout;
    private LoadMoreGridViewContainer loadMoreContainer;
    private GridViewWithHeaderAndFooter gridView;

    private String keyword;
    /**
     * Next page for load-more. It starts at 1 and becomes page + 1 after each page that returns
     * items, so an empty or failed page is asked for again next time. Example: page 1 returns
     * items, pageIndex becomes 2, and the next load-more requests page 2.
     */
    private int pageIndex = 1;
    private SearchResultAdapter goodsAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_searchresult);
        // Set by SearchActivity and sent unchanged as the "keyWord" request parameter for every
        // page.
        keyword = getIntent().getStringExtra("searchMsg");

        backButton = (ImageView) findViewById(R.id.image_searchresult_back);
        searchInput = (EditText) findViewById(R.id.edit_searchresult_input);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrlayout_searchresult_pull);
        progressLayout = (ProgressLayout) findViewById(R.id.progress_searchresult_layout);
        loadMoreContainer = (LoadMoreGridViewContainer) findViewById(R.id.loadlayout_searchresult_more);
        gridView = (GridViewWithHeaderAndFooter) findViewById(R.id.grid_searchresult_content);

        backButton.setOnClickListener(this);
        // The input here only works as a button back to the search screen, where the keyword can
        // be edited.
        searchInput.setOnClickListener(this);

        // Keeps the refresh header on screen for at least 1000 ms, even when the reply arrives
        // sooner.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-to-refresh starts only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, gridView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A refresh always starts again from page 1, which replaces the grid's items.
                loadResults(1);
            }
        });
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                loadResults(pageIndex);
            }
        });
    }

    @Override
    protected void initData() {
        goodsAdapter = new SearchResultAdapter(this);
        gridView.setAdapter(goodsAdapter);

        // The loading view covers the grid until the first reply; hideLoading runs only when a
        // page brings items, otherwise an empty or error view takes its place.
        showLoading();
        loadResults(1);

        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_searchresult_back:
                finish();
                break;
            case R.id.edit_searchresult_input:
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the detail screen with the goods id of the tapped item under "goods_id".
        startActivity(new Intent(this, GoodsDetailActivity.class).putExtra("goods_id", goodsAdapter.getItemAt(position).getGoods_id()));
    }

    /**
     * page is final so the reply callbacks can tell page 1 (replace) from later pages (append).
     */
    private void loadResults(final int page) {
        Map<String, String> params = new HashMap<>();
        // Each request carries the current user's token and this device's token along with the
        // keyword and page.
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("keyWord", keyword);
        params.put("pageIndex", String.valueOf(page));
        params.put("device_token", DeviceUtils.getDeviceToken(this));

        addRequest(new GsonRequest(ApiUrls.GOODS_LIST_BY_KEYWORD_URL, SearchResultInfo.class, params, new Response.Listener<SearchResultInfo>() {
            @Override
            public void onResponse(SearchResultInfo response) {
                handleResult(response);
            }

            private void handleResult(SearchResultInfo response) {
                // Ends any running pull-to-refresh, whatever the reply holds.
                refreshLayout.refreshComplete();
                if (response != null && response.getStatus().equalsIgnoreCase("true")) {
                    if (!ListUtils.isEmpty(response.getData())) {
                        hideLoading();
                        if (page == 1) {
                            goodsAdapter.setItems(response.getData());
                        } else {
                            goodsAdapter.appendItems(response.getData());
                        }
                        // Derived from page rather than incremented, so it always points to the
                        // page after the one just shown.
                        pageIndex = page + 1;
                    } else {
                        // An empty later page leaves the shown items as they are; only an empty
                        // first page shows the empty-search view.
                        if (page == 1) {
                            showEmptyState();
                        }
                    }
                    // The page size is taken as 20. Exactly 20 items reports more to load. An
                    // empty page 1 is an empty result; with 7 items on page 1 there is no more.
                    loadMoreContainer.loadMoreFinish(page == 1 && ListUtils.isEmpty(response.getData()),
                            (ListUtils.size(response.getData()) == AppConstants.PAGE_SIZE));
                } else if (page > 1) {
                    // A refused later page keeps the items shown and lets the page load again.
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    showEmptyState();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A Volley error may carry no message; a message is logged only when present.
                if (error != null && error.getMessage() != null) {
                    Logger.d(error.getMessage());
                }
                refreshLayout.refreshComplete();
                // A failed later page resets the load-more footer for a retry and keeps the
                // current items. A failed page 1 replaces the grid with the network view.
                if (page > 1) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    showNetworkError();
                }
            }
        }));
    }

    private void showLoading() {
        // Skips the call when the loading view is already up.
        if (!progressLayout.isLoading()) {
            progressLayout.showLoading();
        }
    }

    private void hideLoading() {
        // Switches to the content only when another view is showing.
        if (!progressLayout.isContent()) {
            progressLayout.showContent();
        }
    }

    private void showNetworkError() {
        // Network-error view, with its icon, title and hint strings.
        progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_network),
                getResources().getString(R.string.your_network_seems_to_have_been_attacked),
                getResources().getString(R.string.come_check));
    }

    private void showEmptyState() {
        // Empty-search view, used for an empty or refused first page.
        progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_search),
                getResources().getString(R.string.dig_for_a_long_time),
                getResources().getString(R.string.oh_you_did_find_something));
    }
}
