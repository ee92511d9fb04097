package net.norvanor.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.norvanor.word.activity.R;

import net.norvanor.adapter.CategoryIndicatorAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.fragment.MyOrderFragment;
import net.norvanor.view.TabPageIndicator;

/**
 * 我的订单：全部、待支付、已支付、已取消
 */
public class MyOrderActivity extends BaseActivity {
    private static final String[] TITLE = new String[]{"全部", "待支付", "已支付", "已取消"};
    private TabPageIndicator indicator;
    private ViewPager vpOrders;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    public void initViews() {
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        vpOrders = (ViewPager) findViewById(R.id.vpOrders);
    }

    @Override
    public void initDatas() {
        setTitle(getResources().getString(R.string.myorder));
        vpOrders.setAdapter(new CategoryIndicatorAdapter(getSupportFragmentManager(), TITLE, MyOrderFragment.class));
        indicator.setViewPager(vpOrders);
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
