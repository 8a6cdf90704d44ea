/*
 * Wraps an Expandable item as a RecyclerView row holder, using the item's container as the row's
 * view.
 */
package com.pelvonix.widget.expandable;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ExpandableViewHolder<V extends View, EV extends Expandable<V>> extends RecyclerView.ViewHolder {
	private EV expandableItem;
	public EV getExpandableItem() {
		return expandableItem;
	}

	public ExpandableViewHolder(EV expandableItem) {
		super(expandableItem.getContainer());
		this.expandableItem = expandableItem;
	}


}
