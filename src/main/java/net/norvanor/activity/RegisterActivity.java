/*
 * Collects name, password, email and phone, validates them locally and posts them to the
 * "user/register" endpoint through the base class. The reply arrives in OnReceive, which wraps it
 * in a Message and hands it to the handler, so parsing and UI work run on the thread that created
 * the handler. On status 6 the phone number is saved as the stored username and the screen closes.
 * The server's message is toasted whenever the reply parses to a bean.
 */
package net.norvanor.activity;

import android.content.SharedPreferences;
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
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;

/**
 * 用户注册界面
 */
public class RegisterActivity extends BaseActivity {
    private EditText etName, etPwd, etEmail, etPhone;
    private Button btnRegister;
    /**
     * Case 1 is the only case acted on, and the server's message is shown on failure too. The
     * toast still runs after finish() because finish() does not return early from this method.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 请求服务器
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean != null) {
                        if (norvanorBean.getStatus() == 6) {// 注册成功
                            // The phone number, not the name field, is what gets stored as the
                            // username.
                            SharedUtils.setUsername(RegisterActivity.this,
                                    etPhone.getText().toString());
                            finish();
                        }
                        ToastUtils.show(RegisterActivity.this, norvanorBean.getMsg());
                    }
                    break;

                default:
                    break;
            }

        }

        ;
    };
    private SharedPreferences sharedPreferences;
    private Message msg;
    private NorvanorBean norvanorBean;

    @Override
    public void setContentView() {
        // 加载布局
        setContentView(R.layout.activity_register);

    }

    @Override
    public void initViews() {
        etName = (EditText) findViewById(R.id.etName);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etPhone = (EditText) findViewById(R.id.etPhone);
        btnRegister = (Button) findViewById(R.id.btnRegister);
    }

    @Override
    public void initDatas() {
        setTitle("注册");

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        btnRegister.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                register();
                break;

            default:
                break;
        }

    }

    /**
     * 功能：注册
     */
    private void register() {
        // Checks run in a fixed order and stop at the first failure: the four emptiness checks,
        // then email format, then phone format. For example, an empty password together with an
        // invalid email reports only the password.
        if (StringUtils.isEmpty(etName.getText().toString())) {
            ToastUtils.show(RegisterActivity.this, "请输入用户名");
        } else if (StringUtils.isEmpty(etPwd.getText().toString())) {
            ToastUtils.show(RegisterActivity.this, "请设置密码");
        } else if (StringUtils.isEmpty(etEmail.getText().toString())) {
            ToastUtils.show(RegisterActivity.this, "请输入邮箱");
        } else if (StringUtils.isEmpty(etPhone.getText().toString())) {
            ToastUtils.show(RegisterActivity.this, "请输入手机号");
        } else if (!Contact.isEmailNO(etEmail.getText().toString())) {
            ToastUtils.show(RegisterActivity.this, "邮箱无效");
        } else if (!Contact.isMobileNO(etPhone.getText().toString())) {
            ToastUtils.show(RegisterActivity.this, "手机号无效");
        } else {
            params = new RequestParams();
            params.put("name", etName.getText().toString());
            params.put("pwd", etPwd.getText().toString());
            params.put("phone", etPhone.getText().toString());
            params.put("email", etEmail.getText().toString());
            // Identifies the client as "Android:" followed by the app name string and then
            // "Baidu".
            params.put("source", "Android:" + getResources().getString(net.norvanor.lib.R.string.app_name) + "Baidu");

            post("user/register", params);

        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        // Any other request name leaves what at 0, and the handler ignores that in its default
        // branch.
        if (requestname.equals("user/register")) {// 注册
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }
}
