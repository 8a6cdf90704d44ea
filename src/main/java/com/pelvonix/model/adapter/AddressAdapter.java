/*
 * Fills a list of delivery addresses, one row per address, with consignee, phone and address text,
 * and a default label shown only on the default address. Rows are fed through setAddresses
 * (replace) or addAddresses (append). Each row's edit button opens AddressEditActivity for a
 * result. Its delete button asks for confirmation, then posts a delete request with the user's
 * token. A successful response drops that address from the list, refreshes the view, and tells the
 * OnEmptyListener when no rows are left. One shared progress dialog covers every pending delete.
 */
package com.pelvonix.model.adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelvonix.R;
import com.pelvonix.app.AppConstants;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.config.UserSession;
import com.pelvonix.model.bean.AddressData;
import com.pelvonix.model.bean.CommonMsgInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.net.RequestManager;
import com.pelvonix.ui._shopcart.AddressEditActivity;
import com.pelvonix.utils.DialogUtils;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressAdapter extends BaseAdapter {

    private Activity activity;

    /**
     * It is cancelable with the back key but not by touching outside it. It is shared by all
     * deletes, so the first response to arrive dismisses it, even while other requests are still
     * pending.
     */
    private ProgressDialog progressDialog;
    private LayoutInflater inflater;
    /**
     * This list is replaced by setAddresses, grown by addAddresses and shrunk by successful
     * deletes. getCount and every row read from it directly.
     */
    private List<AddressData> addresses;


    public AddressAdapter(Activity activity) {
        this.activity = activity;
        this.addresses = new ArrayList<>();
        inflater = LayoutInflater.from(activity);
        progressDialog = new ProgressDialog(activity);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(true);
    }

    @Override
    public int getCount() {
        return addresses.size();
    }

    @Override
    public Object getItem(int position) {
        return getAddress(position);
    }

    /**
     * A position outside 0..size-1 throws IndexOutOfBoundsException, as List.get does.
     */
    public AddressData getAddress(int position) {
        return addresses.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row index, so it changes for later rows whenever an earlier address
        // is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AddressViewHolder holder ;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_addressmanager_layout,parent,false);
            holder = new AddressViewHolder(convertView);
            convertView.setTag(holder);
        }else {
            holder= (AddressViewHolder) convertView.getTag();
        }
        holder.nameView.setText(StringUtils.valueOf(addresses.get(position).getConsignee()));
        //电话
        holder.phoneView.setText(StringUtils.valueOf(addresses.get(position).getMobile()));
        //设置是否是默认地址
        if (addresses.get(position).is_default()) {
            // The default address gets the visible label and the default_address string in front
            // of its text. Detail and address are then joined with no separator, so "Room 5" and
            // "Main St" become "Room 5Main St".
            holder.defaultView.setVisibility(View.VISIBLE);
            //地址
            holder.addressView.setText(activity.getResources().getString(R.string.default_address)
                    .concat(StringUtils.valueOf(addresses.get(position).getAddressDetail())).
                            concat(StringUtils.valueOf(addresses.get(position).getAddress())));
        } else {
            // The label must be hidden here too, because a recycled row may come from a default
            // address.
            holder.defaultView.setVisibility(View.GONE);
            //地址
            holder.addressView.setText(StringUtils.valueOf(addresses.get(position)
                    .getAddressDetail()).concat(StringUtils.valueOf(addresses.get(position).getAddress())));
        }

        // The AddressData travels as a Serializable extra under "address". The edit result comes
        // back to the activity's onActivityResult with REQUEST_CODE_ADDRESS, not to this adapter.
        holder.editView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("address", addresses.get(position));
                activity.startActivityForResult(new Intent(activity, AddressEditActivity.class)
                        .putExtras(bundle), AppConstants.REQUEST_CODE_ADDRESS);
            }
        });
        // The request is only sent after the user confirms. The cancel button has no listener and
        // just closes the dialog.
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(activity, null,
                        activity.getResources().getString(R.string.delete_address_tips),
						                            activity.getResources().getString(R.string.determine),
						                            new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
                                // The position was captured when the row was bound. deleteAddress
                                // reads the list at that index when the user confirms.
                                deleteAddress(position);
                            }
                        }, activity.getResources().getString(R.string.cancel), null);
            }
        });
        com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
        return convertView;
    }

    public void setOnEmptyListener(OnEmptyListener onEmptyListener) {
        this.onEmptyListener = onEmptyListener;
    }

    /**
     * This listener is optional. It is only called after a successful delete leaves the list at
     * zero rows, never from setAddresses or addAddresses.
     */
    private OnEmptyListener onEmptyListener;

    public interface OnEmptyListener {
        void onAddressListEmpty();
    }


    /**
     * A null or empty list is ignored, so the old rows stay on screen. Otherwise the caller's list
     * is kept by reference, and later appends and deletes change that same list.
     */
    public void setAddresses(List<AddressData> addresses){
        if(!ListUtils.isEmpty(addresses)){
            this.addresses = addresses;
            notifyDataSetChanged();
        }
    }

    /**
     * Null or empty input changes nothing. Otherwise the new items go after the current rows and
     * one refresh follows.
     */
    public void addAddresses(List<AddressData> addresses){
        if(!ListUtils.isEmpty(addresses)){
            this.addresses.addAll(addresses);
            notifyDataSetChanged();
        }
    }

    /**
     * 删除地址
     */
    private void deleteAddress(final int position) {
        // The show step is skipped when the dialog is already up for an earlier delete.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", UserSession.getCurrentUser().getToken());
        // The address is taken now and removed later as itself, since other deletes may have
        // shifted the rows by then.
        final AddressData address = addresses.get(position);
        params.put("addressId", address.getId());
        GsonRequest<CommonMsgInfo> mCommonMsgInfoGsonRequest = new GsonRequest<CommonMsgInfo>(
                ApiUrls.USER_ADDRESS_DELETE_URL,
                CommonMsgInfo.class,
                params,
                new Response.Listener<CommonMsgInfo>() {
                    @Override
                    public void onResponse(CommonMsgInfo data) {
                        progressDialog.dismiss();
                        // A null body, or any status other than "true" (in any case), leaves the
                        // row in place with no message beyond dismissing the dialog.
                        if (data == null || !data.getStatus().equalsIgnoreCase("true")){
                            return;
                        }
                        // The first list element equal to the captured address is removed, then
                        // the view is refreshed.
                        addresses.remove(address);
                        notifyDataSetChanged();
                        // This check runs after the removal, so it sees the new size. Deleting the
                        // last of one row calls the listener once.
                        if (onEmptyListener != null && addresses.size() <= 0) {
                            onEmptyListener.onAddressListEmpty();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressDialog.dismiss();
                    }
                }
        );
        Logger.d(activity.toString());
        RequestManager.addToRequestQueue(mCommonMsgInfoGsonRequest, activity);
    }

    /**
     * The holder caches the six lookups once per inflated row, so recycled rows skip findViewById.
     */
    class AddressViewHolder {
        private TextView nameView;
        private TextView phoneView;
        private TextView defaultView;
        private TextView addressView;
        private TextView editView;
        private TextView deleteView;
        public AddressViewHolder(View convertView) {
            nameView = (TextView) convertView.findViewById(R.id.text_item_addressmanager_name);
            phoneView = (TextView) convertView.findViewById(R.id.text_item_addressmanager_phone);
            defaultView = (TextView) convertView.findViewById(R.id.text_item_addressmanager_default);
            addressView = (TextView) convertView.findViewById(R.id.text_item_addressmanager_address);
            editView = (TextView) convertView.findViewById(R.id.text_item_addressmanager_edit);
            deleteView = (TextView) convertView.findViewById(R.id.text_item_addressmanager_detele);
        }
    }
}
