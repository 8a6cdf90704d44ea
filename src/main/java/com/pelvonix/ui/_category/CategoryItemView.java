/*
 * Draws one category row that switches between a collapsed state, a background image, and an
 * expanded state holding the category title and a grid of its subcategories. bind stores the
 * category and a fixed height and fills whichever state is current. The Expandable methods hand
 * the container and both state views to the list, while setExpanded and setContent refill them.
 * Each grid cell opens GoodsListActivity with the category id as main_id and either a subcategory
 * id or "0" as sub_id.
 */
package com.pelvonix.ui._category;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvonix.R;
import com.pelvonix.model.bean.CategoryInfo;
import com.pelvonix.utils.NestedGridView;
import com.pelvonix.utils.StringUtils;
import com.pelvonix.utils.ImageLoader;
import com.pelvonix.widget.expandable.Expandable;
import com.zhy.autolayout.AutoFrameLayout;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

public class CategoryItemView extends AutoFrameLayout implements Expandable<CategoryItemView> {

    /**
     * Set only by bind; setExpanded, setContent and every grid-cell click read it, so bind must
     * run before any of them.
     */
    private CategoryInfo.CateGoryData categoryData;
    private ImageView backgroundImage;
    private View expandedView;
    private TextView titleView;
    private NestedGridView subGrid;

    public CategoryItemView(Context context) {
        super(context);
    }

    public CategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        backgroundImage = (ImageView) findViewById(R.id.image_item_category_background);
        expandedView = findViewById(R.id.layout_item_category_collapsed);
        titleView = (TextView) findViewById(R.id.text_item_category_title);
        subGrid = (NestedGridView) findViewById(R.id.grid_item_category_sub);
    }

    /**
     * Works on the fields of v rather than this, and builds a new grid adapter on every call.
     */
    private void bindCategory(CategoryInfo.CateGoryData data, CategoryItemView v) {
        v.subGrid.setAdapter(new SubCategoryAdapter(v.getContext(), data.getChildren()));
        v.titleView.setText(data.getName());
    }

    public class SubCategoryAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        private List<CategoryInfo.ChildRen> children;

        /**
         * A null child list is replaced by an empty one, so the grid still shows the single
         * all-products cell.
         */
        public SubCategoryAdapter(Context context, List<CategoryInfo.ChildRen> children) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            if (children != null) {
                this.children = children;
            } else {
                this.children = new ArrayList<>();
            }
        }

        // one extra last cell that opens all products of the category
        @Override
        public int getCount() {
            // With three children getCount is 4: positions 0 to 2 are type 0 subcategory cells and
            // position 3 is the type 1 all-products cell.
            return children.size() + 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return position < children.size() ? 0 : 1;
        }

        @Override
        public Object getItem(int position) {
            return getChild(position);
        }

        public CategoryInfo.ChildRen getChild(int position) {
            return children.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final int viewType = getItemViewType(position);
            CategoryNameHolder holder;
            // Both view types use the same layout and holder, so a recycled view of either type
            // can serve any position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.childitem_category_layout, parent, false);
                holder = new CategoryNameHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CategoryNameHolder) convertView.getTag();
            }
            if (viewType == 0) {
                holder.nameView.setText(StringUtils.valueOf(children.get(position).getName()));
            } else {
                holder.nameView.setText(context.getResources().getString(R.string.all_products));
            }
            // A new listener is set on every call so the captured position and viewType match the
            // cell now shown, not the one the recycled view last held.
            holder.nameView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GoodsListActivity.class);
                    // main_id comes from the row's own categoryData, not from the subcategory.
                    intent.putExtra("main_id", StringUtils.valueOf(categoryData.getId()));
                    if (viewType == 0) {
                        intent.putExtra("sub_id", StringUtils.valueOf(children.get(position).getId()));
                    } else {
                        intent.putExtra("sub_id", "0");
                    }
                    context.startActivity(intent);
                }
            });
            // Scaling runs on every call, recycled views included.
            AutoUtils.autoSize(convertView);
            return convertView;
        }
    }

    static class CategoryNameHolder {
        public CategoryNameHolder(View v) {
            nameView = (TextView) v.findViewById(R.id.text_childitem_category_name);
        }

        private TextView nameView;
    }

    private void loadBackground(CategoryInfo.CateGoryData data) {
        ImageLoader.loadImage(data.getImage(), backgroundImage, R.mipmap.image_loading_process_banner);
    }

    @Override
    public View getContainer() {
        return this;
    }

    /**
     * The expanded state is represented by expandedView and the collapsed state by
     * backgroundImage. setContent toggles this same pair.
     */
    @Override
    public View getExpandedStateView() {
        return expandedView;
    }

    @Override
    public View getCollapsedStateView() {
        return backgroundImage;
    }

    /**
     * getLayoutParams is not null here because inflateItem inflates with the parent; the given
     * height is applied on every bind, replacing the WRAP_CONTENT that setContent may have set.
     */
    public void bind(CategoryInfo.CateGoryData data, boolean isExpanded, int itemHeight) {
        categoryData = data;
        if (isExpanded) {
            bindCategory(data, this);
        } else {
            loadBackground(data);
        }
        getLayoutParams().height = itemHeight;
    }

    @Override
    public void setExpanded(boolean expanded) {
        // Only refills the content for the new state; it changes neither visibility nor height.
        if (expanded) {
            bindCategory(categoryData, this);
        } else {
            loadBackground(categoryData);
        }
    }

    @Override
    public void setContent(CategoryItemView v) {
        v.expandedView.setVisibility(VISIBLE);
        v.backgroundImage.setVisibility(GONE);
        bindCategory(categoryData,v);
        // The height follows the expanded content instead of the fixed height set by bind.
        v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

}
