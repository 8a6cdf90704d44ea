/*
 * Drives a SliderBanner on the home screen. It sets the banner's interval, attaches an inner
 * adapter, and, when banners arrive, stores them, sets one dot per banner and starts playing. The
 * adapter reports a huge page count and folds each page position back onto the real list with a
 * modulo, so paging can keep going forward. Each page is an ImageView. Tapping it opens a screen
 * chosen by the banner's click type.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.pelvonix.R;
import com.pelvonix.model.bean.HomeInfo.BannerData;
import com.pelvonix.ui._category.GoodsDetailActivity;
import com.pelvonix.ui._category.GoodsListActivity;
import com.pelvonix.ui._home.SearchResultActivity;
import com.pelvonix.ui.activity.WebViewActivity;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.widget.banner.BannerAdapter;
import com.pelvonix.widget.banner.SliderBanner;

import java.util.List;

public class HomeBannerController {
    private Context context;
    private SliderBanner banner;
    private HomeBannerAdapter adapter;

    public HomeBannerController(SliderBanner banner,Context context) {
        this.context = context;
        this.banner = banner;
        this.banner.setTimeInterval(3500);
        adapter = new HomeBannerAdapter();
        this.banner.setAdapter(adapter);
    }

    /**
     * The data must be stored and the adapter notified before the dot count is set and play
     * starts, so the banner plays over the new pages. The list is kept by reference.
     */
    public void setBanners(List<BannerData> banners){
        adapter.setBannerData(banners);
        adapter.notifyDataSetChanged();
        this.banner.setDotNum(banners.size());
        this.banner.play();
    }

    private class HomeBannerAdapter extends BannerAdapter {

        private List<BannerData> banners;

        public void setBannerData(List<BannerData> banners){
            this.banners = banners;
        }

        /**
         * Any page position maps into the list with a modulo. With 3 banners, position 7 gives 7 %
         * 3 = 1.
         */
        public BannerData getBanner(int realPosition) {
            return banners == null ? null : banners.get(realPosition % banners.size());
        }

        // Effectively endless so the banner can keep looping; no pages for an empty list
        @Override
        public int getCount() {
            return banners == null || banners.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public int getRealPosition(int position) {
            // With 4 banners, position 10 gives 2. A null or empty list gives 0.
            return (banners == null || banners.size() == 0) ? 0 : position % banners.size();
        }

        @Override
        public View createItemView(LayoutInflater layoutInflater, int position) {
            // The position may be far past the list size; getBanner folds it back with the modulo.
            final BannerData bannerData = getBanner(position);
            ImageView view = new ImageView(context);
            view.setAdjustViewBounds(false);
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder image shows while act_img loads.
            ImageLoader.loadImage(bannerData.getAct_img(),view,R.mipmap.image_loading_process_banner);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click type is compared as a string. "2" opens goods detail with
                    // goods_id. "3" opens a web page with act_name as title and act_url. "4"
                    // searches act keywords. "5" opens the goods list for catId with sub_id "0".
                    // "1", "6" and any other value do nothing.
                    if(bannerData.getClick_type().equals("1")){
                        //无效
                    }else if(bannerData.getClick_type().equals("2")){
                        //商品
                        context.startActivity(new Intent(context, GoodsDetailActivity.class)
                                .putExtra("goods_id",bannerData.getGoods_id()));
                    }else if(bannerData.getClick_type().equals("3")){
                        //链接
                        context.startActivity(new Intent(context, WebViewActivity.class)
                                .putExtra("title",bannerData.getAct_name())
                                .putExtra("url",bannerData.getAct_url()));
                    }else if(bannerData.getClick_type().equals("4")){
                        //关键词
                        context.startActivity(new Intent(context,
                                SearchResultActivity.class)
                                .putExtra("searchMsg",bannerData.getKeywords()));
                    }else if(bannerData.getClick_type().equals("5")){
                        //分类
                        context.startActivity(new Intent(context,GoodsListActivity.class)
                                .putExtra("main_id",bannerData.getCatId()).putExtra("sub_id","0"));
                    }else if(bannerData.getClick_type().equals("6")){

                    }
                }
            });
            return view;
        }
    }
}
