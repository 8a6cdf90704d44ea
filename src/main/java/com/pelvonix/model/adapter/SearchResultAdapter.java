/*
 * Shows goods search results, with image, shop price, market price and name. Rows are recycled
 * through a holder kept in the tag. Each bind adds a layout listener that makes the image square
 * once its width is known. setItems replaces the results and appendItems adds further pages, and
 * both ignore empty input.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.model.bean.SearchResultInfo;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseAdapter {

	private List<SearchResultInfo.SearchResultData> items;
	private Context context;
	private LayoutInflater inflater;

	public SearchResultAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<SearchResultInfo.SearchResultData>();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	public SearchResultInfo.SearchResultData getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchResultHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_goodslist_layout, parent, false);
			holder = new SearchResultHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SearchResultHolder) convertView.getTag();
		}

		// holder is reassigned above, so the anonymous listener needs this final copy to reach it.
		final SearchResultHolder current = holder;
		// 图片高度与宽度一致
		holder.image.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = current.image.getWidth();
				com.orhanobut.logger.Logger.d("pic-height--->>>222222222222>>>>>>" + height);
				// Width is 0 before the first layout pass, so the listener waits for a pass with a
				// real width. A width of 320 gives a height of 320.
				if (height > 0) {
					ViewGroup.LayoutParams para = current.image.getLayoutParams();
					para.height = height;
					current.image.setLayoutParams(para);
					// The listener removes itself once the height is set, so later layout passes
					// do not resize the image again.
					current.image.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		ImageLoader.getInstance().displayImage(items.get(position).getImgUrl(), holder.image, NestHomeApplication.getInstance().getDisplayOptions());


		holder.shopPrice.setText(StringUtils.valueOf(items.get(position).getShop_price()));

		// The currency text from R.string.renminbi is removed from the market price, leaving only
		// the number shown.
		holder.marketPrice.setText(StringUtils.valueOf(items.get(position).getMarket_price())
				.replace(context.getResources().getString(R.string.renminbi), ""));

		holder.nameText.setText(StringUtils.valueOf(items.get(position).getName()));
		com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
		return convertView;
	}

	/**
	 * Empty input keeps the current results. The caller's list object is kept as is, so
	 * appendItems later adds into it.
	 */
	public void setItems(List<SearchResultInfo.SearchResultData> items) {
		if (!ListUtils.isEmpty(items)) {
			this.items = items;
			this.notifyDataSetChanged();
		}
	}

	/**
	 * Appends to the current list, so after setItems the caller's list must support addAll.
	 */
	public void appendItems(List<SearchResultInfo.SearchResultData> items) {
		if (!ListUtils.isEmpty(items)) {
			this.items.addAll(items);
			this.notifyDataSetChanged();
		}
	}

	/**
	 * 借用viewholder这个名词，更容易理解
	 */
	class SearchResultHolder {
		private ImageView image;
		private TextView shopPrice;
		private TextView marketPrice;
		private TextView nameText;

		public SearchResultHolder(View view) {
			image = (ImageView) view.findViewById(R.id.image_item_goodslist_pic);
			shopPrice = (TextView) view.findViewById(R.id.text_item_goodslist_price);
			marketPrice = (TextView) view.findViewById(R.id.text_item_goodslist_retail);
			nameText = (TextView) view.findViewById(R.id.text_item_goodslist_name);
		}
	}
}
