/*
 * Runs the user's profile page: ResumeDatas fills the views from the shared Contact.userBean, and
 * the rows open the related screens. Changing the avatar is a chain of calls. Tapping ivAvatar
 * shows the photo popup. The camera or gallery result goes through startPhotoZoom to the crop
 * screen. The cropped bitmap is written to a file and uploaded with the token fetched in
 * initDatas. onComplete then posts the new URL to "user/modify", and OnReceive passes the response
 * to the handler, which shows the result. Logging out clears the saved token and Contact.userBean,
 * opens the login screen, and 200 ms later has the host HomeActivity switch with setReplace(0).
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.FileUtils;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvanor.word.activity.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

import net.norvanor.activity.AlterInfoActivity;
import net.norvanor.activity.AlterPwdActivity;
import net.norvanor.activity.DownListActivity;
import net.norvanor.activity.FeedbackActivity;
import net.norvanor.activity.HomeActivity;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.MyCollectActivity;
import net.norvanor.activity.MyGoodsActivity;
import net.norvanor.activity.MyOrderActivity;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.OptionsUtils;
import net.norvanor.utils.ParseFilePath;
import net.norvanor.utils.QiniuUpload;
import net.norvanor.utils.SharedUtils;

public class MyFragment extends BaseFragment {
	private ImageView ivAvatar, ivMsg;
	private TextView tvUserName, tvAddress, tvIdentification, tvTotal,
			tvLogin, tvGoodsIdentification;
	private RelativeLayout rlInfo, rlOrder, rlCollect, rlGoods, rlPwd,
			rlFeedback, rlDown;
	private PopupWindow choosePhotoWindow;
	/**
	 * Camera (REQUEST_CODE_CAPTURE_IMAGE) and gallery (REQUEST_CODE_PICK_IMAGE) results both go to
	 * the crop screen. Its result (SET_PHOTO) is what gets uploaded.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE = 0;
	private static final int REQUEST_CODE_CAPTURE_IMAGE = 1;
	private static final int SET_PHOTO = 3;
	private Button btnCam;
	private Button btnCh;
	private Button btnCancel;
	private NorvanorBean norvanorBean;
	private Message msg;
	/**
	 * Local path of the cropped avatar file, set just before the upload.
	 */
	private String avatar;
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// By this point onComplete has already put the uploaded URL into Contact.userBean,
				// so the redisplay shows the new avatar whatever the server replied. A null parse
				// skips the toast but still closes the progress.
				norvanorBean = JSONObject.parseObject(msg.obj.toString(),
						NorvanorBean.class);
				if (norvanorBean != null) {
					ToastUtils.show(getActivity(), norvanorBean.getMsg());
					ImageLoader.getInstance().displayImage(
							Contact.userBean.getData().getAvatar(), ivAvatar,
							OptionsUtils.getSimpleOptions(100));
				}
				disMiss();
				break;
			// Sent 200 ms after logout, once LoginActivity has been started.
			case 2:
				((HomeActivity) getActivity()).setReplace(0);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void setContentView() {
		layout = R.layout.fragment_my;
	}

	@Override
	public void initViews() {
		rlInfo = (RelativeLayout) view.findViewById(R.id.rlInfo);
		rlOrder = (RelativeLayout) view.findViewById(R.id.rlOrder);
		rlCollect = (RelativeLayout) view.findViewById(R.id.rlCollect);
		rlGoods = (RelativeLayout) view.findViewById(R.id.rlGoods);
		rlPwd = (RelativeLayout) view.findViewById(R.id.rlPwd);
		rlFeedback = (RelativeLayout) view.findViewById(R.id.rlFeedback);
		rlDown=(RelativeLayout)view.findViewById(R.id.rlDown);
		ivAvatar = (ImageView) view.findViewById(R.id.ivAvatar);
		ivMsg = (ImageView) view.findViewById(R.id.ivMsg);
		tvUserName = (TextView) view.findViewById(R.id.tvUserName);
		tvAddress = (TextView) view.findViewById(R.id.tvAddress);
		tvIdentification = (TextView) view.findViewById(R.id.tvIdentification);
		tvTotal = (TextView) view.findViewById(R.id.tvTotal);
		tvLogin = (TextView) view.findViewById(R.id.tvLogin);
		tvGoodsIdentification = (TextView) view
				.findViewById(R.id.tvGoodsIdentification);
		initChooseWindow();
	}

	private void setSex(int id) {
		// setCompoundDrawables draws a drawable only within its bounds, so they are first set to
		// its minimum size. The icon is placed to the right of the user name.
		Drawable drawable = getResources().getDrawable(id);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		tvUserName.setCompoundDrawables(null, null, drawable, null);
	}

	@Override
	public void initDatas() {
		// Fetches the upload token ahead of time, so it is ready when a cropped avatar is uploaded
		// in onActivityResult.
		getToken("qiniu/tunqutoken.php", null);
		ivMsg.setVisibility(View.GONE);
	}

	@Override
	public void setDatas() {
	}

	@Override
	public void setListener() {
		rlInfo.setOnClickListener(this);
		ivAvatar.setOnClickListener(this);
		// btnCancel, btnCam and btnCh only exist after initChooseWindow, which initViews calls.
		// This method therefore has to run after initViews.
		btnCancel.setOnClickListener(this);
		btnCam.setOnClickListener(this);
		btnCh.setOnClickListener(this);
		ivMsg.setOnClickListener(this);
		rlPwd.setOnClickListener(this);
		rlCollect.setOnClickListener(this);
		tvLogin.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlGoods.setOnClickListener(this);
		tvIdentification.setOnClickListener(this);
		rlOrder.setOnClickListener(this);
		rlDown.setOnClickListener(this);
	}

	@Override
	public void ResumeDatas() {
		// With no signed-in user, the page fills nothing and asks the host HomeActivity to switch
		// with setReplace(0). This assumes the fragment is hosted by HomeActivity.
		if (Contact.userBean != null) {
			if (!StringUtils.isEmpty(Contact.userBean.getData().getAvatar())) {
				ImageLoader.getInstance().displayImage(
						Contact.userBean.getData().getAvatar(), ivAvatar,
						OptionsUtils.getSimpleOptions(100));
			} else {
				ivAvatar.setImageResource(R.drawable.ico_default_avatar);
			}
			if (!StringUtils.isEmpty(Contact.userBean.getData().getName())) {
				tvUserName.setText(Contact.userBean.getData().getName());
			}
			if (!StringUtils.isEmpty(Contact.userBean.getData().getAddress())) {
				tvAddress.setText(Contact.userBean.getData().getAddress());
			} else {
				tvAddress.setText("未设置");
			}
			if (!StringUtils.isEmpty(Contact.userBean.getData().getTotal())) {
				tvTotal.setText("￥" + Contact.userBean.getData().getTotal());
			}
			// COMMON users are uncertified: both labels invite certification and tvIdentification
			// is clickable (again, after a certified user logged out). Any other type disables it,
			// and a type not listed below keeps the previous text.
			if (Contact.userBean.getData().getUser_type().equals("COMMON")) {
				tvIdentification.setText("认证商家");
				tvGoodsIdentification.setText("认证商家");
				tvIdentification.setEnabled(true);
			} else {
				tvGoodsIdentification.setText("我的商品");
				tvIdentification.setEnabled(false);
				if (Contact.userBean.getData().getUser_type()
						.equals("PERSON")) {
					tvIdentification.setText("个人认证");
				} else if (Contact.userBean.getData().getUser_type()
						.equals("FRIM")) {
					tvIdentification.setText("企业认证");
				} else if (Contact.userBean.getData().getUser_type()
						.equals("TAOBAO")) {
					tvIdentification.setText("淘宝认证");
				} else if (Contact.userBean.getData().getUser_type()
						.equals("ADMIN")) {
					tvIdentification.setText("管理员");
				}
			}
			// Only "F" picks the female icon, and every other value, including an empty one, shows
			// the male icon.
			if (Contact.userBean.getData().getSex().equals("F")) {
				setSex(R.drawable.icon_sex_female);
			} else {
				setSex(R.drawable.icon_sex_male);
			}
		} else {
			((HomeActivity) getActivity()).setReplace(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCam:
			// The camera returns its result to onActivityResult under REQUEST_CODE_CAPTURE_IMAGE.
			// The popup is closed right after the launch.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_IMAGE);
			if (choosePhotoWindow != null) {
				choosePhotoWindow.dismiss();
			}
			break;
		case R.id.btnCh:
			intent = new Intent();
			/* 开启Pictures画面Type设定为image */
			intent.setAction(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.addCategory(Intent.CATEGORY_OPENABLE);
			/* 使用Intent.ACTION_GET_CONTENT这个Action */
			/* 取得相片后返回本画面 */
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
			if (choosePhotoWindow != null) {
				choosePhotoWindow.dismiss();
			}
			break;
		case R.id.btnCancel:
			if (choosePhotoWindow != null) {
				choosePhotoWindow.dismiss();
			}
			break;
		case R.id.ivAvatar:
			// Shows the full-screen photo popup that initChooseWindow built, anchored at the
			// bottom.
			choosePhotoWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.tvIdentification:
			Jump(IdentificationActivity.class);
			break;
		case R.id.rlInfo:
			Jump(AlterInfoActivity.class);
			break;
		case R.id.rlOrder:
			Jump(MyOrderActivity.class);
			break;
		case R.id.rlCollect:
			Jump(MyCollectActivity.class);
			break;
		case R.id.rlGoods:
			// COMMON users are sent to certification instead of their goods. A null user does
			// nothing.
			if(Contact.userBean != null){
				if(Contact.userBean.getData().getUser_type().equals("COMMON")) {
					Jump(IdentificationActivity.class);
				} else {
					Jump(MyGoodsActivity.class);
				}
			}
			break;
		case R.id.rlDown:
			Jump(DownListActivity.class);
			break;
		case R.id.rlPwd:
			Jump(AlterPwdActivity.class);
			break;
		case R.id.rlFeedback:
			Jump(FeedbackActivity.class);
			break;
		case R.id.tvLogin:
			// Clears the saved token and the shared user before opening the login screen. Any
			// later ResumeDatas then sees no user.
			SharedUtils.setToken(getActivity(), "");
			Contact.userBean = null;
			Jump(LoginActivity.class);
			handler.sendEmptyMessageDelayed(2, 200);
			break;
		default:
			break;
		}
	}

	private void initChooseWindow() {
		// Builds the popup once and reuses it. It has to exist before setListener, which attaches
		// this fragment to its buttons.
		View moreView = getActivity().getLayoutInflater().inflate(
				R.layout.choose_photo, null, false);
		choosePhotoWindow = new PopupWindow(moreView);
		choosePhotoWindow.setWidth(LayoutParams.MATCH_PARENT);
		choosePhotoWindow.setHeight(LayoutParams.MATCH_PARENT);
		choosePhotoWindow.setFocusable(true);
		// A touch that reaches the popup's root view closes it. Returning false leaves the event
		// unconsumed.
		moreView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				choosePhotoWindow.dismiss();
				return false;
			}
		});
		btnCam = (Button) moreView.findViewById(R.id.btnCam);
		btnCh = (Button) moreView.findViewById(R.id.btnCh);
		btnCancel = (Button) moreView.findViewById(R.id.btnCancel);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the gallery, the content Uri it returns goes straight to the crop screen. A
		// cancelled pick gives null data and stops here.
		if (requestCode == REQUEST_CODE_PICK_IMAGE) {
			if (data != null) {
				startPhotoZoom(data.getData());
			}
		} else if (requestCode == SET_PHOTO) {
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop result holds the bitmap in the "data" extra because startPhotoZoom
					// asks for return-data. The crop is 1:1 and 150x150.
					Bitmap photo = extras.getParcelable("data");
					if (photo != null) {
						FileUtils.writeFile(Environment
								.getExternalStorageDirectory()
								+ "/norvanor/avatar.png", photo);
						avatar = Environment.getExternalStorageDirectory()
								+ "/norvanor/avatar.png";
						// The upload key is the formatted current time, then the user id, then
						// "avatar.png". For example, user id 42 gives a key ending in
						// "42avatar.png".
						String key = DateFormat.format("yyyy-MM-dd hh:mm:ss", Calendar
								.getInstance(Locale.CHINA))
								+ Contact.userBean.getData().getId()
								+ "avatar.png";
						// The progress is shown only when an upload actually starts. Offline, only
						// a toast is shown and the file stays on disk.
						if (Contact.isNetworkAvailable(getActivity())) {
							show();
							QiniuUpload.UploadImages(avatar, key, token,
									getActivity(), upCompletionHandler);
						} else {
							ToastUtils.show(getActivity(), "当前网络不畅通");
						}
					}
				}
			}
		} else if (requestCode == REQUEST_CODE_CAPTURE_IMAGE) {
			Log.e("requestCode==>", requestCode + "---");
			if (data != null) {
				
				// The camera returns a bitmap in the "data" extra. It is saved to
				// /norvanor/avatar.png, and that file is handed to the crop screen.
				Bitmap bitmap = (Bitmap)data.getExtras().get("data"); 
				FileUtils.writeFile(Environment.getExternalStorageDirectory()
						+ "/norvanor/avatar.png", bitmap);
				startPhotoZoom(Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ "/norvanor/avatar.png")));
			}
		}
	}

	
	
	
	/**
	 * Sends an image Uri to the system crop action and asks for a square 150x150 result returned
	 * inline. The result comes back as SET_PHOTO. A null Uri does nothing.
	 */
	public void startPhotoZoom(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(ParseFilePath.getUri(getActivity(), uri),
					"image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, SET_PHOTO);
		}
	}

	@Override
	public void onComplete(String imageurl) {
		disMiss();
		params = new RequestParams();
		params.put("avatar", imageurl);
		Contact.userBean.getData().setAvatar(imageurl);
		pullpost("user/modify", params);
	}

	@Override
	public void OnReceive(String requestname, String response) {
		msg = new Message();
		// Only "user/modify" maps to what 1. Other request names leave what 0, which the handler
		// ignores.
		if (requestname.equals("user/modify")) {
			msg.what = 1;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}

}
