/*
 * A frame that stacks a hidden ScrollView, holding a content view made by the subclass, under a
 * RecyclerView with a vertical linear layout. setAdapter gives the adapter the shared content view
 * and this frame as its expand listener before attaching it. onItemExpandChanged does nothing
 * here.
 */
package com.pelvonix.widget.expandable;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

public abstract class ExpandableRecyclerView<V extends View, EV extends Expandable<V>, EVH extends ExpandableViewHolder<V, EV>>
		extends FrameLayout implements ExpandListenerHolder.OnExpandListener {
	
	private V contentView;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;

	public ExpandableRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ScrollView scrollView = new ScrollView(context);
		// createContentView runs inside the superclass constructor, before the subclass's own
		// field initializers have run.
		contentView = createContentView(context, scrollView);
		scrollView.addView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		
		addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		// INVISIBLE keeps the scroll view laid out while hiding it.
		scrollView.setVisibility(View.INVISIBLE);
		
		LayoutParams recyclerLP = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		recyclerView = new RecyclerView(context);
		// Because the RecyclerView is added later, it draws above the scroll view.
		addView(recyclerView, recyclerLP);
		
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
	}

	/**
	 * The adapter fields are set before attaching, so they are in place when binding starts.
	 */
	public void setAdapter(ExpandListenerHolder<V, EV , EVH> adapter) {
		adapter.contentView = contentView;
		adapter.expandListener = this;
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	public void onItemExpandChanged(int index, View itemView) {
		
	}

	protected abstract V createContentView(Context context, ViewGroup container);

}
