/*
 * Logs a user in with a name and a password. onClick checks that both fields are filled in, then
 * posts them as "user/login" through BaseActivity.post, which also shows the progress dialog.
 * OnReceive wraps the raw response in a Message and sends it to the handler, where it is parsed
 * into a UserBean. On status 1 the token and appkey are saved in SharedUtils and copied into the
 * static Contact fields, and the screen closes. Any other status shows the server's msg, and
 * ResumeDatas fills an empty name field with the saved username.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.UserBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

/**
 * 用户登录界面
 */
public class LoginActivity extends BaseActivity {
    private EditText etName, etPwd;
    private Button btnLogin, btnRegister;
    /**
     * Reassigned by OnReceive for every response, because a Message that has been sent cannot be
     * reused.
     */
    private Message msg;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch views and finish the activity.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 登录
                    // msg.obj is the raw response string that OnReceive stored, and what 1 marks
                    // it as the login reply.
                    UserBean userBean = JSONObject.parseObject(msg.obj.toString(), UserBean.class);
                    if (userBean != null) {
                        if (userBean.getStatus() == 1) {// 登录成功
                            // The token is saved so later requests carry it, because
                            // BaseActivity.request adds the saved token whenever params have none.
                            // The Contact statics give the rest of the process direct access
                            // without reading preferences.
                            SharedUtils.setToken(LoginActivity.this, userBean.getToken());
                            SharedUtils.setAppkey(LoginActivity.this, userBean.getData().getAppkey());
                            Contact.appkey = userBean.getData().getAppkey();
                            Contact.userBean = userBean;
                            // Closing returns the user to whichever screen opened the login.
                            finish();
                        } else {
                            ToastUtils.show(LoginActivity.this, userBean.getMsg());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void initViews() {
        etName = (EditText) findViewById(R.id.etName);
        etPwd = (EditText) findViewById(R.id.etPwd);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnRegister = (Button) findViewById(R.id.btnRegister);
    }

    @Override
    public void initDatas() {
        setTitle("登录");
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {
        // Also on coming back from registering, which saves the new phone as the username.
        if (StringUtils.isEmpty(etName.getText().toString())) {
            etName.setText(SharedUtils.getUsername(this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLogin:
                if (StringUtils.isEmpty(etName.getText().toString())) {
                    ToastUtils.show(this, "请输入用户名");
                } else if (StringUtils.isEmpty(etPwd.getText().toString())) {
                    ToastUtils.show(this, "请输入密码");
                } else {
                    // A new RequestParams is built for every attempt so values from an earlier
                    // attempt never carry over. The token is added later by request().
                    params = new RequestParams();
                    params.put("name", etName.getText().toString());
                    params.put("pwd", etPwd.getText().toString());
                    post("user/login", params);
                }
                break;
            case R.id.btnRegister:
                // Registration opens on top of this screen. ResumeDatas runs when the user comes
                // back and may then prefill the name.
                Jump(RegisterActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // Replies for any other request name keep what 0 and fall into the default case, so they
        // are dropped.
        msg = new Message();
        if (requestname.equals("user/login")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }
}
