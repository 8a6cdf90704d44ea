/*
 * Contract for an item that switches between expanded and collapsed views, holds content and
 * exposes a root container.
 */
package com.pelvonix.widget.expandable;

import android.view.View;

public interface Expandable<T extends View> {
	public void setExpanded(boolean expanded);
	public void setContent(T content);
	public View getExpandedStateView();
	public View getCollapsedStateView();
	public View getContainer();
}
