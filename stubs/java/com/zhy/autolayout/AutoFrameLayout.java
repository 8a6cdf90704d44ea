// Stand-in for zhy's AutoLayout (com.zhy.autolayout), which no registry serves. Here it is a
// plain FrameLayout: sizes are used as the layout gives them, with no scaling to the screen.
package com.zhy.autolayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoFrameLayout extends FrameLayout {

    public AutoFrameLayout(Context context) {
        super(context);
    }

    public AutoFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
