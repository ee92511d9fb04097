/*
 * Hosts four tab fragments in one content area and switches between them by hiding the current one
 * and showing the chosen one. Each fragment is added to the fragment manager only the first time
 * it is shown. initDatas builds the fragment and button arrays in matching order, then posts a
 * delayed message whose handler opens tab 0. Tab clicks go through setReplace, and the last tab
 * opens only for a logged-in user. The back key needs two presses to send the task to the
 * background, and any tab switch re-arms that requirement.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.longtu.base.util.ToastUtils;
import com.norvanor.word.activity.R;

import net.norvanor.base.activity.BaseActivity;
import net.norvanor.fragment.BbsFragment;
import net.norvanor.fragment.CategoryFragment;
import net.norvanor.fragment.MyFragment;
import net.norvanor.fragment.SelectedFragment;
import net.norvanor.utils.Contact;

public class HomeActivity extends BaseActivity {

    private RelativeLayout rlContent;
    private Button btnSelected, btnCategroy, btnBbs, btnMy;
    private Fragment[] fragments;
    private SelectedFragment selectedFragment;
    private CategoryFragment categoryFragment;
    private BbsFragment bbsFragment;
    private MyFragment myFragment;
    private Button[] Tab;
    private int currentTabIndex;//当前显示的fragment的索引
    /**
     * Set to true after one back press so that the next press leaves. Tab switches reset it to
     * false, so a stray earlier press does not count.
     */
    private boolean back = false;

    /**
     * 处理接收信息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 88 is sent only by initDatas, 150 ms after the arrays are built, and it
                // opens the first tab.
                case 88:
                    setReplace(0);
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_home);
    }

    @Override
    public void initViews() {
        btnSelected = (Button) findViewById(R.id.btnSelected);
        btnCategroy = (Button) findViewById(R.id.btnCategroy);
        btnBbs = (Button) findViewById(R.id.btnBbs);
        btnMy = (Button) findViewById(R.id.btnMy);
        rlContent = (RelativeLayout) findViewById(R.id.rlContent);
    }

    @Override
    public void initDatas() {
        selectedFragment = new SelectedFragment();
        categoryFragment = new CategoryFragment();
        bbsFragment = new BbsFragment();
        myFragment = new MyFragment();
        fragments = new Fragment[]{selectedFragment, categoryFragment, bbsFragment, myFragment};
        // This order must match the fragments array, so that Tab[i] is the button for
        // fragments[i]. setReplace indexes both arrays with the same value.
        Tab = new Button[]{btnSelected, btnCategroy, btnBbs, btnMy};
        handler.sendEmptyMessageDelayed(88, 150);

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnCategroy.setOnClickListener(this);
        btnBbs.setOnClickListener(this);
        btnSelected.setOnClickListener(this);
        btnMy.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSelected:
                setReplace(0);
                back = false;
                break;
            case R.id.btnCategroy:
                setReplace(1);
                back = false;
                break;
            case R.id.btnBbs:
                setReplace(2);
                back = false;
                break;
            case R.id.btnMy:
                // With no logged-in user, the login screen opens and the current tab and the back
                // flag stay unchanged.
                if (Contact.userBean == null) {
                    Jump(LoginActivity.class);
                    ToastUtils.show(this, "请先登录");
                } else {
                    setReplace(3);
                    back = false;
                }
                break;
        }

    }

    @Override
    public void setReplace(int index) {
        transaction = fragmentManager.beginTransaction();
        // Fragments are added once and then only hidden or shown, so each keeps its views and
        // state across tab switches.
        if (!fragments[index].isAdded()) {
            transaction.add(R.id.rlContent, fragments[index]);
        }
        // currentTabIndex starts at 0 and only ever holds 0 to 3, so this branch always runs. On
        // the first call with index 0, it hides and then shows the same fragment in one
        // transaction, which leaves it visible.
        if (currentTabIndex > -1) {
            transaction.hide(fragments[currentTabIndex]);
            Tab[currentTabIndex].setSelected(false);
            Tab[currentTabIndex].setTextColor(getResources().getColor(
                    net.norvanor.lib.R.color.txt_888));
        }
        transaction.show(fragments[index]).commit();
        Tab[index].setSelected(true);
        Tab[index].setTextColor(getResources().getColor(net.norvanor.lib.R.color.tarred));
        // Recorded last so that the next call knows which fragment and button to reset.
        currentTabIndex = index;

    }

    /**
     * 按照back键返回桌面
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 skips the repeats from a held key, so only separate presses count
        // toward the two needed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

            if (back) {
                // On the second press, the task goes to the background without finishing first,
                // and the default key handling then follows.
                moveTaskToBack(false);
                return super.onKeyDown(keyCode, event);
            }
            back = true;
            ToastUtils.show(this, "再按一次退出");
            return true;

        }
        return super.onKeyDown(keyCode, event);
    }

}
