/*
 * Collects a real name, ID card number, Alipay account and address, and posts them to
 * "user/identification". The address is picked in SelectAreaActivity, whose result comes back as
 * JSON strings and is shown as the area name followed by the city name. OnReceive wraps the server
 * reply in a Message. The handler parses it as NorvanorBean, shows its message, and on status 1
 * marks the shared user as "PERSON" and closes the screen.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;

import org.json.JSONException;

public class IdentificationActivity extends BaseActivity {

    private EditText etName, etIdCard, etAlipay;
    private TextView tvAddress;
    private Button btnCertification;
    private NorvanorBean norvanorBean;
    /**
     * A new Message is created for every reply; this field only carries the response to the
     * handler.
     */
    private Message msg;
    /**
     * Raw JSON strings from the area picker result, overwritten by every accepted result.
     */
    private String area, city;
    private org.json.JSONObject cityjsonObject, areajsonObject;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only replies to "user/identification" arrive with what set to 1. Any other
                // request leaves what at 0 and falls to default, so the handler ignores it.
                case 1:
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(),
                            NorvanorBean.class);
                    if (norvanorBean != null) {
                        // The server message is shown whether or not the status is 1, so failures
                        // are reported through the same toast.
                        ToastUtils.show(IdentificationActivity.this, norvanorBean.getMsg());
                        if (norvanorBean.getStatus() == 1) {
                            // Updates the shared user held in Contact in place, so later reads of
                            // it see the new type.
                            Contact.userBean.getData().setUser_type("PERSON");
                            finish();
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
        setContentView(R.layout.activity_identification);
    }

    @Override
    public void initViews() {
        etName = (EditText) findViewById(R.id.etName);
        etIdCard = (EditText) findViewById(R.id.etIdCard);
        etAlipay = (EditText) findViewById(R.id.etAlipay);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        btnCertification = (Button) findViewById(R.id.btnCertification);
    }

    @Override
    public void initDatas() {
        setTitle("认证商家");
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        tvAddress.setOnClickListener(this);
        btnCertification.setOnClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvAddress:
                intent = new Intent(this, SelectAreaActivity.class);
                // Request code 1 is checked in onActivityResult together with result code 2.
                Jump(intent, 1);
                break;
            case R.id.btnCertification:
                // Fields are checked in screen order, and the first empty one stops the submit
                // with its own prompt. Only one prompt shows per tap.
                if (StringUtils.isEmpty(etName.getText().toString())) {
                    ToastUtils.show(this, "请输入真实姓名");
                    return;
                }
                if (StringUtils.isEmpty(etIdCard.getText().toString())) {
                    ToastUtils.show(this, "请输入身份证");
                    return;
                }
                if (StringUtils.isEmpty(etAlipay.getText().toString())) {
                    ToastUtils.show(this, "请输入支付宝号");
                    return;
                }
                if (StringUtils.isEmpty(tvAddress.getText().toString())) {
                    ToastUtils.show(this, "请选择地址");
                    return;
                }
                params = new RequestParams();
                params.put("real_name", etName.getText().toString());
                params.put("alipay_number", etAlipay.getText().toString());
                params.put("id_card", etIdCard.getText().toString());
                params.put("address", tvAddress.getText().toString());
                // user_type is always sent as "PERSON", the same value written to the local user
                // after success.
                params.put("user_type", "PERSON");
                post("user/identification", params);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with another code, or with no data, leaves the address text as it was.
        if (requestCode == 1 && resultCode == 2 && data != null) {
            // Cleared first so that no parsed object from an earlier pick is kept when this result
            // has no area.
            cityjsonObject = null;
            areajsonObject = null;
            area = data.getStringExtra("area");
            city = data.getStringExtra("city");
            if (!StringUtils.isEmpty(area)) {
                try {
                    areajsonObject = new org.json.JSONObject(area);
                    // The city name is added only when the area object has a name. For example,
                    // area {"name":"A"} with city {"name":"B"} gives "AB" with no separator. An
                    // area without a name leaves the old text untouched.
                    if (areajsonObject.has("name")) {
                        tvAddress.setText(areajsonObject.getString("name"));
                        if (!StringUtils.isEmpty(city)) {
                            cityjsonObject = new org.json.JSONObject(city);
                            if (cityjsonObject.has("name")) {
                                tvAddress.append(cityjsonObject.getString("name"));
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        if (requestname.equals("user/identification")) {
            msg.what = 1;
        }

        msg.obj = response;
        // Hands the reply to the handler, which was created on the thread that built this
        // activity, so parsing and view updates run there.
        handler.sendMessage(msg);
    }
}
