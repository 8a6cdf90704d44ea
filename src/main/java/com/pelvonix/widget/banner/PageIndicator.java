/*
 * Defines an indicator that takes a page count and a selected page and reports its current index
 * and total.
 */
package com.pelvonix.widget.banner;

public interface PageIndicator {
    void setNum(int num);

    void setSelected(int current);

    int getCurrentIndex();

    int getTotal();
}
