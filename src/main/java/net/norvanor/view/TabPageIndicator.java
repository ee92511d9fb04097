/*
 * A horizontally scrolling row of text tabs kept in step with a ViewPager. setViewPager registers
 * this view as the pager's page change listener and builds one tab per page in
 * notifyDataSetChanged. A tab click goes through setCurrentItem to the pager, and pager selections
 * come back through onPageSelected. Both paths end in selectTab, which records selectedIndex,
 * recolours the tabs and scrolls the chosen one toward the centre. Every pager callback is also
 * forwarded to the listener set with setOnPageChangeListener.
 */
package net.norvanor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvanor.word.activity.R;

/**
 * 说明：选项卡指示器。每页一个标签（getPageTitle），点击标签翻到该页，选中的标签变色；
 * 页面变化转给setOnPageChangeListener设置的监听。
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator
{
    private LinearLayout tabLayout;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    private int selectedIndex;

    /**
     * Shared by all tabs; a tab's index in tabLayout is its page number, which holds because tabs
     * are added in page order.
     */
    private final OnClickListener tabClick = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            setCurrentItem(tabLayout.indexOfChild(v));
        }
    };

    public TabPageIndicator(Context context)
    {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // 标签少时平分宽度
        setFillViewport(true);
        tabLayout = new LinearLayout(context);
        // Width WRAP_CONTENT together with fillViewport lets the row stretch to the scroll view
        // when the tabs are narrow and scroll when they are wide.
        addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setViewPager(ViewPager view)
    {
        if (view.getAdapter() == null)
        {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Detaches the previous pager so it no longer drives this indicator.
        if (viewPager != null)
        {
            viewPager.setOnPageChangeListener(null);
        }
        viewPager = view;
        view.setOnPageChangeListener(this);
        // Builds the tabs at once, so the adapter must already report its final count, or
        // notifyDataSetChanged must be called again later.
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition)
    {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged()
    {
        tabLayout.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        int count = adapter.getCount();
        int padding = getResources().getDimensionPixelSize(R.dimen.panding_10);
        for (int i = 0; i < count; i++)
        {
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_15));
            tab.setPadding(padding, 0, padding, 0);
            if (adapter instanceof IconPagerAdapter)
            {
                // The icon is set as the top compound drawable, so it sits above the title.
                tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconPagerAdapter) adapter).getIconResId(i), 0, 0);
            }
            tab.setOnClickListener(tabClick);
            // Zero width with weight 1 gives every tab an equal share of the row.
            tabLayout.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // Clamps a selection left over from a larger adapter: with count 5, selectedIndex 7
        // becomes 4, and with count 0 it becomes 0, which selectTab tolerates because its loop
        // finds no tabs.
        if (selectedIndex >= count)
        {
            selectedIndex = Math.max(0, count - 1);
        }
        selectTab(selectedIndex);
    }

    @Override
    public void setCurrentItem(int item)
    {
        if (viewPager == null)
        {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // selectTab runs here directly as well as from onPageSelected; running it twice for the
        // same index leaves the same state.
        viewPager.setCurrentItem(item);
        selectTab(item);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
        if (listener != null)
        {
            listener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        if (listener != null)
        {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position)
    {
        // Tabs are updated before the listener is told, so the listener sees the new selection
        // already shown.
        selectTab(position);
        if (listener != null)
        {
            listener.onPageSelected(position);
        }
    }

    /**
     * Marks the tab at index as selected (state and colour) and scrolls it into the middle.
     */
    private void selectTab(int index)
    {
        selectedIndex = index;
        for (int i = 0; i < tabLayout.getChildCount(); i++)
        {
            TextView tab = (TextView) tabLayout.getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(getResources().getColor(i == index ? R.color.tarred : R.color.txt_333));
            if (i == index)
            {
                // Centres the tab: in a 400px view, a 100px tab at left 600 scrolls to 600 - (400
                // - 100) / 2 = 450; the scroll view clamps targets that fall outside its range.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    }
}
