/*
 * Base for screens made of tabs over swipeable pages. Subclasses pass the layout, pager id, title
 * string, tab names and fragment class through their constructor. initDatas sets the title, gives
 * the pager a CategoryIndicatorAdapter that builds one fragment per tab, and binds the
 * TabPageIndicator to the pager. The layout must contain R.id.indicator and the pager id that was
 * passed in.
 */
package net.norvanor.activity;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvanor.word.activity.R;

import net.norvanor.adapter.CategoryIndicatorAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.view.TabPageIndicator;

/**
 * 标签页界面：标题栏、标签（indicator）和翻页（每个标签一页 fragment，参数 arg 为标签名）
 */
public abstract class TabsActivity extends BaseActivity {
    /**
     * Fixed at construction because the system creates the subclass through its no-argument
     * constructor, which supplies these values.
     */
    private final int layout, pager, title;
    private final String[] tabs;
    private final Class<? extends Fragment> page;
    private TabPageIndicator indicator;
    private ViewPager viewPager;

    public TabsActivity(int layout, int pager, int title, String[] tabs, Class<? extends Fragment> page) {
        this.layout = layout;
        this.pager = pager;
        this.title = title;
        this.tabs = tabs;
        this.page = page;
    }

    @Override
    public void setContentView() {
        setContentView(layout);
    }

    @Override
    public void initViews() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(pager);
    }

    @Override
    public void initDatas() {
        // title is a string resource id, not text.
        setTitle(getResources().getString(title));
        viewPager.setAdapter(new CategoryIndicatorAdapter(getSupportFragmentManager(), tabs, page));
        // The indicator is bound after the adapter is set, because it reads the tab titles and
        // count from the pager's adapter.
        indicator.setViewPager(viewPager);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }
}
