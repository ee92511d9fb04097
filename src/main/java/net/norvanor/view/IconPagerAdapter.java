package net.norvanor.view;

/**
 * Lets a pager adapter give a tab icon per page; getCount matches PagerAdapter's method.
 */
public interface IconPagerAdapter
{
    /**
     * 获得一幅图像来显示在选项卡索引
     *
     * @param index 选项卡的图标的位置。
     * @return 资源标识符对图标。
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
