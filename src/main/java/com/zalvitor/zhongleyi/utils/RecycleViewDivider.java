/*
 * Draws a solid divider of a fixed thickness between RecyclerView rows. getItemOffsets reserves
 * that many pixels below each child, or to its right. onDraw then paints a rectangle in exactly
 * that gap, after each child's margin. Both methods check the same orientation, so the space
 * reserved and the space painted stay in step.
 */
package com.zalvitor.zhongleyi.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * RecyclerView分隔线
 * orientation 为 LinearLayoutManager.HORIZONTAL 时在每个条目下方画横线,VERTICAL 时在右侧画竖线
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {

    /**
     * This is compared only with LinearLayoutManager.HORIZONTAL. Any other value gives a vertical
     * divider on the right side.
     */
    private int mOrientation;
    /**
     * This is the thickness in pixels. It is used both as the reserved offset and as the painted
     * width or height.
     */
    private int mDividerHeight;
    private Paint mPaint;

    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mOrientation == LinearLayoutManager.HORIZONTAL) {
            // Reserves room below every item, including the last one.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == LinearLayoutManager.HORIZONTAL) {
                // The divider starts after the child's bottom margin. For example, with a bottom
                // of 100, a margin of 4 and a thickness of 2, the line covers y 104 to 106.
                int top = child.getBottom() + params.bottomMargin;
                c.drawRect(child.getLeft(), top, child.getRight(), top + mDividerHeight, mPaint);
            } else {
                // This is the same idea along x. A child whose right edge is 300 with no margin
                // and a thickness of 2 gets a line from x 300 to 302.
                int left = child.getRight() + params.rightMargin;
                c.drawRect(left, child.getTop(), left + mDividerHeight, child.getBottom(), mPaint);
            }
        }
    }
}
