/*
 * Adds nothing to NoScrollGridView but a name; with only the attribute constructor, it is meant to
 * be inflated from XML.
 */
package com.pelvonix.utils;

import android.content.Context;
import android.util.AttributeSet;

import com.pelvonix.widget.NoScrollGridView;

/**
 * 展开全部行高度的GridView，用于ScrollView内（即NoScrollGridView）
 */
public class NestedGridView extends NoScrollGridView {

    public NestedGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
