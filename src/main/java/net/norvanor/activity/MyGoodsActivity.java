package net.norvanor.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvanor.word.activity.R;

import net.norvanor.adapter.CategoryIndicatorAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.fragment.GoodsFragment;
import net.norvanor.view.TabPageIndicator;

/**
 * 我的商品：PPT、Word、Excel、图片
 */
public class MyGoodsActivity extends BaseActivity {
    private static final String[] TITLE = new String[]{"PPT", "Word", "Excel", "图片"};
    private TabPageIndicator indicator;
    private ViewPager vpGoods;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_goods);
    }

    @Override
    public void initViews() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        vpGoods = (ViewPager) findViewById(R.id.vpGoods);
    }

    @Override
    public void initDatas() {
        setTitle(getResources().getString(R.string.mygoods));
        vpGoods.setAdapter(new CategoryIndicatorAdapter(getSupportFragmentManager(), TITLE, GoodsFragment.class));
        indicator.setViewPager(vpGoods);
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
