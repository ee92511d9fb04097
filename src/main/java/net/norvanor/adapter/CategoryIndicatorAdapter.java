/*
 * Pager adapter with one page per title. Each page is a new instance of the given Fragment class,
 * made by reflection, with its title stored under "arg". The same titles serve as the tab labels.
 * The two-argument constructor uses SeacrhCategoryFragment as the page class.
 */
package net.norvanor.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import net.norvanor.fragment.SeacrhCategoryFragment;

/**
 * 标签页适配器：每个标题一页，页面参数 arg 为标题
 */
public class CategoryIndicatorAdapter extends FragmentPagerAdapter {
    private String[] titles;
    private Class<? extends Fragment> cls;

    public CategoryIndicatorAdapter(FragmentManager fm, String[] titles) {
        this(fm, titles, SeacrhCategoryFragment.class);
    }

    public CategoryIndicatorAdapter(FragmentManager fm, String[] titles, Class<? extends Fragment> cls) {
        super(fm);
        this.titles = titles;
        this.cls = cls;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        try {
            // newInstance needs a public no-argument constructor. A failure is rethrown unchecked
            // because getItem cannot declare checked exceptions.
            fragment = cls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        Bundle args = new Bundle();
        // Set before the fragment is attached, so it can read "arg" in its own lifecycle. For
        // example, page 1 of MyOrderActivity's tabs gets arg "待支付".
        args.putString("arg", titles[position]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return titles.length;
    }
}
