package net.norvanor.view;

import android.support.v4.view.ViewPager;

/**
 * A pager indicator that follows page changes through the ViewPager listener it extends.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener
{

    /**
     * 绑定viewpager和指示器.
     *
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定viewpager和指示器，同时设置显示第几页
     *
     * @param view
     * @param initialPosition
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置选择页.
     *
     * @param item
     */
    void setCurrentItem(int item);

    /**
     * 设置改变监听.
     *
     * @param listener
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 数据集改变时刷新指示器.
     */
    void notifyDataSetChanged();

}
