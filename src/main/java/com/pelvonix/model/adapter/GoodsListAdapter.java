/*
 * Fills a goods grid or list with one row per product: picture, shop price, market price and name.
 * Rows come from setGoods (replace) or addGoods (append). On each bind, a layout listener is
 * attached that waits for the picture's width and then sets its height to match.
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
import com.pelvonix.model.bean.GoodsListInfo.GoodsData;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

public class GoodsListAdapter extends BaseAdapter{

	private Context context;

	private List<GoodsData> goods;

	private LayoutInflater inflater;

	public GoodsListAdapter(Context context) {
		super();
		this.context = context;
		goods = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return goods.size();
	}

	@Override
	public Object getItem(int i) {
		return getGoods(i);
	}

	public GoodsData getGoods(int i){
		return goods.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup viewGroup) {
		GoodsViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_goodslist_layout,viewGroup,false);
			holder = new GoodsViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (GoodsViewHolder) convertView.getTag();
		}
		// On a newly inflated row this logs 0, because the view has not been measured yet.
		Logger.d("pic-height--->>>11111111111>>>>>>" + holder.picView.getWidth());
		final GoodsViewHolder viewHolder = holder;
		// Make the picture square once its width is known
		holder.picView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// A new listener is added on every bind, including recycled rows, and each stays
				// registered until some layout pass reports a width above zero. For example, a
				// width of 320 sets the height to 320.
				int height = viewHolder.picView.getWidth();
				Logger.d("pic-height--->>>222222222222>>>>>>"+ height);
				if(height>0){
					ViewGroup.LayoutParams params = viewHolder.picView.getLayoutParams();
					params.height = height;
					viewHolder.picView.setLayoutParams(params);
					// Removing the listener after the first positive width stops it from running
					// again on every later layout.
					viewHolder.picView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}
			}
		});
		ImageLoader.getInstance().displayImage(goods.get(i).getImgUrl(),
				holder.picView, NestHomeApplication.getInstance().getDisplayOptions());
		holder.priceView.setText(StringUtils.valueOf(goods.get(i).getShop_price()));
		// Every occurrence of the renminbi string resource is removed from the market price text
		// before it is shown.
		holder.retailView.setText(StringUtils.valueOf(StringUtils.valueOf(goods.get(i).getMarket_price()).
				replace(context.getResources().getString(R.string.renminbi),"")));
		holder.nameView.setText(StringUtils.valueOf(goods.get(i).getName()));
		com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
		return convertView;
	}

	/**
	 * A null or empty list is ignored and the current goods stay. Otherwise the caller's list is
	 * kept by reference, and addGoods later appends into it.
	 */
	public void setGoods(List<GoodsData> goods) {
		if(!ListUtils.isEmpty(goods)){
			this.goods = goods;
			notifyDataSetChanged();
		}
	}

	/**
	 * Null or empty input changes nothing. Otherwise the items are appended and the view is
	 * refreshed once.
	 */
	public void addGoods(List<GoodsData> goods){
		if(!ListUtils.isEmpty(goods)) {
			this.goods.addAll(goods);
			notifyDataSetChanged();
		}
	}

	class GoodsViewHolder{
		private ImageView picView;
		private TextView priceView;
		private TextView retailView;
		private TextView nameView;
		private TextView rmbView;
		public GoodsViewHolder(View convertView) {
			picView = (ImageView) convertView.findViewById(R.id.image_item_goodslist_pic);
			priceView = (TextView) convertView.findViewById(R.id.text_item_goodslist_price);
			retailView = (TextView) convertView.findViewById(R.id.text_item_goodslist_retail);
			nameView = (TextView) convertView.findViewById(R.id.text_item_goodslist_name);
			rmbView = (TextView) convertView.findViewById(R.id.text_item_goodslist_remminbi);
		}
	}
}
