/*
 * Shows the user's collections in four tabs: PPT, Word, Excel and images. Each tab is a
 * CollectFragment that receives its tab name as "arg". All screen behaviour comes from
 * TabsActivity.
 */
package net.norvanor.activity;

import com.norvanor.word.activity.R;

import net.norvanor.fragment.CollectFragment;

/**
 * 我的收藏：PPT、Word、Excel、图片
 */
public class MyCollectActivity extends TabsActivity {
    public MyCollectActivity() {
        super(R.layout.activity_my_collect, R.id.vpCollect, R.string.mycollect,
                new String[]{"PPT", "Word", "Excel", "图片"}, CollectFragment.class);
    }
}
