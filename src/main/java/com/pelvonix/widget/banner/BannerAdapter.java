/*
 * Serves as a base pager adapter whose pages are plain views: subclasses build each page in
 * createItemView, the adapter adds it to the container when created and removes it when destroyed,
 * and the view itself is the page key.
 */
package com.pelvonix.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BannerAdapter extends PagerAdapter {
    public abstract View createItemView(LayoutInflater layoutInflater, int position);

    /**
     * Returns the position unchanged; subclasses can override it to map a pager position to a data
     * index.
     */
    public int getRealPosition(int position) {
        return position;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = createItemView(LayoutInflater.from(container.getContext()), position);
        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View itemView = (View) object;
        container.removeView(itemView);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as its key.
        return view == object;
    }
}
