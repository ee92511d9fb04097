/*
 * Lets the user edit their phone, email, birthday, address and sex, prefilled from the cached
 * Contact.userBean, and posts the edits to "user/modify". Phone and email are typed into a shared
 * EntryDialog and come back through EntryBack, where they are validated. The address comes from
 * SelectAreaActivity through onActivityResult, and the birthday is picked with DateTimePickDialog
 * on tvBrith. The reply reaches OnReceive, which hands it to the Handler. On status 1 the Handler
 * copies the non-empty fields into the cached user and closes the screen.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;
import net.norvanor.view.DateTimePickDialog;
import net.norvanor.view.EntryDialog;

import org.json.JSONException;

public class AlterInfoActivity extends BaseActivity implements
		EntryDialog.EntryListener {

	private RelativeLayout rlPhone, rlEmail, rlBrith, rlAddress;
	private TextView tvPhone, tvEmail, tvBrith, tvAddress;
	private RadioButton rbtnFemale, rbtnMale;

	private EntryDialog entryDialog;
	private DateTimePickDialog dateTimePickDialog;
	/**
	 * These hold the area and city JSON that SelectAreaActivity returns, and both are reset to
	 * null on each result before parsing.
	 */
	private org.json.JSONObject cityjsonObject, areajsonObject;
	private String area, city;
	
	private NorvanorBean norvanorBean;
	private Message msg;

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_alter_info);
	}

	@Override
	public void initViews() {
		rlPhone = (RelativeLayout) findViewById(R.id.rlPhone);
		rlEmail = (RelativeLayout) findViewById(R.id.rlEmail);
		rlBrith = (RelativeLayout) findViewById(R.id.rlBrith);
		rlAddress = (RelativeLayout) findViewById(R.id.rlAddress);
		tvPhone = (TextView) findViewById(R.id.tvPhone);
		tvEmail = (TextView) findViewById(R.id.tvEmail);
		tvBrith = (TextView) findViewById(R.id.tvBrith);
		tvAddress = (TextView) findViewById(R.id.tvAddress);
		rbtnFemale = (RadioButton) findViewById(R.id.rbtnFemale);
		rbtnMale = (RadioButton) findViewById(R.id.rbtnMale);
	}

	@Override
	public void initDatas() {
		setTitle("修改个人信息");
		entryDialog = new EntryDialog(this);
		entryDialog.setListener(this);
		// With no cached user every field stays blank and neither radio is checked, so a save in
		// that state sends sex "M".
		if (Contact.userBean != null) {
			if (!StringUtils.isEmpty(Contact.userBean.getData().getPhone())) {
				tvPhone.setText(Contact.userBean.getData().getPhone());
			}
			if (!StringUtils.isEmpty(Contact.userBean.getData().getEmail())) {
				tvEmail.setText(Contact.userBean.getData().getEmail());
			}
			if (!StringUtils.isEmpty(Contact.userBean.getData().getBrith())) {
				tvBrith.setText(Contact.userBean.getData().getBrith());
			} else {
				tvBrith.setHint("未设置");
			}
			if (!StringUtils.isEmpty(Contact.userBean.getData().getAddress())) {
				tvAddress.setText(Contact.userBean.getData().getAddress());
			} else {
				tvAddress.setHint("未设置");
			}
			// Any sex value other than exactly "F", including null, empty or "M", checks the male
			// button.
			if (!StringUtils.isEmpty(Contact.userBean.getData().getSex())
					&& Contact.userBean.getData().getSex().equals("F")) {
				rbtnFemale.setChecked(true);
			} else {
				rbtnMale.setChecked(true);
			}
		}
	}

	@Override
	public void setDatas() {
		setRightVisibility(View.VISIBLE);
		setRightResource(R.drawable.ok);
	}

	@Override
	public void setListener() {
		rlPhone.setOnClickListener(this);
		rlEmail.setOnClickListener(this);
		rlAddress.setOnClickListener(this);
		rlBrith.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlPhone:
			entryDialog.setTitle("请输入手机号");
			// The view id is passed along so that EntryBack can tell which field the returned text
			// belongs to.
			entryDialog.setContent(tvPhone.getText().toString(), R.id.tvPhone);
			entryDialog.show();
			break;
		case R.id.rlEmail:
			entryDialog.setTitle("请输入邮箱");
			entryDialog.setContent(tvEmail.getText().toString(), R.id.tvEmail);
			entryDialog.show();
			break;
		case R.id.rlBrith:
			// A new dialog is built on each tap, starting at 1990-1-1, with the time part hidden
			// so that only a date is picked for tvBrith.
			dateTimePickDialog = new DateTimePickDialog(this, "1990-1-1");
			dateTimePickDialog.setTimePicker(View.GONE);
			dateTimePickDialog.dateTimePicKDialog(tvBrith);
			break;
		case R.id.rlAddress:
			intent=new Intent(this,SelectAreaActivity.class);
			// Request code 1 is the one onActivityResult matches for the address result.
			Jump(intent, 1);
			break;
		// ivRight is the title-bar button that setDatas makes visible. Phone and email are always
		// sent, even when empty. Birthday and address are sent only when non-empty, so those keys
		// are simply absent otherwise.
		case R.id.ivRight:
			params = new RequestParams();
			params.put("phone", tvPhone.getText().toString());
			params.put("email", tvEmail.getText().toString());
			if(rbtnFemale.isChecked()){
				params.put("sex", "F");
			}else{
				params.put("sex", "M");
			}
			if(!StringUtils.isEmpty(tvBrith.getText().toString())){
				params.put("brith", tvBrith.getText().toString());
			}
			if(!StringUtils.isEmpty(tvAddress.getText().toString())){
				params.put("address", tvAddress.getText().toString());
			}
			post("user/modify", params);
			break;
		default:
			break;
		}
	}

	@Override
	public void EntryBack(int id, String content) {
		switch (id) {
		case R.id.tvPhone:
			// Invalid input only shows a toast, and the field keeps its previous text.
			if (Contact.isMobileNO(content)) {
				tvPhone.setText(content);
			} else {
				ToastUtils.show(AlterInfoActivity.this, "手机号格式不正确");
			}
			break;

		case R.id.tvEmail:
			if (Contact.isEmailNO(content)) {
				tvEmail.setText(content);
			} else {
				ToastUtils.show(AlterInfoActivity.this, "邮箱格式不正确");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:// 地址回调
			// Only result code 2 with data is accepted. The text is the area name followed by the
			// city name, so area {"name":"A"} and city {"name":"B"} give "AB". The city is read
			// only after the area has a name. If the city JSON fails to parse, the area name set
			// just before it stays on screen.
			if (resultCode == 2 && data != null) {
				cityjsonObject = null;
				areajsonObject = null;
				area = data.getStringExtra("area");
				city = data.getStringExtra("city");
				if (!StringUtils.isEmpty(area)) {
					try {
						areajsonObject = new org.json.JSONObject(area);
						if (areajsonObject.has("name")) {
							tvAddress.setText(areajsonObject.getString("name"));
							if (!StringUtils.isEmpty(city)) {
								cityjsonObject = new org.json.JSONObject(city);
								if (cityjsonObject.has("name")) {
									tvAddress.append(cityjsonObject
											.getString("name"));
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void OnReceive(String requestname, String response) {
		// For any other request name, what stays 0, and the handler ignores the message.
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
					ToastUtils.show(AlterInfoActivity.this, norvanorBean.getMsg());
					// Status 1 means saved. Only then are the cached values updated (when a user is
					// cached) and the screen closed, and empty fields never overwrite a cached value.
					if(norvanorBean.getStatus()==1){
						if (Contact.userBean != null) {
							if(!StringUtils.isEmpty(tvPhone.getText().toString())){
								Contact.userBean.getData().setPhone(tvPhone.getText().toString());
							}
							if(!StringUtils.isEmpty(tvEmail.getText().toString())){
								Contact.userBean.getData().setEmail(tvEmail.getText().toString());
							}
							if(!StringUtils.isEmpty(tvBrith.getText().toString())){
								Contact.userBean.getData().setBrith(tvBrith.getText().toString());
							}
							if(!StringUtils.isEmpty(tvAddress.getText().toString())){
								Contact.userBean.getData().setAddress(tvAddress.getText().toString());
							}
							if(rbtnFemale.isChecked()){
								Contact.userBean.getData().setSex("F");
							}else{
								Contact.userBean.getData().setSex("M");
							}
						}
						finish();
					}
				}
				// This runs for every "user/modify" reply, whatever its status, after finish()
				// when the save succeeded.
				disMiss();
				break;
			default:
				break;
			}
		}
	};
}
