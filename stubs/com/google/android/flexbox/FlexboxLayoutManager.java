// Stand-in for flexbox's FlexboxLayoutManager (flexbox is not served for support library 28's RecyclerView): rows that wrap left to right.
package com.google.android.flexbox;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the items out left to right in rows, starting a new row when the next item does not fit
 * (with {@link FlexWrap#WRAP}); each row hands its free space to the items' flex grow, or takes an
 * overflow from their flex shrink, within their min/max sizes. All items are laid out at once and
 * the list scrolls vertically.
 */
public class FlexboxLayoutManager extends RecyclerView.LayoutManager {

    private int mFlexWrap;
    private int mScrollOffset;
    private int mContentHeight;

    public FlexboxLayoutManager(Context context) {
    }

    /** Rows ({@link FlexDirection#ROW}) are the only direction laid out. */
    public void setFlexDirection(int flexDirection) {
    }

    public void setFlexWrap(int flexWrap) {
        mFlexWrap = flexWrap;
        requestLayout();
    }

    /** Items start at the left of each row ({@link JustifyContent#FLEX_START}), the only justification laid out. */
    public void setJustifyContent(int justifyContent) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop() - mScrollOffset;
        List<View> row = new ArrayList<>();
        int rowWidth = 0;
        for (int i = 0; i < state.getItemCount(); i++) {
            View child = recycler.getViewForPosition(i);
            addView(child);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            measureChildWithMargins(child, 0, 0);
            measure(child, lp, child.getMeasuredWidth());
            int width = outerWidth(child, lp);
            if (mFlexWrap == FlexWrap.WRAP && !row.isEmpty() && rowWidth + width > available) {
                top += layoutRow(row, top, available - rowWidth);
                row.clear();
                rowWidth = 0;
            }
            row.add(child);
            rowWidth += width;
        }
        if (!row.isEmpty()) {
            top += layoutRow(row, top, available - rowWidth);
        }
        mContentHeight = top + mScrollOffset + getPaddingBottom();
        int maxOffset = Math.max(0, mContentHeight - getHeight());
        if (mScrollOffset > maxOffset) {
            offsetChildrenVertical(mScrollOffset - maxOffset);
            mScrollOffset = maxOffset;
        }
    }

    /** Sizes the row's items to its free space, places them and returns the row's height. */
    private int layoutRow(List<View> row, int top, int free) {
        float grow = 0;
        float shrink = 0;
        for (View child : row) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            grow += lp.mFlexGrow;
            shrink += lp.mFlexShrink * child.getMeasuredWidth();
        }
        int height = 0;
        for (View child : row) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = child.getMeasuredWidth();
            if (free > 0 && grow > 0) {
                width += (int) (free * lp.mFlexGrow / grow);
            } else if (free < 0 && shrink > 0) {
                width += (int) (free * lp.mFlexShrink * width / shrink);
            }
            measure(child, lp, width);
            height = Math.max(height, outerHeight(child, lp));
        }
        int left = getPaddingLeft();
        for (View child : row) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int width = outerWidth(child, lp);
            int childHeight = outerHeight(child, lp);
            int childTop = lp.mAlignSelf == AlignItems.FLEX_END ? top + height - childHeight : top;
            layoutDecoratedWithMargins(child, left, childTop, left + width, childTop + childHeight);
            left += width;
        }
        return height;
    }

    /** Measures the child exactly at the given width and its height, both kept within its min/max sizes. */
    private static void measure(View child, LayoutParams lp, int width) {
        int w = Math.max(lp.mMinWidth, Math.min(width, lp.mMaxWidth));
        int h = Math.max(lp.mMinHeight, Math.min(child.getMeasuredHeight(), lp.mMaxHeight));
        if (w != child.getMeasuredWidth() || h != child.getMeasuredHeight()) {
            child.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        }
    }

    private int outerWidth(View child, LayoutParams lp) {
        return getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
    }

    private int outerHeight(View child, LayoutParams lp) {
        return getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int maxOffset = Math.max(0, mContentHeight - getHeight());
        int scrolled = Math.max(-mScrollOffset, Math.min(dy, maxOffset - mScrollOffset));
        offsetChildrenVertical(-scrolled);
        mScrollOffset += scrolled;
        return scrolled;
    }

    /** Item layout params carrying the flex settings that the layout above reads. */
    public static class LayoutParams extends RecyclerView.LayoutParams {

        private float mFlexGrow;
        private float mFlexShrink = 1f;
        /** -1: not set, the item sits at the top of its row. */
        private int mAlignSelf = -1;
        private int mMinWidth;
        private int mMinHeight;
        private int mMaxWidth = Integer.MAX_VALUE;
        private int mMaxHeight = Integer.MAX_VALUE;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public void setFlexGrow(float flexGrow) {
            mFlexGrow = flexGrow;
        }

        public void setFlexShrink(float flexShrink) {
            mFlexShrink = flexShrink;
        }

        public void setAlignSelf(int alignSelf) {
            mAlignSelf = alignSelf;
        }

        public void setMinWidth(int minWidth) {
            mMinWidth = minWidth;
        }

        public void setMinHeight(int minHeight) {
            mMinHeight = minHeight;
        }

        public void setMaxWidth(int maxWidth) {
            mMaxWidth = maxWidth;
        }

        public void setMaxHeight(int maxHeight) {
            mMaxHeight = maxHeight;
        }
    }
}
