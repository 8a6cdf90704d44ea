/*
 * Lists the goods of one order, one row per item, showing its image, name, price, specification
 * and quantity. Rows are recycled through a holder stored in the view's tag, so the findViewById
 * lookups run only when a row is first inflated. setOrders swaps in a new list and refreshes the
 * view, but it ignores input that ListUtils.isEmpty rejects.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.model.bean.OrderGoodsData;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderGoodsAdapter extends BaseAdapter {

	private List<OrderGoodsData> orders;
	private Context context;
	private LayoutInflater inflater;

	public OrderGoodsAdapter(Context context) {
		this.context = context;
		// Starts with an empty list, so getCount returns 0 until setOrders supplies rows.
		this.orders = new ArrayList<OrderGoodsData>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return getOrder(position);
	}

	public OrderGoodsData getOrder(int position) {
		return orders.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderGoodsHolder holder = null;
		// A recycled row already carries its holder in its tag, so only new rows pay for inflation
		// and lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_ordergoods_layout, parent, false);
			holder = new OrderGoodsHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (OrderGoodsHolder) convertView.getTag();
		}

		ImageLoader.loadImage(orders.get(position).getImgUrl(), holder.image, R.mipmap.image_loading_process_square);

		holder.name.setText(StringUtils.valueOf(orders.get(position).getGoods_name()));

		holder.price.setText(StringUtils.valueOf(orders.get(position).getGoods_price()));

		// The label is built as the specification text, then the colon text, then the attribute
		// value. getGoods_attr() must not return null here.
		holder.spec.setText(context.getResources().getString(R.string.specification)
				.concat(context.getResources().getString(R.string.colon))
				.concat(StringUtils.valueOf(orders.get(position).getGoods_attr().getAttrValue())));
		holder.quantity.setText(context.getResources().getString(R.string.quantity)
				.concat(context.getResources().getString(R.string.colon))
				.concat(StringUtils.valueOf(orders.get(position).getGoods_number())));
		// Sizes are rescaled through the AutoLayout helper on every bind, after the texts are set.
		com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
		return convertView;
	}

	/**
	 * Empty input keeps the current rows, so this method cannot clear the list. The caller's list
	 * object is kept, not a copy of it.
	 */
	public void setOrders(List<OrderGoodsData> orders) {
		if (!ListUtils.isEmpty(orders)) {
			this.orders = orders;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 借用viewholder这个名词，更容易理解
	 */
	class OrderGoodsHolder {
		private ImageView image;
		private TextView name;
		private TextView price;
		private TextView spec;
		private TextView quantity;

		public OrderGoodsHolder(View view) {
			image = (ImageView) view.findViewById(R.id.image_item_ordergoods_pic);
			name = (TextView) view.findViewById(R.id.text_item_ordergoods_name);
			price = (TextView) view.findViewById(R.id.text_item_ordergoods_price);
			spec = (TextView) view.findViewById(R.id.text_item_ordergoods_guige);
			quantity = (TextView) view.findViewById(R.id.text_item_ordergoods_number);
		}
	}
}
