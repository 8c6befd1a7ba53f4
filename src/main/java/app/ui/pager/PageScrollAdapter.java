/*
 * Gives empty scroll-state and scroll-offset callbacks, so subclasses of this abstract listener
 * only need to implement onPageSelected.
 */
package app.ui.pager;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager滑动时间，取消不关注方法
 */
public abstract class PageScrollAdapter implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
}
