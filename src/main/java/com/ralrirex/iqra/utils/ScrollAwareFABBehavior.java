/*
 * Makes a floating action button's CoordinatorLayout behavior accept vertical nested scrolls, so
 * scroll events from the content reach it.
 */
package com.ralrirex.iqra.utils;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.View;

public class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {
    /**
     * CoordinatorLayout creates behaviors named in XML through this two-argument constructor. The
     * arguments are not read.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        // Returning true for vertical scrolls makes CoordinatorLayout deliver the following
        // nested-scroll callbacks. Any other axis defers to the base behavior.
        return nestedScrollAxes == CoordinatorLayout.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }
}
