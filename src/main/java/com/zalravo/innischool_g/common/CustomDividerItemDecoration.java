/*
 * RecyclerView decoration that draws a horizontal divider under each attached child. Each divider
 * spans the list's width inside its padding. The drawable comes either from the theme's
 * listDivider attribute or from a given resource. getItemOffsets is not overridden, so no space is
 * reserved and the divider is drawn over whatever lies below the child's bottom margin.
 */
package com.zalravo.innischool_g.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomDividerItemDecoration extends RecyclerView.ItemDecoration {
	 
    /**
     * Resolved against the context's theme in the one-argument constructor.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.listDivider
    };
 
   private Drawable divider;

    public CustomDividerItemDecoration(Context context) {
        // get divider gray line
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        // The TypedArray is recycled once the drawable has been read.
        styledAttributes.recycle();
    }
 
    public CustomDividerItemDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
    }
 
    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // left and right exclude the parent's horizontal padding, so dividers line up with the
        // content area.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
 
        // getChildCount counts only children currently laid out, so only visible rows get a
        // divider.
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
 
            android.support.v7.widget.RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
 
            // Example: a child whose bottom is at 200 px, with a bottom margin of 8 and a divider
            // 2 px tall, gets bounds from 208 to 210.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();
 
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
