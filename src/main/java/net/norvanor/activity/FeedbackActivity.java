/*
 * Collects contact details and feedback text and posts them to "user/feedback" when the title-bar
 * button is tapped. The reply reaches OnReceive, which hands it to the Handler. There it is parsed
 * into NorvanorBean: status 1 shows a success toast and closes the screen, and any other status
 * shows the server's message.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.NorvanorBean;

public class FeedbackActivity extends BaseActivity {
	private EditText etContact,etContent;
	
	private NorvanorBean norvanorBean;
	private Message msg;
	
	@Override
	public void setContentView() {
		setContentView(R.layout.activity_feedback);
	}

	@Override
	public void initViews() {
		etContact=(EditText)findViewById(R.id.etContact);
		etContent=(EditText)findViewById(R.id.etContent);
	}

	@Override
	public void initDatas() {
		setTitle("意见反馈");
	}

	@Override
	public void setDatas() {
		setRightVisibility(View.VISIBLE);
		setRightResource(R.drawable.ok);
	}


	@Override
	public void setListener() {
		
	}

	@Override
	public void ResumeDatas() {
		
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivRight:
			// Both fields are required. Contact is checked first, so if both are empty only the
			// contact toast appears.
			if(StringUtils.isEmpty(etContact.getText().toString())){
				ToastUtils.show(this, "请输入联系方式");
				return;
			}
			if(StringUtils.isEmpty(etContent.getText().toString())){
				ToastUtils.show(this, "请输入反馈内容");
				return;
			}
			params = new RequestParams();
			params.put("contact", etContact.getText().toString());
			params.put("content", etContent.getText().toString());
			post("user/feedback", params);
			break;
		}
		
	}
	
	@Override
	public void OnReceive(String requestname, String response) {
		msg = new Message();
		if (requestname.equals("user/feedback")) {
			msg.what = 1;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// A reply that parses to null shows nothing and leaves the screen open.
				norvanorBean=JSONObject.parseObject(msg.obj.toString(),NorvanorBean.class);
				if(norvanorBean!=null){
					if(norvanorBean.getStatus()==1){
						ToastUtils.show(FeedbackActivity.this, "意见反馈成功");
						finish();
					}else{
						ToastUtils.show(FeedbackActivity.this, norvanorBean.getMsg()); 
					}
				}
				break;
			default:
				break;
			}
		}
	};
}
