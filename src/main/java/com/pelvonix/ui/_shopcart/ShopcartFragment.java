/*
 * Shows the signed-in user's shopping cart as a paged, pull-to-refresh list and lets the user
 * select rows to check out or delete. Loading starts when a "refresh_shopcart" string reaches the
 * EventBus handler. Page responses fill the adapter, and the adapter's ShopCartCallback rebuilds
 * the selected rec ids, the total and the select-all box. The edit toggle switches the bottom
 * button between two actions: settlement, which checks for a default address before opening the
 * order or address screen, and deletion behind a confirm dialog. Request results switch the
 * ProgressLayout among loading, content, empty-cart and network-error views.
 */
package com.pelvonix.ui._shopcart;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.base.BaseFragment;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.listener.ShopCartCallback;
import com.pelvonix.model.adapter.ShopCarAdapter;
import com.pelvonix.model.bean.AddressAddInfo;
import com.pelvonix.model.bean.ShopCarData;
import com.pelvonix.model.bean.ShopCarDeleteInfo;
import com.pelvonix.model.bean.ShopCarListInfo;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._user.LoginWeChatActivity;
import com.pelvonix.ui.activity.MainActivity;
import com.pelvonix.utils.DialogUtils;
import com.pelvonix.utils.IntentUtils;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.MathUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;
import com.pelvonix.widget.ProgressLayout;
import com.orhanobut.logger.Logger;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.loadmore.LoadMoreContainer;
import in.srain.cube.views.loadmore.LoadMoreHandler;
import in.srain.cube.views.loadmore.LoadMoreListViewContainer;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ShopcartFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * When true, the bottom button deletes the selected rows instead of starting settlement; the
     * adapter is told of each change through setEditMode.
     */
    private boolean editMode;
    /**
     * Page to request on the next load-more. It is set to one past each page that returned rows,
     * so after page 1 with rows it is 2. It stays unchanged when a page comes back empty or fails.
     */
    private int nextPageIndex = 1;
    /**
     * Comma-separated rec ids of the selected rows, rebuilt by cartCallback. Both settlement and
     * deletion send this string, so an empty or null value means nothing is selected.
     */
    private String selectedRecIds;
    /**
     * Built on the first delete request and shown again on later ones.
     */
    private Dialog deleteDialog;
    private ProgressDialog progressDialog;
    private ShopCarAdapter cartAdapter;
    private ProgressLayout progressLayout;
    private TextView editText;
    private PtrClassicFrameLayout refreshLayout;
    private LoadMoreListViewContainer loadMoreContainer;
    private ListView listView;
    private LinearLayout bottomLayout;
    private LinearLayout preferentialLayout;
    private TextView preferentialText;
    private CheckBox selectAllCheckBox;
    private TextView selectAllLabel;
    private TextView totalText;
    private TextView settlementButton;
    private ImageView backImage;
    private View headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_shopcart;
    }

    @Override
    protected void initViews() {
        // Registered here and unregistered in onDestroyView, so the refresh event posted from
        // initData reaches onRefreshEvent.
        EventBus.getDefault().register(this);
        backImage = (ImageView) findViewById(R.id.image_shopcart_back);
        Logger.d("getActivity():--->" + getActivity().getClass().getName() + "\t" + MainActivity.class.getName());
        // When hosted as a tab of MainActivity the back arrow is hidden; in any other activity it
        // finishes that activity.
        if (getActivity().getClass().getName().equals(MainActivity.class.getName())) {
            backImage.setVisibility(View.GONE);
        } else {
            backImage.setVisibility(View.VISIBLE);
        }
        editText = (TextView) findViewById(R.id.text_shopcart_edit);
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.ptrlayout_shopcart_pull);
        progressLayout = (ProgressLayout) findViewById(R.id.progress_shopcart_layout);
        loadMoreContainer = (LoadMoreListViewContainer) findViewById(R.id.loadlayout_shopcart_more);
        listView = (ListView) findViewById(R.id.list_shopcart_content);
        bottomLayout = (LinearLayout) findViewById(R.id.layout_shopcart_bottom);
        selectAllCheckBox = (CheckBox) findViewById(R.id.checkbox_shopcart_selectall);
        selectAllLabel = (TextView) findViewById(R.id.text_shopcart_sellectall);
        totalText = (TextView) findViewById(R.id.text_shopcart_total);
        settlementButton = (TextView) findViewById(R.id.text_shopcart_settlement);

        initHeaderView();
        progressDialog = DialogUtils.createProgressDialog(getActivity());

        backImage.setOnClickListener(this);
        editText.setOnClickListener(this);
        settlementButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        listView.setOnItemClickListener(this);

        // Keeps the pull header visible for at least 1000 ms even if the response arrives sooner.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Tests the list rather than the content view, so a pull only starts a refresh
                // when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, listView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always reloads from page 1, which replaces the adapter data on success.
                loadPageIfLoggedIn(1);
            }
        });
        loadMoreContainer.useDefaultHeader();
        loadMoreContainer.setLoadMoreHandler(new LoadMoreHandler() {
            @Override
            public void onLoadMore(LoadMoreContainer container) {
                // Continues from the page after the last one that returned rows.
                loadPageIfLoggedIn(nextPageIndex);
            }
        });
    }

    private void initHeaderView() {
        // Inflated without a parent and added as a list header, so every list position is one
        // higher than its adapter row; onItemClick corrects for that.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.header_shopcart_message, null);
        preferentialLayout = (LinearLayout) headerView.findViewById(R.id.layout_header_shopcart_message);
        preferentialText = (TextView) headerView.findViewById(R.id.text_header_shopcart_message);
        listView.addHeaderView(headerView);
    }

    @Override
    protected void initData() {
        // The adapter gets the progress dialog to use itself. cartCallback is attached before any
        // data arrives, so the first page already drives the total and selection.
        cartAdapter = new ShopCarAdapter(getActivity(), progressDialog);
        listView.setAdapter(cartAdapter);
        cartAdapter.setChangeListener(cartCallback);
        showLoadingState();
        // Goes over the bus rather than calling loadCartList directly, so this fragment's own
        // onRefreshEvent starts the page 1 load, and any other subscriber to the same string also
        // receives it.
        EventBus.getDefault().post("refresh_shopcart");
    }

    /**
     * Requests one page of the cart with the user's token; page 1 replaces the rows and later
     * pages append. Callers go through loadPageIfLoggedIn, since the token is read from the
     * current user.
     */
    private void loadCartList(final int pageIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("pageIndex", String.valueOf(pageIndex));
        addRequest(new GsonRequest<>(ApiUrls.SHOPPING_CART_LIST_URL, ShopCarListInfo.class, params, new Response.Listener<ShopCarListInfo>() {
            @Override
            public void onResponse(ShopCarListInfo response) {
                // Ends the pull-to-refresh animation whether or not the page holds data.
                refreshLayout.refreshComplete();
                if (response != null) {
                    if (response.getStatus().equalsIgnoreCase("true")) {
                        // Publishes the cart count from the response as a ShopCarNumber event for
                        // other EventBus subscribers.
                        EventBus.getDefault().post(new ShopCarNumber(response.getData().getTotal().getReal_goods_count()));
                        showContentState();
                        if (StringUtils.isBlank(response.getData().getCartPreferential().getContent())) {
                            preferentialLayout.setVisibility(View.GONE);
                        } else {
                            preferentialLayout.setVisibility(View.VISIBLE);
                            preferentialText.setText(response.getData().getCartPreferential().getContent());
                        }
                        totalText.setText(StringUtils.toPriceString(response.getData().getTotal().getGoods_price()));
                        if (!ListUtils.isEmpty(response.getData().getGoods_list())) {
                            if (pageIndex == 1) {
                                cartAdapter.setData(response.getData().getGoods_list());
                            } else {
                                cartAdapter.addData(response.getData().getGoods_list());
                            }
                            nextPageIndex = pageIndex + 1;
                            // Every non-empty page checks the select-all box and marks all adapter
                            // rows selected, including rows from earlier pages.
                            setSelectAll(true);
                        } else if (pageIndex == 1) {
                            // Only an empty first page is an empty cart; an empty later page
                            // leaves the rows already shown.
                            showEmptyState();
                        }
                        // a page holds 20 items; a full page means more may follow
                        loadMoreContainer.loadMoreFinish(pageIndex == 1 && ListUtils.isEmpty(response.getData().getGoods_list()), ListUtils.size(response.getData().getGoods_list()) == AppConstants.PAGE_SIZE);
                    } else {
                        // A response whose status is not "true" is shown as an empty cart, the
                        // same as a null response.
                        showEmptyState();
                    }
                } else {
                    showEmptyState();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                refreshLayout.refreshComplete();
                // A failed later page keeps the rows and reports more data as still available, so
                // the next scroll to the end retries the same nextPageIndex. A failed first page
                // replaces the list with the network-error view.
                if (pageIndex > 1) {
                    loadMoreContainer.loadMoreFinish(false, true);
                } else {
                    showNetworkErrorState();
                }
            }
        }));
    }

    private void loadPageIfLoggedIn(int pageIndex) {
        // With no logged-in user nothing is requested, and the view stays in whatever state it was
        // in.
        if (UserSession.isLoggedIn()) loadCartList(pageIndex);
    }

    /**
     * Receives every String posted on the default EventBus; only the exact "refresh_shopcart" text
     * triggers a reload, which first shows the loading view.
     */
    @Subscribe
    public void onRefreshEvent(String refreshType) {
        if (refreshType.equals("refresh_shopcart")) {
            showLoadingState();
            loadPageIfLoggedIn(1);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_shopcart_back:
                getActivity().finish();
                break;
            case R.id.text_shopcart_edit:
                // Leaving edit mode only restores the labels. Entering it also unchecks every row,
                // so the delete button starts with nothing chosen.
                if (editMode) {
                    editMode = false;
                    editText.setText(getResources().getString(R.string.edit));
                    settlementButton.setText(getResources().getString(R.string.now_settlement));
                } else {
                    editMode = true;
                    editText.setText(getResources().getString(R.string.complete));
                    settlementButton.setText(getResources().getString(R.string.delete));
                    setSelectAll(false);
                }
                if (cartAdapter != null) cartAdapter.setEditMode(editMode);
                break;
            case R.id.checkbox_shopcart_selectall:
                // The click fires after the box has toggled, so its new checked state is pushed to
                // every row.
                if (cartAdapter != null) cartAdapter.setAllChecked(selectAllCheckBox.isChecked());
                break;
            case R.id.text_shopcart_settlement:
                // Settlement needs a logged-in user and at least one selected row; without a login
                // it opens the WeChat login screen instead of warning.
                if (!editMode) {
                    if (UserSession.isLoggedIn()) {
                        if (!StringUtils.isEmpty(selectedRecIds)) {
                            Logger.d("recIdList-->" + selectedRecIds);
                            loadAddress(selectedRecIds);
                        } else {
                            ToastUtils.show(getActivity(), "您还没有选择商品哦！");
                        }
                    } else {
                        startActivity(new Intent(getActivity(), LoginWeChatActivity.class));
                    }
                } else {
                    // Deletion also needs a selection, and the confirm dialog comes before any
                    // request is sent.
                    if (cartAdapter != null) {
                        if (!StringUtils.isEmpty(selectedRecIds)) {
                            showDeleteConfirm();
                        } else {
                            ToastUtils.show(getActivity(), "您还没有选择商品哦！");
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sets the box and the rows together, because setChecked on the CheckBox does not fire its
     * click listener and so would not reach the adapter on its own.
     */
    private void setSelectAll(boolean isSelected) {
        selectAllCheckBox.setChecked(isSelected);
        if (cartAdapter != null) cartAdapter.setAllChecked(isSelected);
    }

    /**
     * Asks the server whether the user has a default address before settlement; recIdList is
     * carried to whichever screen opens next.
     */
    private void loadAddress(final String recIdList) {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        addRequest(new GsonRequest<>(ApiUrls.EXIST_DEFAULT_ADDRESS_URL, AddressAddInfo.class, params, new Response.Listener<AddressAddInfo>() {
            @Override
            public void onResponse(AddressAddInfo response) {
                hideProgress();
                // A failed status only hides the progress dialog, and the user stays on the cart.
                if (response != null && response.getStatus().equalsIgnoreCase("true")) {
                    // "1" means a default address exists
                    if (response.getMsg().equals("1")) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("address", response.getData());
                        bundle.putString("recIdList", recIdList);
                        startActivity(new Intent(getActivity(), OrderConfirmActivity.class).putExtras(bundle));
                    } else {
                        // Any msg other than "1" sends the user to enter an address first, still
                        // carrying the selected ids.
                        startActivity(new Intent(getActivity(), AddressEditActivity.class).putExtra("recIdList", recIdList));
                    }
                }
            }
        }, createErrorListener()));
    }

    private void showDeleteConfirm() {
        // The listener calls deleteSelectedGoods, which reads selectedRecIds when the button is
        // pressed, so reusing the dialog still deletes the current selection.
        if (deleteDialog == null) {
            deleteDialog = DialogUtils.showConfirmDialog(getActivity(), null, getResources().getString(R.string.delete_cart_tips),
                    getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteSelectedGoods();
                        }
                    }, getResources().getString(R.string.cancel), null);
        } else {
            deleteDialog.show();
        }
    }

    /**
     * Deletes the selected rows on the server, then updates the list locally instead of reloading
     * it.
     */
    private void deleteSelectedGoods() {
        showProgress();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("recIdList", selectedRecIds);
        addRequest(new GsonRequest<>(ApiUrls.SHOPPING_CART_DELETE_URL, ShopCarDeleteInfo.class, params, new Response.Listener<ShopCarDeleteInfo>() {
            @Override
            public void onResponse(ShopCarDeleteInfo response) {
                hideProgress();
                if (response != null && response.getStatus().equalsIgnoreCase("true")) {
                    // A blank or non-numeric cart count is normalised to "0" before it is posted.
                    // For example, "" or "n/a" both become "0", which then takes the empty-cart
                    // branch below.
                    if (StringUtils.isBlank(response.getData().getCart_number().getCat_number()) || !TextUtils.isDigitsOnly(response.getData().getCart_number().getCat_number())) {
                        response.getData().getCart_number().setCat_number("0");
                    }
                    EventBus.getDefault().post(new ShopCarNumber(response.getData().getCart_number().getCat_number()));
                    // The server's remaining count, not the local list, decides whether the cart
                    // is now empty.
                    if (response.getData().getCart_number().getCat_number().equals("0")) {
                        // leave edit mode once the cart is empty
                        editText.performClick();
                        showEmptyState();
                    } else {
                        // Removing through the iterator lets rows be dropped while looping over
                        // the adapter's list without a ConcurrentModificationException.
                        for (Iterator<ShopCarData> it = cartAdapter.getDataList().iterator(); it.hasNext(); ) {
                            if (it.next().isSelect()) it.remove();
                        }
                        cartAdapter.notifyDataSetChanged();
                        // The selection and the total are recomputed without the deleted rows.
                        cartCallback.onShopCartLoaded(cartAdapter.getDataList());
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure just hides the progress dialog and keeps the rows and selection as
                // they were.
                hideProgress();
            }
        }));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // skip the list header
        position = position - 1;
        // Position 0 is the header; it becomes -1 here and is ignored.
        if (position >= 0) {
            Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
            intent.putExtra("goods_id", cartAdapter.getShopCarData(position).getGoods_id());
            startActivity(intent);
        }
    }

    // recomputes the selected ids, the total price and the select-all state
    ShopCartCallback cartCallback = new ShopCartCallback() {
        @Override
        public void onShopCartLoaded(List<ShopCarData> dataList) {
            // Each call starts from scratch over the whole list. Example: rows with rec ids 7 and
            // 9 are selected, priced 12.5 × 2 and 3 × 1; this gives a total of 28.0 and
            // selectedRecIds "7,9" once the trailing comma is cut. Price and quantity strings must
            // parse as numbers, or parseDouble or parseInt throws.
            selectedRecIds = "";
            int count = 0;
            double total = 0;
            for (ShopCarData goods : dataList) {
                if (goods.isSelect()) {
                    count += 1;
                    total = MathUtils.add(total, MathUtils.multiply(Double.parseDouble(goods.getGoods_attr().getShopPriceValue()), Integer.parseInt(goods.getGoods_number())));
                    selectedRecIds = selectedRecIds.concat(goods.getRec_id()).concat(",");
                }
            }
            if (!StringUtils.isEmpty(selectedRecIds))
                selectedRecIds = selectedRecIds.substring(0, selectedRecIds.length() - 1);
            totalText.setText(String.valueOf(total));
            // The box is checked only when every row is selected; an empty list gives 0 == 0 and
            // also checks it.
            if (count == dataList.size()) selectAllCheckBox.setChecked(true);
            else selectAllCheckBox.setChecked(false);
        }
    };

    private void showLoadingState() {
        // Each show method checks the current state first, so repeated calls do not show the same
        // view again.
        if (!progressLayout.isLoading()) progressLayout.showLoading();
        bottomLayout.setVisibility(View.VISIBLE);
    }


    private void showContentState() {
        if (!progressLayout.isContent()) progressLayout.showContent();
        bottomLayout.setVisibility(View.VISIBLE);
        editText.setVisibility(View.VISIBLE);
    }

    private void showEmptyState() {
        // An empty cart uses the layout's error view, with a button that opens main tab 1. The
        // bottom bar and Edit button are hidden because there is nothing to act on.
        if (!progressLayout.isError())
            progressLayout.showError(getResources().getDrawable(R.mipmap.icon_empty_shop), getResources().getString(R.string.quick_pick_a_few_good_things_come_into), "", getResources().getString(R.string.i_want_to_shop), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    IntentUtils.openMainTab(getActivity(), 1, false);
                }
            });
        bottomLayout.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
    }

    private void showNetworkErrorState() {
        // A failed first page uses the layout's empty view with the network icon and hides the
        // same controls.
        if (!progressLayout.isEmpty())
            progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_network), getResources().getString(R.string.your_network_seems_to_have_been_attacked), getResources().getString(R.string.come_check));
        bottomLayout.setVisibility(View.GONE);
        editText.setVisibility(View.GONE);
    }

    /**
     * Shared by loadAddress and deleteSelectedGoods; the isShowing checks let extra show or
     * dismiss calls pass without effect.
     */
    private void showProgress() {
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    private void hideProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Pairs with the register call in initViews. Without it, this fragment would stay on the
        // bus after its views are gone.
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
