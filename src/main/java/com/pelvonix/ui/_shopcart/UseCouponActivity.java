/*
 * Lists the user's coupons usable for the cart rows in the "recIdList" extra and returns the
 * chosen coupon id to the caller. initData reads the extra, attaches a CouponAdapter and requests
 * page 1 of coupons with type "0". A non-empty response replaces the adapter's list. The activity
 * and its inner adapter share selectedCouponId: the adapter sets it when a checkbox is tapped, and
 * the confirm button reads it. While it is -1, the first row is shown checked and its id is the
 * one returned, so the screen and the result agree.
 */
package com.pelvonix.ui._shopcart;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UseCouponActivity extends BaseActivity implements View.OnClickListener {
    private String recIdList;
    /**
     * -1 means the user has not tapped a coupon yet; otherwise it holds the tapped coupon's id.
     */
    private int selectedCouponId = -1;
    private ImageView backImage;
    private TextView confirmText;
    private ListView couponListView;
    private CouponAdapter couponAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_shopcart_usecoupon);
        backImage = (ImageView) findViewById(R.id.image_usecoupon_back);
        confirmText = (TextView) findViewById(R.id.text_usecoupon_determine);
        couponListView = (ListView) findViewById(R.id.list_usecoupon_coupon);

        backImage.setOnClickListener(this);
        confirmText.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        recIdList = getIntent().getStringExtra("recIdList");
        couponAdapter = new CouponAdapter(this);
        couponListView.setAdapter(couponAdapter);
        loadCoupons();
    }

    /**
     * Only page 1 is fetched. A failed request, or a response whose status is false, leaves the
     * list empty, so confirming then closes without a result.
     */
    private void loadCoupons() {
        Map<String, String> params = new HashMap<>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("pageIndex", "1");
        params.put("type", "0");
        params.put("recIdList", recIdList);
        addRequest(new GsonRequest<>(ApiUrls.USER_COUPON_URL, CouponInfo.class, params, new Response.Listener<CouponInfo>() {
            @Override
            public void onResponse(CouponInfo response) {
                if (response != null && response.isStatus()) {
                    couponAdapter.setCoupons(response.getData());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_usecoupon_back:
                finish();
                break;
            case R.id.text_usecoupon_determine:
                // With no coupons the activity closes without setting a result. Otherwise the
                // chosen id goes back under "couponId", with AppConstants.REQUEST_CODE_COUPON
                // passed as the result code.
                if (couponAdapter.getCount() == 0) {
                    finish();
                } else {
                    // without an explicit choice the first coupon is used
                    if (selectedCouponId == -1) {
                        setResult(AppConstants.REQUEST_CODE_COUPON, new Intent().putExtra("couponId", couponAdapter.getCoupon(0).getCoupon_id()));
                    } else {
                        setResult(AppConstants.REQUEST_CODE_COUPON, new Intent().putExtra("couponId", selectedCouponId));
                    }
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adapter over the coupon list whose checkboxes act as a single choice, driven by the outer
     * selectedCouponId.
     */
    class CouponAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<CouponData> coupons;

        public CouponAdapter(Context context) {
            this.context = context;
            this.coupons = new ArrayList<>();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return this.coupons.size();
        }

        public CouponData getCoupon(int position) {
            return this.coupons.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getCoupon(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_usecoupon_layout, parent, false);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Builds the condition line from the "full" and "less" strings around the condition
            // and face values. For example, condition 100 and face 10 give full + "100" + less +
            // "10".
            viewHolder.conditionText.setText(getResources().getString(R.string.full) + coupons.get(position).getCondition_value() + getResources().getString(R.string.less) + coupons.get(position).getFace_value());
            viewHolder.scopeText.setText(coupons.get(position).getNote());
            viewHolder.validUntilText.setText(coupons.get(position).getEnd_time());

            // The checked state is set on every bind because a recycled view keeps its old
            // checkbox state. With no choice made, row 0 is checked; otherwise only the row whose
            // coupon id matches is checked.
            if (selectedCouponId == -1) {
                if (position == 0) {
                    viewHolder.selectCheckBox.setChecked(true);
                } else {
                    viewHolder.selectCheckBox.setChecked(false);
                }
            } else {
                if (selectedCouponId == coupons.get(position).getCoupon_id()) {
                    viewHolder.selectCheckBox.setChecked(true);
                } else {
                    viewHolder.selectCheckBox.setChecked(false);
                }
            }

            // A new listener is attached on each bind, so it captures this row's current position.
            // Tapping sets the shared id and redraws all rows, which clears the previously checked
            // one. Tapping the checked row again toggles it off briefly, then the redraw checks it
            // again.
            viewHolder.selectCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedCouponId = coupons.get(position).getCoupon_id();
                    notifyDataSetChanged();
                }
            });
            com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
            return convertView;
        }

        /**
         * A null or empty list is ignored and the current rows stay; otherwise the given list
         * itself becomes the backing list.
         */
        public void setCoupons(List<CouponData> couponDataList) {
            if (!ListUtils.isEmpty(couponDataList)) {
                this.coupons = couponDataList;
                this.notifyDataSetChanged();
            }
        }

        /**
         * Caches the row's views so findViewById runs once per inflated row.
         */
        class ViewHolder {
            private TextView conditionText;
            private TextView scopeText;
            private TextView validUntilText;
            private CheckBox selectCheckBox;

            public ViewHolder(View view) {
                conditionText = (TextView) view.findViewById(R.id.text_item_usecoupon_condition);
                scopeText = (TextView) view.findViewById(R.id.text_item_usecoupon_scope);
                validUntilText = (TextView) view.findViewById(R.id.text_item_usecoupon_valid_until);
                selectCheckBox = (CheckBox) view.findViewById(R.id.checkbox_item_usecoupon_select);
            }
        }
    }
}
