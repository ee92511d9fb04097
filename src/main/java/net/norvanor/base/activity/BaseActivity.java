/*
 * Base of the app's screens. onCreate calls setContentView, finds the optional header and loading
 * views, then calls initViews, initDatas, setDatas and setListener in that order; onResume calls
 * ResumeDatas every time. All network calls go through one static AsyncHttpClient and prefix
 * Contact.URL + "api/". post shows the progress dialog, pullpost shows nothing, and postload shows
 * the loading view and remembers its request so that tapping the view retries it. Successful
 * replies reach OnReceive with the request name. Failures only reset the dialog or loading view
 * and show a toast, without calling OnReceive. The public request method also serves BaseFragment,
 * which supplies its own loading views and receiver.
 */
package net.norvanor.base.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.norvanor.word.activity.R;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

/**
 * 界面基类：依次调用 setContentView、initViews、initDatas、setDatas、setListener，
 * 提供标题栏、跳转、进度框和网络请求（应答交给 OnReceive）。
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * 所有请求本来共用一个 HttpContext，并发时会读到别的请求已释放的连接而失败，所以每个请求用自己的子 HttpContext
     */
    private static AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
                                                       String contentType, ResponseHandlerInterface responseHandler, Context context) {
            // BasicHttpContext with a parent gives each request its own attribute map, which still
            // falls back to the shared context for anything it has not set.
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType, responseHandler, context);
        }
    };
    /**
     * Scratch field that subclasses use to build request parameters; nothing here reads it.
     */
    public RequestParams params;
    public Intent intent;
    public FragmentManager fragmentManager;
    public FragmentTransaction transaction;
    private TextView tvTitle;
    private ImageView ivRight;
    private View rlLoading;
    private TextView tvLoading;
    /**
     * Created on the first show() and reused afterwards.
     */
    private Dialog dialog;
    /**
     * Name and params of the last postload, kept so that tapping the loading view can resend the
     * same request.
     */
    private String loadName;
    private RequestParams loadParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        setContentView();
        // Runs after setContentView so the lookups see the inflated layout, and before the
        // subclass hooks so setTitle works inside them.
        initHeader(getWindow().getDecorView());
        initViews();
        initDatas();
        setDatas();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ResumeDatas();
    }

    /**
     * 标题栏（include_header）与加载视图（include_loading），布局中有时才生效
     */
    private void initHeader(View root) {
        tvTitle = (TextView) root.findViewById(R.id.tvTitle);
        ivRight = (ImageView) root.findViewById(R.id.ivRight);
        rlLoading = root.findViewById(R.id.rlLoading);
        tvLoading = (TextView) root.findViewById(R.id.tvLoading);
        View rlBack = root.findViewById(R.id.rlBack);
        if (rlBack != null) {
            rlBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (ivRight != null) {
            // Clicks on the right icon and on the title go to the subclass's onClick.
            ivRight.setOnClickListener(this);
        }
        if (tvTitle != null) {
            tvTitle.setOnClickListener(this);
        }
        if (rlLoading != null) {
            rlLoading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 加载失败后点击重试
                    if (loadName != null) {
                        postload(loadName, loadParams);
                    }
                }
            });
        }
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

    public void setReplace(int index) {
    }

    public void setTitle(String title) {
        // Usable only when the layout includes R.id.tvTitle, since tvTitle stays null otherwise;
        // the same applies to ivRight in the methods below.
        tvTitle.setText(title);
    }

    public TextView getTvTitle() {
        return tvTitle;
    }

    public void setTvTitleDrable(int id) {
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, id, 0);
    }

    public void setRightResource(int id) {
        ivRight.setImageResource(id);
    }

    public void setRightVisibility(int visibility) {
        ivRight.setVisibility(visibility);
    }

    public void Jump(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void Jump(Intent intent) {
        startActivity(intent);
    }

    public void Jump(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 显示进度框
     */
    public void show() {
        if (dialog == null) {
            dialog = new Dialog(this, R.style.loadingDialog);
            dialog.setContentView(R.layout.bar);
            dialog.setCancelable(false);
        }
        // A finishing activity cannot show a window, and a dialog that is already visible is left
        // alone.
        if (!isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void disMiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 带进度框的请求
     */
    public void post(String name, RequestParams params) {
        show();
        // For example, name "user/login" posts to Contact.URL + "api/user/login", and OnReceive
        // later gets "user/login" as requestname.
        request(Contact.URL + "api/" + name, name, params, 1);
    }

    /**
     * 无提示的请求
     */
    public void pullpost(String name, RequestParams params) {
        request(Contact.URL + "api/" + name, name, params, 0);
    }

    /**
     * 显示加载视图的请求，失败时加载视图可点击重试
     */
    public void postload(String name, RequestParams params) {
        // Saved before sending so the loading view's click handler can repeat exactly this
        // request.
        loadName = name;
        loadParams = params;
        setLoading(View.VISIBLE, "加载中...");
        request(Contact.URL + "api/" + name, name, params, 2);
    }

    private void setLoading(int visibility, String text) {
        setLoading(rlLoading, tvLoading, visibility, text);
    }

    /**
     * 加载视图：加载中、加载失败（点击重试）或隐藏
     */
    public static void setLoading(View rlLoading, TextView tvLoading, int visibility, String text) {
        // Screens without a loading view skip this. Whenever rlLoading exists, tvLoading is
        // expected to exist as well.
        if (rlLoading != null) {
            rlLoading.setVisibility(visibility);
            tvLoading.setText(text);
        }
    }

    private void request(String url, String name, RequestParams params, int mode) {
        // Supplies this activity's own loading views and routes the reply to its OnReceive.
        request(url, name, params, mode, rlLoading, tvLoading, new Receiver() {
            @Override
            public void OnReceive(String requestname, String response) {
                BaseActivity.this.OnReceive(requestname, response);
            }
        });
    }

    /**
     * 应答的接收者
     */
    public interface Receiver {
        void OnReceive(String requestname, String response);
    }

    /**
     * 发出请求（带上 token），应答交给 receiver。
     * @param mode 1 显示进度框，2 显示加载视图 rlLoading，其他无提示
     */
    public void request(String url, final String name, RequestParams params, final int mode,
                        final View rlLoading, final TextView tvLoading, final Receiver receiver) {
        if (params == null) {
            params = new RequestParams();
        }
        // A token the caller supplies is kept; otherwise the saved login token is added, so every
        // request carries a token field.
        if (!params.has("token")) {
            params.put("token", SharedUtils.getToken(this));
        }
        // Every screen shares this one static client and its connection handling.
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The UI reset matches the mode the request was sent with: mode 1 hides the
                // dialog, mode 2 hides the loading view, and other modes change nothing.
                if (mode == 1) {
                    disMiss();
                } else if (mode == 2) {
                    setLoading(rlLoading, tvLoading, View.GONE, "");
                }
                // The body is decoded with the platform's default charset.
                receiver.OnReceive(name, new String(responseBody));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                if (mode == 1) {
                    disMiss();
                } else if (mode == 2) {
                    // For mode 2 the loading view stays visible with the retry text. The receiver
                    // is not called on failure, so callers get no reply at all.
                    setLoading(rlLoading, tvLoading, View.VISIBLE, "加载失败，点击重试");
                }
                ToastUtils.show(BaseActivity.this, "网络请求失败");
            }
        });
    }
}
