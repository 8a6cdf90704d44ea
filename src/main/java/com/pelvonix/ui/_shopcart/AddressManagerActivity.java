/*
 * Lists the user's delivery addresses above a footer that holds an empty-state icon and an add
 * button. loadAddresses fetches the first page from the server and fills the adapter. It runs
 * again whenever a child screen returns the result code REQUEST_CODE_ADDRESS, which
 * AddressEditActivity sets after a save. When the screen is opened with "from" set to
 * "OrderConfirm", tapping an address returns it to the caller under "address" with that same
 * result code and closes this screen.
 */
package com.pelvonix.ui._shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.adapter.AddressAdapter;
import com.pelvonix.model.bean.AddressListInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.widget.ProgressLayout;

import java.util.HashMap;
import java.util.Map;

public class AddressManagerActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AddressAdapter.OnEmptyListener {
    private ImageView backButton;
    private ProgressLayout progressLayout;

    private ListView addressList;

    /**
     * Added as a list footer, so the add button and the empty icon sit below the addresses and
     * stay reachable when the list is empty.
     */
    private View footerView;
    private ImageView emptyIcon;
    private Button addButton;

    /**
     * Only the value "OrderConfirm" turns on picking an address.
     */
    private String source;//来源界面，来自确认订单时可点击选择地址
    private AddressAdapter addressAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shopcart_addressmanager);

        backButton = (ImageView) findViewById(R.id.image_addressmanager_back);
        progressLayout = (ProgressLayout) findViewById(R.id.progress_addressmanager_layout);
        addressList = (ListView) findViewById(R.id.list_addressmanager_address);
        backButton.setOnClickListener(this);

        footerView = LayoutInflater.from(this).inflate(R.layout.footer_addressmanager_layout, null);
        emptyIcon = (ImageView) footerView.findViewById(R.id.image_footer_addressmanager_empty);
        addButton = (Button) footerView.findViewById(R.id.button_footer_addressmanager_address);
        addButton.setOnClickListener(this);
        addressList.addFooterView(footerView);
    }

    @Override
    protected void initData() {
        addressAdapter = new AddressAdapter(this);
        addressAdapter.setOnEmptyListener(this);
        addressList.setAdapter(addressAdapter);
        source = getIntent().getStringExtra("from");
        // Item clicks are wired only for the checkout flow; in any other case tapping an address
        // does nothing here.
        if (!StringUtils.isEmpty(source) && source.equals("OrderConfirm")) {
            addressList.setOnItemClickListener(this);
        }

        loadAddresses();
    }

    private void loadAddresses() {
        showLoading();

        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        // Only the first page is requested; no further pages are loaded.
        params.put("pageIndex", "1");

        addRequest(new GsonRequest(ApiUrls.USER_ADDRESS_URL, AddressListInfo.class, params, new Response.Listener<AddressListInfo>() {
            @Override
            public void onResponse(AddressListInfo response) {
                handleResult(response);
            }

            private void handleResult(AddressListInfo response) {
                // Leaves the loading view on every reply, even a null one, and a null reply keeps
                // the current list.
                hideLoading();
                if (response != null) {
                    // A refused or empty reply shows the empty icon without clearing the adapter.
                    if (response.getStatus().equalsIgnoreCase("true") && !ListUtils.isEmpty(response.getData())) {
                        emptyIcon.setVisibility(View.GONE);
                        addressAdapter.setAddresses(response.getData());
                    } else {
                        emptyIcon.setVisibility(View.VISIBLE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any request failure replaces the list with the network-error view.
                showNetworkError();
            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_addressmanager_back:
                finish();
                break;
            case R.id.button_footer_addressmanager_address:
                // A request code is passed, but onActivityResult checks only the result code.
                startActivityForResult(new Intent(this, AddressEditActivity.class), AppConstants.REQUEST_CODE_ADDRESS);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode because AddressEditActivity reports a save by setting
        // REQUEST_CODE_ADDRESS as its result code.
        switch (resultCode) {
            case AppConstants.REQUEST_CODE_ADDRESS:
                loadAddresses();
                break;
        }
    }

    private void showLoading() {
        if (!progressLayout.isLoading()) {
            progressLayout.showLoading();
        }
    }

    private void hideLoading() {
        if (!progressLayout.isContent())
            progressLayout.showContent();
    }

    private void showNetworkError() {
        // Skips showing the empty view again when it is already up.
        if (!progressLayout.isEmpty()) {
            progressLayout.showEmpty(getResources().getDrawable(R.mipmap.icon_empty_network),
                    getResources().getString(R.string.your_network_seems_to_have_been_attacked),
                    getResources().getString(R.string.come_check));
        }
    }

    @Override
    public void onAddressListEmpty() {
        emptyIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        // Returns the tapped address under "address", the same key AddressEditActivity uses when
        // it hands an address to checkout.
        bundle.putSerializable("address", addressAdapter.getAddress(position));
        // Uses REQUEST_CODE_ADDRESS as the result code, the same way this screen reads the results
        // of its own children.
        setResult(AppConstants.REQUEST_CODE_ADDRESS, new Intent().putExtras(bundle));
        finish();
    }

}
