/*
 * Base for fragments, mirroring BaseActivity. onCreateView first lets the subclass choose layout
 * in setContentView, inflates it, finds the optional header and loading views, and then calls the
 * init hooks in order. Requests are handed to the host activity's public request method along with
 * this fragment's loading views, so the host must be a BaseActivity. Replies reach OnReceive only
 * while the fragment is added. A reply to a request with no name comes from getToken and is stored
 * in token instead. upCompletionHandler turns a finished Qiniu upload into a file address for
 * onComplete.
 */
package net.norvanor.base.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import net.norvanor.base.activity.BaseActivity;
import net.norvanor.utils.Contact;

/**
 * 碎片基类：setContentView 设置 layout，再依次调用 initViews、initDatas、setDatas、setListener，
 * 提供标题栏、跳转、进度框、网络请求（应答交给 OnReceive）、七牛上传凭证与上传回调。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * Must be set in setContentView, because onCreateView inflates it right after that call.
     */
    public int layout;
    public View view;
    public RequestParams params;
    public Intent intent;
    /**
     * 七牛上传凭证，由 getToken 取得
     */
    public String token;
    private TextView tvTitle, tvLoading;
    private ImageView ivRight;
    private View rlLoading;

    /**
     * 七牛上传完成：成功时以文件地址调用 onComplete
     */
    public UpCompletionHandler upCompletionHandler = new UpCompletionHandler() {
        @Override
        public void complete(String key, ResponseInfo info, org.json.JSONObject response) {
            if (info.isOK()) {
                // The address is QINIU_DOMAIN followed by the returned key; for example, key
                // "a.png" gives QINIU_DOMAIN + "a.png".
                onComplete(Contact.QINIU_DOMAIN + key);
            } else {
                // Only the failure path dismisses the host's progress dialog here; on success it
                // stays up for onComplete.
                disMiss();
                ToastUtils.show(getActivity(), "上传失败");
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContentView();
        view = inflater.inflate(layout, container, false);
        tvTitle = (TextView) view.findViewById(R.id.tvTitle);
        ivRight = (ImageView) view.findViewById(R.id.ivRight);
        rlLoading = view.findViewById(R.id.rlLoading);
        tvLoading = (TextView) view.findViewById(R.id.tvLoading);
        if (ivRight != null) {
            ivRight.setOnClickListener(this);
        }
        if (tvTitle != null) {
            tvTitle.setOnClickListener(this);
        }
        if (rlLoading != null) {
            // Unlike BaseActivity, a click on the loading view goes to this fragment's onClick, so
            // retrying is left to the subclass.
            rlLoading.setOnClickListener(this);
        }
        initViews();
        initDatas();
        setDatas();
        setListener();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreateView.
        ResumeDatas();
    }

    public abstract void setContentView();

    public abstract void initViews();

    public abstract void initDatas();

    public abstract void setDatas();

    public abstract void setListener();

    public abstract void ResumeDatas();

    /**
     * 请求应答
     * @param requestname 接口名
     * @param response 应答内容
     */
    public void OnReceive(String requestname, String response) {
    }

    /**
     * 上传完成
     * @param url 文件地址
     */
    public void onComplete(String url) {
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public void setRightResource(int id) {
        ivRight.setImageResource(id);
    }

    public void setRightVisibility(int visibility) {
        ivRight.setVisibility(visibility);
    }

    /**
     * 加载动画
     */
    public void loading(ImageView imageView) {
        imageView.startAnimation(AnimationUtils.loadAnimation(getActivity(), R.anim.loading));
    }

    public void Jump(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    /**
     * 显示进度框
     */
    public void show() {
        ((BaseActivity) getActivity()).show();
    }

    public void disMiss() {
        ((BaseActivity) getActivity()).disMiss();
    }

    /**
     * 带进度框的请求
     */
    public void post(String name, RequestParams params) {
        show();
        request(Contact.URL + "api/" + name, name, params, 1);
    }

    /**
     * 无提示的请求
     */
    public void pullpost(String name, RequestParams params) {
        request(Contact.URL + "api/" + name, name, params, 0);
    }

    /**
     * 显示加载视图的请求，失败时点击加载视图（R.id.rlLoading）重试
     */
    public void postload(String name, RequestParams params) {
        // No request is remembered here, so a retry requires the subclass to call postload again.
        setLoading(View.VISIBLE, "加载中...");
        request(Contact.URL + "api/" + name, name, params, 2);
    }

    /**
     * 论坛请求：type 1 显示加载视图，其他无提示
     */
    public void postbbsload(String name, RequestParams params, int type) {
        if (type == 1) {
            setLoading(View.VISIBLE, "加载中...");
        }
        // Uses Contact.BBSURL as the base. type 1 maps to mode 2, so a failure shows the retry
        // text on the loading view.
        request(Contact.BBSURL + "api/" + name, name, params, type == 1 ? 2 : 0);
    }

    /**
     * 获取七牛上传凭证，存入 token
     */
    public void getToken(String name, RequestParams params) {
        // The URL has no "api/" prefix, and the name is null; the receiver uses the null name to
        // recognise this reply. token stays unchanged until the reply arrives.
        request(Contact.URL + name, null, params, 0);
    }

    private void setLoading(int visibility, String text) {
        BaseActivity.setLoading(rlLoading, tvLoading, visibility, text);
    }

    /**
     * The cast requires the host activity to be a BaseActivity.
     */
    private void request(String url, String name, RequestParams params, int mode) {
        ((BaseActivity) getActivity()).request(url, name, params, mode, rlLoading, tvLoading, new BaseActivity.Receiver() {
            @Override
            public void OnReceive(String requestname, String response) {
                // The upload token is stored even after the fragment is detached. Other replies
                // are dropped when the fragment is not added, since it then has no activity to
                // work with.
                if (requestname == null) {
                    token = JSONObject.parseObject(response).getString("uptoken");
                } else if (isAdded()) {
                    BaseFragment.this.OnReceive(requestname, response);
                }
            }
        });
    }
}
