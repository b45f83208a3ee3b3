/*
 * Lays children out left to right in rows, wrapping to a new row when the next child would pass
 * the available width. Within a row, each child after the first is pulled left by itemOverlap so
 * neighbours pile onto each other. Rows are separated by lineSpacing plus the tallest child of the
 * row before. onMeasure walks the children to size the layout, and onLayout walks them again to
 * place each child using the sizes measured there; both skip GONE children.
 */
package com.hi99520.jiaoyou.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.hi99520.jiaoyou.android.R;

public class PileLayout extends ViewGroup {

    /**
     * Pixels added between rows, read from pileLineSpacing.
     */
    public float lineSpacing;
    /**
     * Pixels by which a child is shifted left over the previous one in its row, read from
     * pileOverlap.
     */
    public float itemOverlap;

    public PileLayout(Context context) {
        this(context, null, 0);
    }

    public PileLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PileLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        // Line spacing defaults to 4dp and overlap to 10dp.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PileLayout);
        lineSpacing = a.getDimension(R.styleable.PileLayout_pileLineSpacing, dpToPx(4));
        itemOverlap = a.getDimension(R.styleable.PileLayout_pileOverlap, dpToPx(10));
        // The TypedArray is recycled once both values are read, as the framework requires.
        a.recycle();
    }


    public float dpToPx(float dp) {
        // Converts using the current display density; for example, 10 dp becomes 30 px at density
        // 3.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        // Children added without params become squares of a third of the screen width minus 30 dp.
        // For example, 1080 px at density 3 gives (1080 - 90) / 3 = 330 px, with a 5 dp left
        // margin.
        int w = (int) (getResources().getDisplayMetrics().widthPixels - dpToPx(30)) / 3;

        MarginLayoutParams layoutParams = new MarginLayoutParams(w,w);
        layoutParams.leftMargin = (int) dpToPx(5);
        return layoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Params must be MarginLayoutParams, because onMeasure and onLayout cast every child's
        // params to that type and measureChildWithMargins needs them.
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    public LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    //确定子控件的位置
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int xPos = getPaddingLeft();
        int yPos = getPaddingTop();

        final int childCount = getChildCount();
        int lineMaxHeight = 0;
        for (int i = 0, cnt = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // The wrap test compares xPos, which already has the overlap subtracted after the
            // previous child, plus this width and the right padding, against the full width.
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            //换行
            if (xPos + childWidth + getPaddingRight() > width) {
                yPos = (int) (yPos + (lineMaxHeight + lineSpacing));
                xPos = getPaddingLeft();
                lineMaxHeight = 0;
                cnt = 0;
            }

            //布局childView
            child.layout(xPos + lp.leftMargin,
                    yPos + lp.topMargin,
                    xPos + lp.leftMargin + child.getMeasuredWidth(),
                    yPos + lp.topMargin + child.getMeasuredHeight());

            xPos = xPos + childWidth;
            int h = lp.topMargin + child.getMeasuredHeight() + lp.bottomMargin;
            // cnt counts children in the current row and resets on wrap; after each child the next
            // position is pulled back by itemOverlap unless cnt equals childCount - 1.
            if ((cnt++) != (childCount - 1)) {
                xPos = (int) (xPos - itemOverlap);
            }

            // Tracks the tallest child in the row, so the next wrap moves down by that height plus
            // lineSpacing.
            lineMaxHeight = Math.max(lineMaxHeight, h);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure sets a provisional size; the code below computes the real one and sets
        // it at the end.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int suggestSelfWidth = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int suggestSelfHeight = MeasureSpec.getSize(heightMeasureSpec);
        int selfWidth = 0;
        int selfHeight = 0;

        int xPos = 0;
        int lineMaxHeight = 0;

        final int childCount = getChildCount();
        for (int i = 0, cnt = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // When the last child is GONE, the current row is added to the totals here,
                // because the last-child check further down is never reached.
                if (i == childCount - 1) {
                    selfHeight += lineMaxHeight;
                    selfWidth = Math.max(selfWidth, xPos);
                }

                continue;
            }

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;

            // For example, with 300 px available, 100 px children and 10 px overlap, the row grows
            // to 100, 190 and 280. The fourth child gives 280 + 100 - 10 = 370 > 300, so it starts
            // a new row and 280 becomes a row width.
            if (xPos + childWidth - (cnt > 0 ? itemOverlap : 0) > suggestSelfWidth - getPaddingLeft() - getPaddingRight()) {
                selfWidth = Math.max(selfWidth, xPos);
                selfHeight = (int) (selfHeight + (lineMaxHeight + lineSpacing));
                // The wrapping child opens the new row, so its own width and height seed the row
                // totals.
                xPos = childWidth;
                lineMaxHeight = h;

                cnt = 0;
            } else {
                xPos = cnt > 0 ? (int) (xPos + childWidth - itemOverlap) : xPos + childWidth;
                lineMaxHeight = Math.max(lineMaxHeight, h);
            }

            // The last child closes the final row, whose width and height are not otherwise added
            // inside the loop.
            if (i == childCount - 1) {
                selfWidth = Math.max(xPos, selfWidth);
                selfHeight += lineMaxHeight;
            }

            cnt++;
        }

        // EXACTLY specs take the given size; otherwise the content size plus padding is used, so
        // an empty layout measures to its padding alone.
        if (widthMode != MeasureSpec.EXACTLY) {
            selfWidth = selfWidth + getPaddingLeft() + getPaddingRight();
        } else {
            selfWidth = suggestSelfWidth;
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            selfHeight = suggestSelfHeight;
        } else {
            selfHeight = selfHeight + getPaddingTop() + getPaddingBottom();
        }

        setMeasuredDimension(selfWidth, selfHeight);

    }

}
