/*
 * A ViewPager whose swiping can be switched off: one boolean, written by either setter, gates both
 * touch-handling methods, so while it is false touches never reach the pager's own paging logic.
 */
package com.evdefen.record.upload.tag.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public final class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final boolean getEnabled$app_release() {
        return pagingEnabled;
    }

    public final void setEnabled$app_release(boolean enabled) {
        pagingEnabled = enabled;
    }

    public final void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuit: when paging is off the parent is not consulted and the event is not
        // intercepted.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }
}
