package com.zalravo.innischool_g.common;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose swiping can be turned off, e.g. while a slide's minimum stay time runs.
 * While it is off the pager takes every touch itself and drops it, so an OnTouchListener set on
 * the pager still fires but the pages neither move nor get the touch. setCurrentItem still works.
 */
public class CustomViewPager extends ViewPager {

    private boolean enabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return false;
        }
        return super.onTouchEvent(event);
    }

    public void setPagingEnabled() {
        this.enabled = true;
    }

    public void setPagingDisabled() {
        this.enabled = false;
    }

    public boolean getPagingEnabled() {
        return enabled;
    }
}
