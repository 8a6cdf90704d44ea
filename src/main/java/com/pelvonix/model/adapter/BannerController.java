/*
 * Runs an endless image slider: the constructor sets the slide interval and attaches the inner
 * pager adapter, and setBanners gives the adapter its list, refreshes it, sets one dot per banner
 * and starts playback. The adapter reports a very large page count and maps each page back onto
 * the list by modulo, so the slider can keep moving forward. Each page is an ImageView loaded
 * through ImageLoader with a placeholder and tagged with its banner data.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelvonix.R;
import com.pelvonix.model.bean.LoginBannerInfo;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.widget.banner.BannerAdapter;
import com.pelvonix.widget.banner.SliderBanner;

import java.util.List;

/**
 * 广告条control层
 */
public class BannerController {

	private SliderBanner banner;
	private Context context;
	private BannerPagerAdapter adapter;

	public BannerController(SliderBanner banner, Context context) {
		this.context = context;
		this.banner = banner;
		// The interval is set once, before any data arrives, so later setBanners calls only
		// restart playback.
		this.banner.setTimeInterval(3500);

		adapter = new BannerPagerAdapter();
		banner.setAdapter(adapter);
	}

	/**
	 * The list must not be null, because banners.size() is called on it. An empty list leaves the
	 * adapter at 0 pages and 0 dots, but play() is still called.
	 */
	public void setBanners(List<LoginBannerInfo.LoginBannerData> banners) {

		adapter.setBanners(banners);
		adapter.notifyDataSetChanged();
		banner.setDotNum(banners.size());
		banner.play();

	}

	class BannerPagerAdapter extends BannerAdapter {
		private List<LoginBannerInfo.LoginBannerData> banners;

		public void setBanners(List<LoginBannerInfo.LoginBannerData> banners) {
			this.banners = banners;
		}

		public LoginBannerInfo.LoginBannerData getBanner(int pos) {
			// Page numbers wrap by modulo. With 3 banners, page 7 gives 7 % 3 = 1, the second
			// banner.
			return banners == null ? null : banners.get(pos % banners.size());
		}

		@Override
		public int getRealPosition(int position) {
			// Same modulo mapping as getBanner, but this returns 0 for a null or empty list
			// instead of dividing by zero.
			return banners == null || banners.size() == 0 ? 0 : position % banners.size();
		}

		@Override
		public int getCount() {
			// Once a non-empty list is set, this reports Integer.MAX_VALUE pages so the pager can
			// keep moving forward. Page numbers wrap back onto the real list by modulo.
			return banners == null || banners.isEmpty() ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public View createItemView(LayoutInflater inflater, int position) {
			final LoginBannerInfo.LoginBannerData bannerData = getBanner(position);
			ImageView imageView = new ImageView(context);
			imageView.setAdjustViewBounds(false);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			ImageLoader.loadImage(bannerData.getBanner_img(), imageView, R.mipmap.image_loading_process_banner);
			// The data is tagged on the view, so code that holds only the view can get its banner
			// back.
			imageView.setTag(bannerData);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

				}
			});
			return imageView;
		}
	}
}
