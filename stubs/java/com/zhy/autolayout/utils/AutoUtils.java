// Stand-in for zhy's AutoLayout (com.zhy.autolayout), which no registry serves. There is no
// scaling to the screen here, so views keep the sizes their layouts give them.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    /**
     * Fits a view inflated outside an auto layout (list rows, dialog content) to the screen. With
     * no screen scaling in this stand-in, the view keeps its layout sizes.
     */
    public static void autoSize(View view) {
    }
}
