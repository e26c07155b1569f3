// Stand-in for swipemenulistview's SwipeMenuItem (the library is not served): one button of a swipe menu, an icon above a title.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuItem {

    private final LinearLayout mView;
    private final ImageView mIcon;
    private final TextView mTitle;
    private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;

    public SwipeMenuItem(Context context) {
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setGravity(Gravity.CENTER);
        mIcon = new ImageView(context);
        mIcon.setVisibility(View.GONE);
        mView.addView(mIcon);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setVisibility(View.GONE);
        mView.addView(mTitle);
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /** Shows the drawable resource at the given size above the title. */
    public void setIcon(int resId, ViewGroup.LayoutParams params) {
        mIcon.setImageResource(resId);
        mIcon.setLayoutParams(new LinearLayout.LayoutParams(params));
        mIcon.setVisibility(View.VISIBLE);
    }

    View getView() {
        return mView;
    }

    int getWidth() {
        return mWidth;
    }
}
