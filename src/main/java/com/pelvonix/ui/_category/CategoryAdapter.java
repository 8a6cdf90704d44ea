/*
 * Feeds a list of category entries into an expandable RecyclerView in which every row is a group
 * that can expand. setCategories stores the list and asks for a redraw. The base class then
 * requests group holders, each built from an inflated CategoryItemView. Binding hands each entry,
 * its expanded flag and its height to that view. The child-row callbacks throw, so the base class
 * must never ask for a non-expandable row.
 */
package com.pelvonix.ui._category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelvonix.R;
import com.pelvonix.model.bean.CategoryInfo;
import com.pelvonix.utils.ListUtils;
import com.pelvonix.widget.expandable.ExpandListenerHolder;
import com.pelvonix.widget.expandable.ExpandableViewHolder;

import java.util.List;

/**
 * 分类适配器
 *
 */
public class CategoryAdapter extends ExpandListenerHolder {

    private Context context;
    /**
     * Stays null until setCategories receives a list that ListUtils does not report as empty.
     */
    private List<CategoryInfo.CateGoryData> categories;

    public CategoryAdapter(Context context){
        this.context = context;
    }

    public void setCategories(List<CategoryInfo.CateGoryData> categories){
        // An empty update is ignored, so the earlier list stays on screen and the adapter cannot
        // be cleared this way.
        if(!ListUtils.isEmpty(categories)){
            this.categories = categories;
            notifyDataSetChanged();
        }
    }

    @Override
    protected boolean canExpandGroup(int position) {
        // Every position can expand, which is why the child-holder methods below are never meant
        // to run.
        return true;
    }

    protected CategoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The root of item_category_layout must be a CategoryItemView, or this cast throws
        // ClassCastException.
        CategoryItemView itemView = (CategoryItemView) LayoutInflater.from(context).inflate(R.layout.item_category_layout,parent,false);
        return new CategoryViewHolder(itemView);
    }

    @Override
    protected ExpandableViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent,viewType);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        throw  new RuntimeException("Unreachable cause we don't have nonexpandableitems");
    }

    protected void bindItem(CategoryViewHolder holder, boolean expanded, int itemHeight, int position) {
        // position indexes categories directly, so it relies on getItemCount reporting the same
        // list's size.
        holder.getExpandableItem().bind(categories.get(position), expanded, itemHeight);
    }

    @Override
    protected void bindGroup(ExpandableViewHolder holder, boolean expanded, int itemHeight,int position) {
        bindItem((CategoryViewHolder) holder,expanded,itemHeight,position);
    }

    @Override
    protected void onBindChildViewHolder(RecyclerView.ViewHolder vh, int childPosition) {
        throw  new RuntimeException("Unreachable cause we don't have nonexpandableitems");
    }

    @Override
    public int getItemCount() {
        // Reports the size of categories through ListUtils, so nothing is bound before a non-empty
        // list arrives.
        return ListUtils.size(categories);
    }
}
