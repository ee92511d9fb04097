/*
 * Shows the user's orders in four status tabs. Each tab is a MyOrderFragment that receives its
 * status name as "arg". All screen behaviour comes from TabsActivity.
 */
package net.norvanor.activity;

import com.norvanor.word.activity.R;

import net.norvanor.fragment.MyOrderFragment;

/**
 * 我的订单：全部、待支付、已支付、已取消
 */
public class MyOrderActivity extends TabsActivity {
    public MyOrderActivity() {
        super(R.layout.activity_my_order, R.id.vpOrders, R.string.myorder,
                new String[]{"全部", "待支付", "已支付", "已取消"}, MyOrderFragment.class);
    }
}
