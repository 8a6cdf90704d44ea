/*
 * Uses CategoryItemView for both of the base holder's view types and runs AutoUtils.autoSize on it
 * when built.
 */
package com.pelvonix.ui._category;

import com.pelvonix.widget.expandable.ExpandableViewHolder;

/**
 * 分类视图持有者
 *
 */
public class CategoryViewHolder extends ExpandableViewHolder<CategoryItemView,CategoryItemView> {

    public CategoryViewHolder(CategoryItemView itemView) {
        super(itemView);
        com.zhy.autolayout.utils.AutoUtils.autoSize(itemView);
    }

}
