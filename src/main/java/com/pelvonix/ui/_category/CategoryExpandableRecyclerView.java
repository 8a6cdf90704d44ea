/*
 * Supplies the content rows of the expandable list: each row is a CategoryItemView inflated from
 * the category item layout and scaled for the screen by AutoUtils before it is returned.
 */
package com.pelvonix.ui._category;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelvonix.R;
import com.pelvonix.widget.expandable.ExpandableRecyclerView;
import com.zhy.autolayout.utils.AutoUtils;

public class CategoryExpandableRecyclerView extends ExpandableRecyclerView {

    public CategoryExpandableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View createContentView(Context context, ViewGroup parent) {
        return inflateItem(context, parent);
    }

    protected CategoryItemView inflateItem(Context context, ViewGroup parent) {
        // The cast requires the root of item_category_layout to be a CategoryItemView; inflating
        // with the parent but without attaching gives that root the layout params that
        // CategoryItemView.bind later changes.
        CategoryItemView itemView = (CategoryItemView) LayoutInflater.from(context).inflate(R.layout.item_category_layout, parent, false);
        AutoUtils.autoSize(itemView);
        return itemView;
    }

}
