/*
 * Shows the signed-in user's server-side cart in a list and sends quantity changes and deletions
 * to the cart service. getView fills each recycled row from dataList and picks which controls show
 * from the row's buy state and stock strings. The row handlers change dataList in place. Quantity
 * and delete requests carry the session token and go through the shared request queue. On success
 * the row is updated or removed, the new cart count is posted on the default EventBus, and the
 * callback gets the whole list again when the affected row is selected.
 */
package com.pelvonix.model.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.listener.ShopCartCallback;
import com.pelvonix.model.bean.ShopCarData;
import com.pelvonix.model.bean.ShopCarDeleteInfo;
import com.pelvonix.model.bean.ShopCarNumber;
import com.pelvonix.model.bean.TotalInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.net.RequestManager;
import com.pelvonix.utils.DialogUtils;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopCarAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Optional; every call site checks it for null before passing it the whole list.
     */
    private ShopCartCallback changeListener;
    /**
     * Starts empty. setData swaps in the caller's own list object and getDataList returns it, so
     * the caller and the adapter share the same rows.
     */
    private List<ShopCarData> dataList;
    /**
     * Shown only around quantity updates. When the caller passes null, the constructor builds one
     * from the same context.
     */
    private ProgressDialog progressDialog;
    /**
     * Only read for rows whose buy state is neither "0" nor "1"; setEditMode redraws so those rows
     * switch controls.
     */
    private boolean editMode;

    public ShopCarAdapter(Context context, ProgressDialog progressDialog) {
        this.context = context;
        dataList = new ArrayList<>();
        inflater = LayoutInflater.from(this.context);
        if (progressDialog != null) {
            this.progressDialog = progressDialog;
        } else {
            this.progressDialog = DialogUtils.createProgressDialog(context);
        }
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return getShopCarData(position);
    }

    public ShopCarData getShopCarData(int position) {
        return dataList.get(position);
    }

    /**
     * Every position reports id 0, so rows are told apart by position only.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder h;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_shopcart_layout, parent, false);
            h = new ViewHolder(convertView);
            convertView.setTag(h);
        } else {
            h = (ViewHolder) convertView.getTag();
        }

        // The handlers below capture this position and read dataList again at click time, not this
        // object.
        final ShopCarData shopCarData = dataList.get(position);
        ImageLoader.loadImage(shopCarData.getImgUrl(), h.picture, R.mipmap.image_loading_process_square);// 加载图片
        h.nameText.setText(StringUtils.valueOf(shopCarData.getGoods_name()));
        // A null attribute passes null to StringUtils.valueOf, so the label still shows the
        // specification prefix and colon.
        h.normText.setText(context.getString(R.string.specification).concat(context.getString(R.string.colon)).concat(StringUtils.valueOf(shopCarData.getGoods_attr() == null ? null : shopCarData.getGoods_attr().getAttrValue())));
        h.priceText.setText(StringUtils.valueOf(shopCarData.getGoods_price()));
        h.numberText.setText(StringUtils.valueOf(shopCarData.getGoods_number()));
        // Every view that depends on buy state is reset to its default first, because a recycled
        // convertView keeps the visibility and button states left by the previous row.
        h.checkBox.setVisibility(View.INVISIBLE);
        h.remainingText.setVisibility(View.GONE);
        h.stateText.setVisibility(View.GONE);
        h.deleteButton.setVisibility(View.GONE);
        h.checkBox.setChecked(shopCarData.isSelect());
        h.addButton.setVisibility(View.GONE);
        h.numberText.setVisibility(View.GONE);
        h.lessButton.setVisibility(View.GONE);
        h.addButton.setEnabled(true);
        h.addButton.setSelected(false);
        h.lessButton.setEnabled(true);
        h.lessButton.setSelected(false);
        // States "0" and "1" count as purchasable and get the checkbox and quantity controls.
        // getBuyState must not be null, because equals is called on it.
        if (shopCarData.getBuyState().equals("0") || shopCarData.getBuyState().equals("1")) {

            h.checkBox.setVisibility(View.VISIBLE);
            h.addButton.setVisibility(View.VISIBLE);
            h.numberText.setVisibility(View.VISIBLE);
            h.lessButton.setVisibility(View.VISIBLE);
            // A missing attribute, an empty product number or "0" marks the row sold out, while
            // the quantity controls set just above stay visible.
            if (shopCarData.getGoods_attr() == null || StringUtils.isEmpty(shopCarData.getGoods_attr().getProductNumber()) || shopCarData.getGoods_attr().getProductNumber().equals("0")) {
                h.stateText.setVisibility(View.VISIBLE);
                h.stateText.setText(context.getResources().getString(R.string.text_lines).concat(context.getResources().getString(R.string.sold_out)).concat(context.getResources().getString(R.string.text_lines)));

            } else if (!StringUtils.isEmpty(shopCarData.getOnlyGoodNumber()) && TextUtils.isDigitsOnly(shopCarData.getOnlyGoodNumber())) {
                // The per-item count is used only when it is all digits. For example, with product
                // number 5, a count of 2 or of 10 shows the remaining label and a count of 4 does
                // not. The product number is parsed here, so it must be numeric too.
                int number = Integer.parseInt(shopCarData.getOnlyGoodNumber());
                // Show the remaining count when stock is low or exceeds the product number
                if (number <= 3 || number > Integer.parseInt(shopCarData.getGoods_attr().getProductNumber())) {
                    h.remainingText.setVisibility(View.VISIBLE);
                    h.remainingText.setText(context.getString(R.string.text_lines).concat(context.getString(R.string.remaining)).concat(shopCarData.getOnlyGoodNumber()).concat(context.getString(R.string.clothes)).concat(context.getString(R.string.text_lines)));
                }
            }

        } else {
            // Any other state shows the state label. Only "2" and "3" set its text below.
            h.stateText.setVisibility(View.VISIBLE);

            // When editMode is false, an unavailable row offers delete. When it is true, the row
            // offers a checkbox instead.
            if (!editMode) {
                h.deleteButton.setVisibility(View.VISIBLE);
            } else {
                h.checkBox.setVisibility(View.VISIBLE);
            }
            if (shopCarData.getBuyState().equals("2")) {
                h.stateText.setText(context.getResources().getString(R.string.text_lines).concat(context.getResources().getString(R.string.sold_out)).concat(context.getResources().getString(R.string.text_lines)));

            } else if (shopCarData.getBuyState().equals("3")) {
                h.stateText.setText(context.getResources().getString(R.string.text_lines).concat(context.getResources().getString(R.string.off_the_shelf)).concat(context.getResources().getString(R.string.text_lines)));
            }
        }

        // Listeners are replaced on every bind so they refer to this row's position and holder,
        // not those of the row this view last showed.
        h.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The CheckBox has already toggled itself when onClick runs, so its new state is
                // copied into the model before the list goes to the callback.
                dataList.get(position).setSelect(h.checkBox.isChecked());
                if (changeListener != null) {
                    changeListener.onShopCartLoaded(dataList);
                }
            }
        });
        h.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The count only increases while the new value stays within the product number.
                // For example, with product number 5 and count 5, the new value 6 is rejected and
                // no request is sent. A row with no attribute is sold out and gets none. parseInt
                // throws if either string is not numeric.
                if (dataList.get(position).getGoods_attr() == null) {
                    return;
                }
                int total = Integer.parseInt(dataList.get(position).getGoods_attr().getProductNumber());
                int number = Integer.parseInt(dataList.get(position).getGoods_number()) + 1;
                if (number <= total) {
                    updateGoodsNumber(h, position, number);
                }
            }
        });
        h.lessButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A count of 1 gives 0, which is rejected, so a row can only leave the cart
                // through delete.
                int number = Integer.parseInt(dataList.get(position).getGoods_number()) - 1;
                if (number >= 1) {
                    updateGoodsNumber(h, position, number);
                }
            }
        });
        h.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only visible on unavailable rows outside edit mode, per the branch above.
                deleteItem(position);
            }
        });

        // Scales the row's sizes with the AutoLayout library on every bind, recycled views
        // included.
        com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);

        return convertView;
    }

    /**
     * Sends the new count for the row's rec id. The model and the shown count change only after a
     * response whose status is "true", so on error only the progress dialog is hidden. The holder
     * is the one bound at click time, so the count text is written straight into that view.
     */
    private void updateGoodsNumber(final ViewHolder h, final int position, final int number) {

        showProgress();
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("recId", dataList.get(position).getRec_id());
        params.put("goodsNumber", String.valueOf(number));

        GsonRequest<TotalInfo> request = new GsonRequest<>(ApiUrls.SHOPPING_CART_UPDATE_URL, TotalInfo.class, params, new Response.Listener<TotalInfo>() {
            @Override
            public void onResponse(TotalInfo totalInfo) {
                hideProgress();
                // The status string is compared without regard to case. A null status would throw
                // here.
                if (totalInfo != null && totalInfo.getStatus().equalsIgnoreCase("true")) {
                    dataList.get(position).setGoods_number(String.valueOf(number));
                    h.numberText.setText(String.valueOf(number));
                    // Button states follow the confirmed count: less turns off at 1, and add turns
                    // off once the count reaches the product number. For example, product number 3
                    // and count 3 disable add. The product number must parse here because add only
                    // runs when an attribute exists.
                    if (number > 1) {
                        h.lessButton.setEnabled(true);
                        h.lessButton.setSelected(false);
                    } else {
                        h.lessButton.setEnabled(false);
                        h.lessButton.setSelected(true);
                    }
                    if (number < Integer.parseInt(dataList.get(position).getGoods_attr().getProductNumber())) {
                        h.addButton.setEnabled(true);
                        h.addButton.setSelected(false);
                    } else {
                        h.addButton.setEnabled(false);
                        h.addButton.setSelected(true);
                    }
                    // Only a selected row's change is reported, and the callback gets the whole
                    // list, not the single row.
                    if (changeListener != null && dataList.get(position).isSelect()) {
                        changeListener.onShopCartLoaded(dataList);
                    }

                    // Subscribers to ShopCarNumber get the count returned by the server, not one
                    // worked out from dataList.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ShopCarNumber(totalInfo.getData().getReal_goods_count()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
            }
        });

        com.orhanobut.logger.Logger.d("mContext.toString()--->" + context.toString());
        RequestManager.addToRequestQueue(request, context);

    }

    /**
     * Deletes the row on the server by rec id. The local list changes only when the response
     * status is "true", and no progress dialog is shown for this request.
     */
    private void deleteItem(final int position) {

        // The row is taken now and removed later as itself, since other deletes may have shifted
        // the rows by then.
        final ShopCarData item = dataList.get(position);
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getCurrentUser().getToken());
        params.put("recId", item.getRec_id());

        GsonRequest<ShopCarDeleteInfo> request = new GsonRequest<>(ApiUrls.SHOPPING_CART_DELETE_URL, ShopCarDeleteInfo.class, params, new Response.Listener<ShopCarDeleteInfo>() {
            @Override
            public void onResponse(ShopCarDeleteInfo deleteInfo) {
                if (deleteInfo != null && deleteInfo.getStatus().equalsIgnoreCase("true")) {
                    // The cart count posted here comes from the delete response's nested cart
                    // number.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new ShopCarNumber(deleteInfo.getData().getCart_number().getCat_number()));
                    // The row is removed before the callback, so the total and the selection
                    // leave it out.
                    dataList.remove(item);
                    notifyDataSetChanged();
                    // isSelect is read from the removed object itself, so a selected row still
                    // triggers the callback after it has left the list.
                    if (changeListener != null && item.isSelect()) {
                        changeListener.onShopCartLoaded(dataList);
                    }


                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        com.orhanobut.logger.Logger.d("mContext.toString()--->" + context.toString());
        RequestManager.addToRequestQueue(request, context);

    }

    public List<ShopCarData> getDataList() {
        return dataList;
    }

    /**
     * Appends to the current rows; null or empty input is ignored and causes no redraw.
     */
    public void addData(List<ShopCarData> dataList) {
        if (!ListUtils.isEmpty(dataList)) {
            this.dataList.addAll(dataList);
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input leaves the current rows and does not redraw; otherwise the given list
     * object itself becomes dataList.
     */
    public void setData(List<ShopCarData> dataList) {
        if (!ListUtils.isEmpty(dataList)) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }
    }

    /**
     * Redraws all rows because unavailable rows switch between the delete button and the checkbox.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Sets every row's flag, then redraws, then sends the whole list to the callback once, if one
     * is set.
     */
    public void setAllChecked(boolean checked) {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelect(checked);
        }
        notifyDataSetChanged();
        if (null != changeListener)
            changeListener.onShopCartLoaded(dataList);
    }

    /**
     * Checking isShowing first makes repeated show and hide calls do nothing extra.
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

    public void setChangeListener(ShopCartCallback changeListener) {
        this.changeListener = changeListener;
    }

    /**
     * Holds the row's child views, found once per inflated row and reused through the view tag.
     */
    class ViewHolder {

        private CheckBox checkBox;
        private FrameLayout picGroup;
        private ImageView picture;
        private TextView remainingText;
        private TextView stateText;
        private TextView nameText;
        private TextView normText;
        private TextView priceText;

        private ImageView addButton;
        private TextView numberText;
        private ImageView lessButton;
        private ImageView deleteButton;

        public ViewHolder(View root) {
            checkBox = (CheckBox) root.findViewById(R.id.checkbox_item_shopcart_select);
            picGroup = (FrameLayout) root.findViewById(R.id.layout_item_shopcart_picgroup);
            picture = (ImageView) root.findViewById(R.id.image_item_shopcart_pic);
            remainingText = (TextView) root.findViewById(R.id.text_item_shopcart_remaining);
            stateText = (TextView) root.findViewById(R.id.text_item_shopcart_state);
            nameText = (TextView) root.findViewById(R.id.text_item_shopcart_name);
            normText = (TextView) root.findViewById(R.id.text_item_shopcart_norm);
            priceText = (TextView) root.findViewById(R.id.text_item_shopcart_price);
            addButton = (ImageView) root.findViewById(R.id.image_item_shopcart_add);
            lessButton = (ImageView) root.findViewById(R.id.image_item_shopcart_less);
            numberText = (TextView) root.findViewById(R.id.text_item_shopcart_number);
            deleteButton = (ImageView) root.findViewById(R.id.image_item_shopcart_delete);
        }
    }
}
