/*
 * Draws a row of small circles, one per page of the attached ViewPager, filling the circle of the
 * current page. setViewPager makes this view the pager's page change listener. It notes each
 * selected page, redraws, and passes every event on to the listener set here. The width depends on
 * the page count, so a count change must be followed by notifyDataSetChanged.
 */
package com.ralrirex.iqra.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One circle per page of the ViewPager, the current page's circle filled. It takes over the
 * pager's page change listener and passes every event on to the listener set on it.
 */
public class CirclePageIndicator extends View implements PageIndicator {

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    /**
     * Changed by setViewPager, setCurrentItem and onPageSelected; onDraw fills the circle at this
     * index.
     */
    private int mCurrentPage;
    private float mRadius;
    private final Paint mPaintPageFill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 3dp: at density 2 the radius is 6 pixels.
        mRadius = 3 * getResources().getDisplayMetrics().density;
        mPaintPageFill.setStyle(Paint.Style.STROKE);
        // The outline of unselected circles is 1dp wide.
        mPaintPageFill.setStrokeWidth(getResources().getDisplayMetrics().density);
        mPaintPageFill.setColor(Color.WHITE);
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
    }

    private int getCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null)
            return 0;
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getCount();
        if (count == 0)
            return;

        float spacing = mRadius * 3;
        // Centres the row: with width 100, radius 6 (spacing 18) and 3 pages, left is (100 - 36) /
        // 2 = 32, giving centres 32, 50 and 68.
        float left = (getWidth() - spacing * (count - 1)) / 2;
        float cy = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * spacing, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPageFill);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Three radii per page plus padding and a pixel for rounding: radius 6 and 3 pages give 55
        // before padding.
        int width = (int) (getPaddingLeft() + getPaddingRight() + getCount() * mRadius * 3 + 1);
        // One diameter plus the outline width, so the outlines are not clipped.
        int height = (int) (getPaddingTop() + getPaddingBottom() + mRadius * 2 + mPaintPageFill.getStrokeWidth() + 1);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Replaces any listener already on the pager; others must register through
        // setOnPageChangeListener to keep getting events.
        mViewPager.setOnPageChangeListener(this);
        // Taken from the pager so the right circle is filled before the first swipe.
        mCurrentPage = mViewPager.getCurrentItem();
        // A layout pass is needed because the measured width depends on the page count.
        requestLayout();
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        // setCurrentItem uses mViewPager, so a pager must be attached before it runs.
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // Set here so the circle updates without waiting for a page-selected callback.
        mCurrentPage = item;
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        requestLayout();
        invalidate();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null)
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Updated before the event is passed on, so the outer listener sees the new state drawn.
        mCurrentPage = position;
        invalidate();
        if (mListener != null)
            mListener.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null)
            mListener.onPageScrollStateChanged(state);
    }
}
