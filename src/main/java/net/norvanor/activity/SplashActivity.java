/*
 * Shows a fading splash layout for three seconds and then opens HomeActivity. Meanwhile it reports
 * app and device details to the "index" endpoint and caches startup data in Contact. The timed
 * jump and the server reply go through the same handler: what 1 navigates, and what 2 stores the
 * parsed UserBean in Contact.userBean, keeping it only when its status is 8. The reply is not
 * waited for, so the home screen may open before Contact.userBean is set.
 */
package net.norvanor.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.UserBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

/**
 * 欢迎界面
 */
public class SplashActivity extends BaseActivity {
    private LinearLayout llSplash;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 进入主界面
                    Jump(HomeActivity.class);
                    finish();
                    break;
                case 2:// 鉴权
                    Contact.userBean = JSONObject.parseObject(msg.obj.toString(), UserBean.class);
                    // Status 8 is the only accepted status. Any other parsed status clears the
                    // user, and a null parse leaves it null.
                    if (Contact.userBean != null && Contact.userBean.getStatus() != 8) {// 验证失败
                        Contact.userBean = null;
                    }
                    break;
                default:
                    break;
            }

        }

        ;
    };
    private Message msg;

    @Override
    public void setContentView() {
        // 全屏模式
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 加载布局
        setContentView(R.layout.activity_splash);
    }

    @Override
    public void initViews() {
        llSplash = (LinearLayout) findViewById(R.id.llSplash);
    }

    @Override
    public void initDatas() {
        //------动画---------
        AnimationSet animationSet = new AnimationSet(true);

        // Fades from fully transparent to opaque over 1000 ms, well inside the 3000 ms delay
        // below.
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        animationSet.addAnimation(alphaAnimation);
        llSplash.startAnimation(animationSet);
        //------------------
        // 延迟3秒后进入主界面
        handler.sendEmptyMessageDelayed(1, 3000);
        // 获取当前手机信息
        params = new RequestParams();
        PackageManager pManager = getPackageManager();
        try {
            // If the package lookup fails, app_version is left out and the cached version fields
            // keep their previous values.
            PackageInfo packageInfo = pManager.getPackageInfo(getPackageName(), 0);
            params.put("app_version", packageInfo.versionName);
            Contact.versionName = packageInfo.versionName;
            Contact.versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        params.put("app_name", getResources().getString(net.norvanor.lib.R.string.app_name) + "Baidu");
        params.put("mobile_version", Build.VERSION.RELEASE);
        params.put("mobile_model", Build.MODEL);
        params.put("mobile_info", "SDK" + Build.VERSION.SDK);
        // The stored token goes out with the report, while the appkey is only copied into Contact.
        params.put("token", SharedUtils.getToken(SplashActivity.this));
        Contact.appkey = SharedUtils.getAppkey(SplashActivity.this);
        // type is sent as the fixed value 2 with every report.
        params.put("type", 2);
        pullpost("index", params);

    }

    @Override
    public void setDatas() {
        // Loads the asset address JSON once into the static cache, so SelectAreaActivity can parse
        // it without reading assets again.
        if (StringUtils.isEmpty(Contact.adressjson)) {
            Contact.adressjson = Contact.getFromAssets(SplashActivity.this, "address.txt");
        }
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
    protected void onDestroy() {
        // left before the delay ran out: the home screen is not opened
        handler.removeMessages(1);
        super.onDestroy();
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        // Only "index" maps to what 2; any other name leaves what at 0, which the handler ignores.
        // Replies that arrive after onDestroy are still handled, since only what 1 is removed
        // there.
        if (requestname.equals("index")) {// 鉴权
            msg.what = 2;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }
}
