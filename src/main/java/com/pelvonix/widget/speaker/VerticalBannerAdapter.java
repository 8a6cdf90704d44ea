/*
 * Supplies the items and views for a vertical banner. Subclasses create and bind the views. A
 * single listener, set from package code, is told when setItems replaces the data.
 */
package com.pelvonix.widget.speaker;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class VerticalBannerAdapter<T> {

    interface DataChangeListener{
        void onDataChanged();
    }

    private DataChangeListener changeListener;
    private List<T> items;

    public VerticalBannerAdapter(List<T> dataList){
    	this.items = dataList;
    	// The list constructor rejects a null or empty list.
    	if(items == null || items.isEmpty()) {
    		throw new RuntimeException("nothing to show");
    	}
    }

    /**
     * The array constructor copies the array into a mutable list and does not reject an empty
     * array.
     */
    public VerticalBannerAdapter(T[] data) {
    	this.items = new ArrayList<T>(Arrays.asList(data));
    }
    
    public void setItems(List<T> items) {
    	this.items = items;
    	notifyDataChanged();
    }

    void setChangeListener(DataChangeListener listener) {
        this.changeListener = listener;
    }

    public int getCount(){
        // setItems can store null, so this returns 0 in that case.
        return items == null ? 0:items.size();
    }

    void notifyDataChanged(){
        // Before the adapter is attached to a banner view there is no listener to tell.
        if (changeListener != null) {
            changeListener.onDataChanged();
        }
    }

    public T getItem(int position){
        // Throws for an index outside the list, for example when position equals getCount().
        return items.get(position);
    }

    public abstract View createView(VerticalBannerView container);
    public abstract void bindView(View view,T item);

}
