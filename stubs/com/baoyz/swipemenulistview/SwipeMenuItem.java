// Replacement for the swipe menu list library, which no registry here serves: one button of a
// row's menu, drawn by SwipeMenuListView.
package com.baoyz.swipemenulistview;

import android.content.Context;

public class SwipeMenuItem {
    int mBackground;
    int mIcon;
    int mWidth;

    public SwipeMenuItem(Context context) {
    }

    public void setBackground(int resId) {
        mBackground = resId;
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public void setWidth(int width) {
        mWidth = width;
    }
}
