package me.crosswall.lib.coverflow.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the coverflow library's PagerContainer: a FrameLayout holding the ViewPager that
 * lets the neighbouring pages show beside the current one.
 */
public class PagerContainer extends FrameLayout {
    public PagerContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }
}
