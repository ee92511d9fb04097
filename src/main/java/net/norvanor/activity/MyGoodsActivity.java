/*
 * Shows the user's goods in four tabs: PPT, Word, Excel and images. Each tab is a GoodsFragment
 * that receives its tab name as "arg". All screen behaviour comes from TabsActivity.
 */
package net.norvanor.activity;

import com.norvanor.word.activity.R;

import net.norvanor.fragment.GoodsFragment;

/**
 * 我的商品：PPT、Word、Excel、图片
 */
public class MyGoodsActivity extends TabsActivity {
    public MyGoodsActivity() {
        super(R.layout.activity_my_goods, R.id.vpGoods, R.string.mygoods,
                new String[]{"PPT", "Word", "Excel", "图片"}, GoodsFragment.class);
    }
}
