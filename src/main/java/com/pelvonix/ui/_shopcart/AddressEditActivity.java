/*
 * Adds a new delivery address or edits an existing one, depending on whether an AddressData
 * arrives under the "address" extra. In edit mode the form is filled from that address. The area
 * is chosen through an AddressDialog whose callback fills areaText and areaDetail, and the confirm
 * button checks the fields in a fixed order before calling addAddress or updateAddress. Both post
 * the form to the server and, on success, set the result code REQUEST_CODE_ADDRESS and finish;
 * AddressManagerActivity reloads its list on that code. When a cart "recIdList" extra is present,
 * a newly added address is also passed on to OrderConfirmActivity.
 */
package com.pelvonix.ui._shopcart;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.base.BaseActivity;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.AddressAddInfo;
import com.pelvonix.model.bean.AddressData;
import com.pelvonix.model.bean.AddressRoot;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.ui.dialog.AddressDialog;
import com.pelvonix.ui.dialog.AddressPicker;
import com.pelvonix.utils.PhoneUtils;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class AddressEditActivity extends BaseActivity implements View.OnClickListener, AddressPicker.OnAddressSelectedListener {
    private ImageView backButton;
    private TextView titleText;
    private EditText nameInput;
    private EditText phoneInput;
    private LinearLayout areaLayout;
    private TextView areaText;
    private EditText addressInput;
    private CheckBox defaultCheckBox;
    private Button confirmButton;

    /**
     * Null in add mode; in edit mode it is set from the "address" extra and read again when the
     * update request is built.
     */
    private AddressData editingAddress;//地址的实体类，编辑和新增
    /**
     * Holds the province, a comma, then city and district joined together, as built in
     * onAddressSelected. areaText shows the same names without the comma.
     */
    private String areaDetail;//区县三级
    /**
     * Set only when the extra is non-empty; a non-blank value sends a newly added address on to
     * checkout.
     */
    private String recIdList;//购物车recId，结算时添加地址
    /**
     * Created on the first tap of the area row and reused afterwards.
     */
    private AddressDialog areaPicker;//地址选择器

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shopcart_addressedit);

        backButton = (ImageView) findViewById(R.id.image_addressedit_back);
        titleText = (TextView) findViewById(R.id.text_addressedit_title);
        nameInput = (EditText) findViewById(R.id.edit_addressedit_name);
        phoneInput = (EditText) findViewById(R.id.edit_addressedit_phone);
        areaLayout = (LinearLayout) findViewById(R.id.layout_addressedit_area);
        areaText = (TextView) findViewById(R.id.text_addressedit_area);
        addressInput = (EditText) findViewById(R.id.edit_addressedit_address);
        defaultCheckBox = (CheckBox) findViewById(R.id.checkbox_addressedit_setcommon);
        confirmButton = (Button) findViewById(R.id.button_addressedit_confirm);

        backButton.setOnClickListener(this);
        areaLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        // Read into editingAddress only when present, so a missing extra keeps add mode.
        if (getIntent().getSerializableExtra("address") != null) {
            editingAddress = (AddressData) getIntent().getSerializableExtra("address");
        }
        if (!StringUtils.isEmpty(getIntent().getStringExtra("recIdList"))) {
            recIdList = getIntent().getStringExtra("recIdList");
        }
        if (editingAddress != null) {
            titleText.setText(getResources().getString(R.string.edit_address));
            confirmButton.setText(getResources().getString(R.string.confirm_the_changes));
            nameInput.setText(editingAddress.getConsignee());
            phoneInput.setText(editingAddress.getMobile());
            areaText.setText(editingAddress.getAddressDetail());
            // Filled in advance so an edited address passes the area check without picking the
            // area again.
            areaDetail = editingAddress.getAddressDetail();
            addressInput.setText(editingAddress.getAddress());
            if (editingAddress.is_default()) {
                defaultCheckBox.setChecked(true);
            } else {
                defaultCheckBox.setChecked(false);
            }
        } else {
            titleText.setText(getResources().getString(R.string.add_a_new_address));
            confirmButton.setText(getResources().getString(R.string.save_the_new_address));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_addressedit_back:
                finish();
                break;
            case R.id.layout_addressedit_area:
                // The listener is set once, when the dialog is created; later taps only show it
                // again if it is not already on screen.
                if (areaPicker == null) {
                    areaPicker = new AddressDialog(this);
                    areaPicker.setSelectListener(this);
                    areaPicker.show();
                } else {
                    if (!areaPicker.isShowing()) {
                        areaPicker.show();
                    }
                }
                break;
            case R.id.button_addressedit_confirm:
                // Checks run in this order and stop at the first failure with a toast: name, phone
                // present, phone format, area chosen, full address.
                if (StringUtils.isEmpty(nameInput.getText().toString())) {
                    ToastUtils.show(this, getString(R.string.please_type_in_your_name));
                } else {
                    if (StringUtils.isEmpty(phoneInput.getText().toString())) {
                        ToastUtils.show(this, getString(R.string.enter_phone_number));
                    } else if (!PhoneUtils.isMobileNumber(phoneInput.getText().toString())) {
                        ToastUtils.show(this, getResources().getString(R.string.toast_incorrect_phone));
                    } else {
                        // Both must be non-empty: areaText is what the user sees and areaDetail is
                        // what is sent. Example: a pick whose three parts are all null leaves
                        // areaText empty, so this check rejects it even though areaDetail holds a
                        // lone comma.
                        if (StringUtils.isEmpty(areaText.getText().toString()) || StringUtils.isEmpty(areaDetail)) {
                            ToastUtils.show(this, getString(R.string.select_location));
                        } else if (StringUtils.isEmpty(addressInput.getText().toString())) {
                            ToastUtils.show(this, getString(R.string.please_enter_the_full_address));
                        } else {
                            // Sent as "1" or "0" in the is_default parameter.
                            String defaultFlag;
                            if (defaultCheckBox.isChecked()) {
                                defaultFlag = "1";
                            } else {
                                defaultFlag = "0";
                            }
                            //添加或编辑地址
                            if (editingAddress != null && !StringUtils.isEmpty(editingAddress.getId())) {
                                // Sends areaDetail, the comma-joined area, not the areaText label.
                                updateAddress(editingAddress.getId(), nameInput.getText().toString().trim(), areaDetail,
                                        addressInput.getText().toString().trim(), phoneInput.getText().toString().trim(),
                                        defaultFlag);
                            } else {
                                addAddress(nameInput.getText().toString().trim(), areaDetail,
                                        addressInput.getText().toString().trim(), phoneInput.getText().toString().trim(),
                                        defaultFlag);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void addAddress(String name, String areaDetail, String address, String phone, String isDefault) {
        // Both the reply and the error callback dismiss this dialog.
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("consignee", name);
        params.put("addressDetail", areaDetail);
        params.put("address", address);
        params.put("mobile", phone);
        params.put("is_default", isDefault);

        addRequest(new GsonRequest(ApiUrls.USER_ADDRESS_ADD_URL, AddressAddInfo.class, params, new Response.Listener<AddressAddInfo>() {
            @Override
            public void onResponse(AddressAddInfo response) {
                handleResult(response);
            }

            private void handleResult(AddressAddInfo response) {
                dismissProgressDialog();
                // A refused or empty reply keeps the screen and its input, with the server's reason.
                if (!isSaved(response)) {
                    return;
                }
                // REQUEST_CODE_ADDRESS is passed as the result code, not a request code;
                // AddressManagerActivity switches on the result code to reload its list.
                setResult(AppConstants.REQUEST_CODE_ADDRESS);

                //跳转到结算页
                if (!StringUtils.isBlank(recIdList)) {
                    Bundle bundle = new Bundle();
                    // Passes the saved address as the server returned it, together with the cart
                    // ids, to the order confirmation screen.
                    bundle.putSerializable("address", response.getData());
                    bundle.putString("recIdList", recIdList);
                    startActivity(new Intent(context, OrderConfirmActivity.class).putExtras(bundle));
                }
                // Runs in both cases, so after the hand-off to checkout this screen does not stay
                // on the back stack.
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network failure the screen stays open with its input, so the user can
                // confirm again.
                dismissProgressDialog();
            }
        }));
    }

    private void updateAddress(String id, String name, String areaDetail, String address, String phone, String isDefault) {
        showProgressDialog();
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("addressId", editingAddress.getId());
        params.put("consignee", name);
        params.put("addressDetail", areaDetail);
        params.put("address", address);
        params.put("mobile", phone);
        // An address that is already the default is always sent as default, whatever the checkbox
        // says; only a non-default address takes the checkbox value. Example: a default address
        // with the box unchecked still sends "1".
        if (editingAddress.is_default()) {
            params.put("is_default", "1");
        } else {
            params.put("is_default", isDefault);
        }

        addRequest(new GsonRequest(ApiUrls.USER_ADDRESS_UPDATE_URL, AddressAddInfo.class, params, new Response.Listener<AddressAddInfo>() {
            @Override
            public void onResponse(AddressAddInfo response) {
                handleResult(response);
            }

            private void handleResult(AddressAddInfo response) {
                dismissProgressDialog();
                if (!isSaved(response)) {
                    return;
                }
                // Same result code as after adding, so the address list reloads; an update never
                // goes on to checkout.
                setResult(AppConstants.REQUEST_CODE_ADDRESS);
                finish();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
            }
        }));
    }

    /**
     * Whether the server saved the address; if not, its message (when it sends one) is shown.
     */
    private boolean isSaved(AddressAddInfo response) {
        // A null reply counts as not saved and shows no toast.
        if (response != null && response.getStatus().equalsIgnoreCase("true")) {
            return true;
        }
        if (response != null && !StringUtils.isEmpty(response.getMsg())) {
            ToastUtils.show(context, response.getMsg());
        }
        return false;
    }

    @Override
    public void onAddressSelected(AddressRoot.AddressProvince province, AddressRoot.AddressCity city, AddressRoot.AddressDistrict county) {
        // The dialog is dismissed first; the chosen parts are then joined in two forms.
        areaPicker.dismiss();
        // A null part becomes an empty string. Example: the parts "P", "C" and "D" give the label
        // "PCD" and the areaDetail "P,CD".
        String areaLabel = (province == null ? "" : province.getName()) + (city == null ? "" : city.getName()) + (county == null ? "" : county.getName());
        areaDetail = (province == null ? "" : province.getName()).concat(",").concat((city == null ? "" : city.getName()).concat(county == null ? "" : county.getName()));
        areaText.setText(areaLabel);
    }

}
