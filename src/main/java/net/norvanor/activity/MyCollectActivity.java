package net.norvanor.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvanor.word.activity.R;

import net.norvanor.adapter.CategoryIndicatorAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.fragment.CollectFragment;
import net.norvanor.view.TabPageIndicator;

/**
 * 我的收藏：PPT、Word、Excel、图片
 */
public class MyCollectActivity extends BaseActivity {
    private static final String[] TITLE = new String[]{"PPT", "Word", "Excel", "图片"};
    private TabPageIndicator indicator;
    private ViewPager vpCollect;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_collect);
    }

    @Override
    public void initViews() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        vpCollect = (ViewPager) findViewById(R.id.vpCollect);
    }

    @Override
    public void initDatas() {
        setTitle(getResources().getString(R.string.mycollect));
        vpCollect.setAdapter(new CategoryIndicatorAdapter(getSupportFragmentManager(), TITLE, CollectFragment.class));
        indicator.setViewPager(vpCollect);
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

    @Override
    public void OnReceive(String requestname, String response) {

    }
}
