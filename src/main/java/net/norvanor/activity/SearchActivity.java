/*
 * Lets the user pick a file type from four tabs and enter a keyword, then opens
 * SearchDetailsActivity with both. The tab indicator drives a ViewPager of category pages. Each
 * page change rewrites the public type field, and the keyboard search action reads that field when
 * it builds the intent.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.norvanor.word.activity.R;

import net.norvanor.adapter.CategoryIndicatorAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.view.ClearEditText;
import net.norvanor.view.TabPageIndicator;

/**
 * 搜索界面
 * */
public class SearchActivity extends BaseActivity {
    private ClearEditText etClearSearch;
    /**
     * Matches TITLE[0], the tab shown first, so a search before any tab change sends "PPT".
     */
    public String type = "PPT";
    private ViewPager vpCategory;
    /**
     * Tab labels in page order. A label doubles as the type sent to the search, except "图片", which
     * is sent as "P".
     */
    private String[] TITLE = new String[]{"PPT", "Word", "Excel", "图片"};
    private TabPageIndicator indicator;
    private FragmentPagerAdapter adapter;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search);

    }

    @Override
    public void initViews() {
        etClearSearch = (ClearEditText) findViewById(R.id.etClearSearch);
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        vpCategory = (ViewPager) findViewById(R.id.vpCategory);

    }

    @Override
    public void initDatas() {
        adapter = new CategoryIndicatorAdapter(getSupportFragmentManager(), TITLE);
        vpCategory.setOffscreenPageLimit(0);
        vpCategory.setAdapter(adapter);
        indicator.setViewPager(vpCategory);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pos) {
                // Example: selecting page 3 sets type to "图片", which is rewritten to "P", while
                // page 1 gives "Word" unchanged.
                type = TITLE[pos];
                if (type.equals("图片")) {
                    type = "P";
                }

            }
        });
    }

    @Override
    public void setDatas() {
        etClearSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etClearSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etClearSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on an Enter key event. The event is
                // null for plain IME actions, hence the null check.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    if (!StringUtils.isEmpty(etClearSearch.getText().toString())) {
                        hideSoftInput(etClearSearch);
                        intent = new Intent(SearchActivity.this, SearchDetailsActivity.class);
                        intent.putExtra("type", type);
                        intent.putExtra("search", etClearSearch.getText().toString());
                        Jump(intent);
                    } else {
                        ToastUtils.show(SearchActivity.this, "搜索关键字不能为空！");
                    }
                }
                // Returning false leaves the action unconsumed, so the view's default handling
                // still runs.
                return false;
            }
        });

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
