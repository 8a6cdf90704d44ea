package com.pelvonix.widget.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adapter whose group rows open on a tap, one row at a time, and close on a second tap. An open
 * row grows to the height its expanded state needs, measured on the hidden content view that
 * ExpandableRecyclerView hands in; ExpandAnimations animates the change, and the expand listener
 * is told of it.
 */
public abstract class ExpandListenerHolder<V extends View, EV extends Expandable<V>, EVH extends ExpandableViewHolder<V, EV>>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnExpandListener {
        void onItemExpandChanged(int index, View itemView);
    }

    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * Set by ExpandableRecyclerView.setAdapter.
     */
    V contentView;
    OnExpandListener expandListener;

    private int expandedPosition = RecyclerView.NO_POSITION;
    private int expandedHeight;
    /**
     * A closed row's height as its layout gives it, read from the first group row created.
     */
    private int collapsedHeight;
    private boolean collapsedHeightRead;

    protected abstract boolean canExpandGroup(int position);

    protected abstract EVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    protected abstract RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    /**
     * @param itemHeight the row height to set: the closed height, or the measured open height
     */
    protected abstract void bindGroup(EVH holder, boolean expanded, int itemHeight, int position);

    protected abstract void onBindChildViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public int getItemViewType(int position) {
        return canExpandGroup(position) ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_GROUP) {
            return onCreateChildViewHolder(parent, viewType);
        }
        final EVH holder = onCreateGroupViewHolder(parent, viewType);
        if (!collapsedHeightRead) {
            collapsedHeight = holder.itemView.getLayoutParams().height;
            collapsedHeightRead = true;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    toggle(holder, position);
                }
            }
        });
        return holder;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) != TYPE_GROUP) {
            onBindChildViewHolder(holder, position);
            return;
        }
        EVH groupHolder = (EVH) holder;
        boolean expanded = position == expandedPosition;
        EV item = groupHolder.getExpandableItem();
        // A recycled row may still carry the end state of an earlier animation.
        View expandedView = item.getExpandedStateView();
        expandedView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
        expandedView.setTranslationY(0);
        expandedView.setVisibility(expanded ? View.VISIBLE : View.GONE);
        item.getCollapsedStateView().setVisibility(expanded ? View.GONE : View.VISIBLE);
        bindGroup(groupHolder, expanded, expanded ? expandedHeight : collapsedHeight, position);
    }

    private void toggle(EVH holder, int position) {
        EV item = holder.getExpandableItem();
        View container = item.getContainer();
        int currentHeight = container.getHeight();
        if (position == expandedPosition) {
            expandedPosition = RecyclerView.NO_POSITION;
            item.setExpanded(false);
            item.getCollapsedStateView().setVisibility(View.VISIBLE);
            container.getLayoutParams().height = collapsedHeight;
            container.requestLayout();
            ExpandAnimations.animateHeight(container, item.getExpandedStateView(), container, false,
                    currentHeight, collapsedHeight);
        } else {
            int previousPosition = expandedPosition;
            item.setContent(contentView);
            expandedHeight = Math.max(currentHeight, measureContentHeight(container.getWidth()));
            expandedPosition = position;
            if (previousPosition != RecyclerView.NO_POSITION) {
                notifyItemChanged(previousPosition);
            }
            item.setExpanded(true);
            item.getCollapsedStateView().setVisibility(View.GONE);
            container.getLayoutParams().height = expandedHeight;
            container.requestLayout();
            ExpandAnimations.animateHeight(container, item.getExpandedStateView(), container, true,
                    currentHeight, expandedHeight);
        }
        if (expandListener != null) {
            expandListener.onItemExpandChanged(position, container);
        }
    }

    /**
     * Height of the content view, filled by setContent, at the row's width.
     */
    private int measureContentHeight(int width) {
        contentView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return contentView.getMeasuredHeight();
    }
}
