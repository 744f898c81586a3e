package com.rentalio.epubreader.reflowableViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The pager of spine chapters. HORIZONTAL swipes left and right; VERTICAL swipes up and down, by
 * swapping the touch axes and laying the pages out one below the other.
 */
public class ReflowablePlayerViewpager extends ViewPager {

    public enum Direction {
        HORIZONTAL, VERTICAL
    }

    private Direction direction = Direction.HORIZONTAL;

    public ReflowablePlayerViewpager(Context context) {
        super(context);
    }

    public ReflowablePlayerViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDirection(Direction direction) {
        this.direction = direction;
        if (direction == Direction.VERTICAL) {
            setPageTransformer(true, new VerticalPageTransformer());
            setOverScrollMode(OVER_SCROLL_NEVER);
        } else {
            setPageTransformer(false, null);
        }
    }

    public Direction getDirection() {
        return direction;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (direction != Direction.VERTICAL) {
            return super.onInterceptTouchEvent(ev);
        }
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (direction != Direction.VERTICAL) {
            return super.onTouchEvent(ev);
        }
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Maps the event's x onto y and y onto x, scaled to the view's size.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;
            ev.setLocation(newX, newY);
        }
        return ev;
    }

    /**
     * Cancels the horizontal slide and moves each page by its position in height instead.
     */
    private static class VerticalPageTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < -1 || position > 1) {
                page.setAlpha(0);
            } else {
                page.setAlpha(1);
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        }
    }
}
