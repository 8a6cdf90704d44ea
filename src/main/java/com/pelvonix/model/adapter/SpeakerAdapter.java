/*
 * Feeds the rows of the home page's vertical scrolling banner. createView inflates each row.
 * bindView sets the title text and a click listener that routes by click type: "2" opens goods
 * detail, "3" a web page, "4" search results, and "5" a goods list for two category ids. Types
 * "1", "6" and any other value do nothing.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.model.bean.HomeInfo;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._category.GoodsListActivity;
import com.pelvonix.ui._home.SearchResultActivity;
import com.pelvonix.ui.activity.WebViewActivity;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.widget.speaker.VerticalBannerAdapter;
import com.pelvonix.widget.speaker.VerticalBannerView;

import java.util.List;

public class SpeakerAdapter extends VerticalBannerAdapter<HomeInfo.SpeakerData> {

	private Context context;

	public SpeakerAdapter(Context context, List<HomeInfo.SpeakerData> data) {
		super(data);
		this.context = context;
	}

	@Override
	public View createView(VerticalBannerView parent) {
		View convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_speaker, parent, false);
		com.zhy.autolayout.utils.AutoUtils.autoSize(convertView);
		return convertView;
	}

	@Override
	public void bindView(View convertView, final HomeInfo.SpeakerData data) {
		// With no holder, the text view is looked up again on every bind.
		TextView speakText = (TextView) convertView.findViewById(R.id.text_item_home_speaker);
		speakText.setText(StringUtils.valueOf(data.getHorn_title()));
		speakText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap does nothing unless both the click type and its value are set.
				if (data.getHorn_click_type() != null && data.getHorn_clicktype_value() != null) {
					if (!data.getHorn_click_type().equals("1")) {
						if (data.getHorn_click_type().equals("2")) {
							context.startActivity(new Intent(context, GoodsDetailActivity.class)
									.putExtra("goods_id", data.getHorn_clicktype_value()));
						} else if (data.getHorn_click_type().equals("3")) {
							// The web page is opened with the banner title as its page title.
							context.startActivity(new Intent(context, WebViewActivity.class)
									.putExtra("title", data.getHorn_title())
									.putExtra("url", data.getHorn_clicktype_value()));
						} else if (data.getHorn_click_type().equals("4")) {
							context.startActivity(new Intent(context, SearchResultActivity.class)
									.putExtra("searchMsg", data.getHorn_clicktype_value()));
						} else if (data.getHorn_click_type().equals("5")) {
							// The value must hold exactly two ids. "12,34" gives main_id "12" and
							// sub_id "34". "12" and "12,34,56" give lengths 1 and 3, so nothing
							// opens. split also drops trailing empty parts, so "12," has length 1.
							String[] categoryIds = data.getHorn_clicktype_value().split(",");
							if (categoryIds.length == 2) {
								context.startActivity(new Intent(context, GoodsListActivity.class)
										.putExtra("main_id", categoryIds[0])
										.putExtra("sub_id", categoryIds[1]));
							}
						} else if (data.getHorn_click_type().equals("6")) {
						}
					}
				}
			}
		});
	}

}
