/*
 * A ViewPager that reports each scroll change to an optional listener as the vertical scroll
 * offset scaled by 0.65, so a scrollY of 100 arrives as 65f.
 */
package com.galtenix.mx.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class AnimationViewPager extends ViewPager {

    private OnAnimationScrollChangeListener listener;

    public AnimationViewPager(Context context) {
        super(context);
    }

    public AnimationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            listener.onScrollChanged(getScrollY() * 0.65f);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnAnimationScrollListener(OnAnimationScrollChangeListener listener) {
        this.listener = listener;
    }

    public interface OnAnimationScrollChangeListener {
        void onScrollChanged(float offsetY);
    }
}
