/*
 * Fills the home screen's popular-category list, one image per entry. Tapping an image opens the
 * goods list for that entry's first and second category ids. Rows are replaced only through
 * setItems.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.pelvonix.R;
import com.pelvonix.model.bean.HomeInfo.PopularData;
import com.pelvonix.ui._category.GoodsListActivity;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePopularAdapter extends BaseAdapter{

	private Context context;

	private List<PopularData> items;

	private LayoutInflater inflater;

	public HomePopularAdapter(Context context) {
		super();
		this.context = context;
		items = new ArrayList<>();
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return getPopular(i);
	}

	public PopularData getPopular(int i){
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		PopularViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_home_popular,viewGroup,false);
			holder = new PopularViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (PopularViewHolder) convertView.getTag();
		}
		// The category image loads with the banner placeholder shown meanwhile.
		ImageLoader.loadImage(items.get(position).getHome_cat_img(),
				holder.imageView,R.mipmap.image_loading_process_banner);
		// The item is looked up when the tap happens, using the position bound here. Its
		// first_cat_id goes out as main_id and its second_cat_id as sub_id.
		holder.imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, GoodsListActivity.class)
						.putExtra("main_id",items.get(position).getFirst_cat_id())
						.putExtra("sub_id",items.get(position).getSecond_cat_id()));
			}
		});
		com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
		return convertView;
	}

	/**
	 * Null or empty input is ignored and the previous items stay. Otherwise the caller's list is
	 * kept by reference.
	 */
	public void setItems(List<PopularData> items) {
		if(!ListUtils.isEmpty(items)){
			this.items = items;
			notifyDataSetChanged();
		}
	}

	/**
	 * The holder caches the one image lookup per inflated row, so recycled rows reuse it.
	 */
	class PopularViewHolder {
		private ImageView imageView;
		public PopularViewHolder(View convertView) {
			imageView = (ImageView) convertView.findViewById(R.id.image_item_home_popular);
		}
	}
}
