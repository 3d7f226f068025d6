/*
 * A ViewPager whose page swiping can be switched off at run time through setSwipingPages, and it
 * starts with swiping enabled. When swiping is off, both touch handlers return false without
 * calling the parent. The pager then neither claims nor drags on touches, and child views still
 * receive them.
 */
package quavivik.herzberg.com.quavivik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class ViewPagerCusomSwipe extends ViewPager {

    private boolean swipingEnabled = true;

    public ViewPagerCusomSwipe(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipingEnabled && super.onInterceptTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return swipingEnabled && super.onTouchEvent(event);
    }

    public void setSwipingPages(boolean swipingPages) {
        this.swipingEnabled = swipingPages;
    }
}
