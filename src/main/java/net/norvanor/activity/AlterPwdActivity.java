/*
 * Lets the user set a new password: it checks two entries locally, then posts the password to
 * "user/modify". The reply goes through OnReceive into the Handler. On status 1 the stored token
 * and cached user are cleared and LoginActivity is opened, and on any other status the server's
 * message is shown.
 */
package net.norvanor.activity;

import android.content.Intent;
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

public class AlterPwdActivity extends BaseActivity {
	private EditText etPwd, etCPwd;
	private Button btnAlter;
	
	private NorvanorBean norvanorBean;
	private Message msg;
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_alter_pwd);
	}

	@Override
	public void initViews() {
		etPwd=(EditText)findViewById(R.id.etPwd);
		etCPwd=(EditText)findViewById(R.id.etCPwd);
		btnAlter=(Button)findViewById(R.id.btnAlter);
	}

	@Override
	public void initDatas() {
		setTitle("修改密码");
	}

	@Override
	public void setDatas() {
		
	}

	@Override
	public void setListener() {
		btnAlter.setOnClickListener(this);
		
	}

	@Override
	public void ResumeDatas() {
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnAlter:
			// The checks run in order: new password present, confirmation present, the two equal.
			// The first one that fails shows its toast and stops the request.
			if(StringUtils.isEmpty(etPwd.getText().toString())){
				ToastUtils.show(this, "请输入新密码");
				return;
			}
			if(StringUtils.isEmpty(etCPwd.getText().toString())){
				ToastUtils.show(this, "请输入确认密码");
				return;
			}
			if(!etCPwd.getText().toString().equals(etPwd.getText().toString())){
				ToastUtils.show(this, "密码不一致");
				return;
			}
			params = new RequestParams();
			params.put("pwd", etPwd.getText().toString());
			post("user/modify", params );
			break;
		default:
			break;
			
		}
		
	}
	@Override
	public void OnReceive(String requestname, String response) {
		msg = new Message();
		if (requestname.equals("user/modify")) {
			msg.what = 1;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				norvanorBean=JSONObject.parseObject(msg.obj.toString(),NorvanorBean.class);
				if(norvanorBean!=null){
					// Success logs the user out locally: it blanks the saved token, drops
					// Contact.userBean, opens LoginActivity with extra back=1 and closes this
					// screen.
					if(norvanorBean.getStatus()==1){
						ToastUtils.show(AlterPwdActivity.this, "密码修改成功");
						SharedUtils.setToken(AlterPwdActivity.this, "");
						Contact.userBean=null;
						intent=new Intent(AlterPwdActivity.this,LoginActivity.class);
						intent.putExtra("back", 1);
						Jump(intent);
						finish();
					}else{
						ToastUtils.show(AlterPwdActivity.this, norvanorBean.getMsg());
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
