/*
 * Fills the home screen's featured list. Each row shows an image, note, name, tags and, when
 * present, a remaining-time text with its icon. Rows are replaced through setItems. Tapping the
 * image reads the item's click type and click value at click time and opens goods detail, a web
 * page, a search or a goods list. Some types do nothing.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.model.bean.HomeInfo.FeaturedData;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._category.GoodsListActivity;
import com.pelvonix.ui._home.SearchResultActivity;
import com.pelvonix.ui.activity.WebViewActivity;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFeaturedAdapter extends BaseAdapter{

	private Context context;

	private List<FeaturedData> items;

	private LayoutInflater inflater;

	public HomeFeaturedAdapter(Context context) {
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
		return getFeatured(i);
	}

	public FeaturedData getFeatured(int i){
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		FeaturedViewHolder holder;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.item_home_featured,viewGroup,false);
			holder = new FeaturedViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (FeaturedViewHolder) convertView.getTag();
		}
		// The image loads with the banner placeholder shown meanwhile.
		ImageLoader.loadImage(items.get(position).getImg(),holder.imagePic,
				R.mipmap.image_loading_process_banner);
		// fullCutView is filled from the note, noteView from home_goods_name, and discountView
		// from the tags.
		holder.fullCutView.setText(StringUtils.valueOf(items.get(position).getNote()));
		holder.noteView.setText(StringUtils.valueOf(items.get(position).getHome_goods_name()));
		holder.discountView.setText(StringUtils.valueOf(items.get(position).getTags()));
		// The time icon and text are hidden together when remaining_time is empty. Both are made
		// visible again in the other branch, so a recycled row does not keep them hidden.
		if(StringUtils.isEmpty(items.get(position).getRemaining_time())){
			holder.imageTime.setVisibility(View.GONE);
			holder.timeView.setVisibility(View.GONE);
		}else {
			holder.imageTime.setVisibility(View.VISIBLE);
			holder.timeView.setVisibility(View.VISIBLE);
			holder.timeView.setText(items.get(position).getRemaining_time());
		}
		holder.imagePic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields must be present for any action, even type "2", which itself uses
				// home_goods_id instead of the click value. The item is read at click time, so a
				// replaced list is indexed by the bound position.
				if(items.get(position).getClick_type() == null ||
						items.get(position).getClick_value() == null){
					return;
				}
				// Types "1" and "6", and any unlisted type, do nothing.
				if(items.get(position).getClick_type().equals("1")){
					//无操作
				}else if(items.get(position).getClick_type().equals("2")){
					//商品
					context.startActivity(new Intent(context, GoodsDetailActivity.class).
							putExtra("goods_id",items.get(position).getHome_goods_id()));
				}else if(items.get(position).getClick_type().equals("3")) {
					//链接
					context.startActivity(new Intent(context, WebViewActivity.class)
							.putExtra("title", items.get(position).getHome_goods_name())
							.putExtra("url", items.get(position).getClick_value()));
				}else if(items.get(position).getClick_type().equals("4")){
					//关键字
					context.startActivity(new Intent(context, SearchResultActivity.class)
							.putExtra("searchMsg", items.get(position).getClick_value()));
				}else if(items.get(position).getClick_type().equals("5")){
					//分类
					String[] cate = items.get(position).getClick_value().split(",");
					// Only a value with exactly two parts works. "12,34" opens main_id "12" with
					// sub_id "34". "12", "1,2,3" and "12," (split drops the trailing empty part,
					// leaving one part) do nothing.
					if(cate.length==2) {
						context.startActivity(new Intent(context, GoodsListActivity.class)
								.putExtra("main_id",cate[0]).putExtra("sub_id",cate[1]));
					}
				}else if(items.get(position).getClick_type().equals("6")){
				}
			}
		});
		com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
		return convertView;
	}

	/**
	 * Null or empty input is ignored and the old rows stay. Otherwise the caller's list is kept by
	 * reference. Nothing else appends to it.
	 */
	public void setItems(List<FeaturedData> items) {
		if(!ListUtils.isEmpty(items)){
			this.items = items;
			notifyDataSetChanged();
		}
	}

	class FeaturedViewHolder {
		private ImageView imagePic;
		private ImageView imageTime;
		private TextView fullCutView;
		private TextView discountView;
		private TextView noteView;
		private TextView timeView;
		public FeaturedViewHolder(View convertView) {
			imagePic = (ImageView) convertView.findViewById(R.id.image_item_home_featured_pic);
			imageTime = (ImageView) convertView.findViewById(R.id.image_item_home_featured_time);
			fullCutView = (TextView) convertView.findViewById(R.id.text_item_home_featured_fullcut);
			discountView = (TextView) convertView.findViewById(R.id.text_item_home_featured_discount);
			noteView = (TextView) convertView.findViewById(R.id.text_item_home_featured_note);
			timeView = (TextView) convertView.findViewById(R.id.text_item_home_featured_time);

		}
	}
}
