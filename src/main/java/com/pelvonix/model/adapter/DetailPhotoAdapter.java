/*
 * Pages through product pictures in a ViewPager, one full-stretch ImageView per picture, loading
 * each picture's thumb URL with the application's shared display options. Each created ImageView
 * is itself the page key, so the view is what gets matched and removed.
 */
package com.pelvonix.model.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelvonix.app.NestHomeApplication;
import com.pelvonix.model.bean.PicturesInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DetailPhotoAdapter extends PagerAdapter {

    private Context context;
    private List<PicturesInfo> pictures;

    public DetailPhotoAdapter(Context context, List<PicturesInfo> pictures) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 and the pager shows no pages.
        if (pictures == null) {
            this.pictures = new ArrayList<>();
        } else {
            this.pictures = pictures;
        }
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // This works because instantiateItem returns the ImageView itself as the page object.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(context);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image loads asynchronously into the view. The view is added to the container before
        // it is returned, as PagerAdapter requires.
        ImageLoader.getInstance().displayImage(pictures.get(position).getThumb(), view, NestHomeApplication.getInstance().getDisplayOptions());
        container.addView(view);
        return view;
    }
}
