/*
 * Shows one promoted item. initDatas posts "select/recommenddetails" with the intent's id and
 * type, OnReceive tags each reply by request name, and the handler fills the list header and media
 * list through setRecommend. The same handler processes the "select/collect" reply sent from the
 * collect button. setRecommend also fills shareBean, listpics and listurls, which the share button
 * and onItemClick read later, so those actions depend on the details having arrived. Collecting
 * and buying send the user to LoginActivity when no user data is stored in Contact.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvanor.word.activity.R;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.adapter.RecommendDetailsAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.ImagesBean;
import net.norvanor.bean.RecommendDetailsBean;
import net.norvanor.bean.ShareBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.OptionsUtils;
import net.norvanor.view.ShareDialog;

public class RecommendDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView lvDetails;
    private TextView tvGoCollect;
    private TextView tvBuy;
    private RelativeLayout rlBottom;

    private View headView;
    private ImageView ivPic, ivAvatar;
    private TextView tvGoodsTitle, tvPrice, tvReleaseTime, tvContent, tvBrowse, tvDown, tvCollect, tvUserName, tvType, tvAddress, tvTotal;

    private String id, type;
    private RecommendDetailsBean recommendDetailsBean;
    private NorvanorBean norvanorBean;
    private RecommendDetailsAdapter recommendDetailsAdapter;
    private Message msg;
    private ImagesBean imagesBean;
    /**
     * Rows of the media list: all videos come first, then all images, and each video row also
     * carries its cover image address.
     */
    private List<ImagesBean> listpics;
    /**
     * Image addresses only, in the same order as the image rows of listpics; this list is passed
     * whole to PhotosFullActivity.
     */
    private List<String> listurls;

    private ShareDialog shareDialog;
    private ShareBean shareBean;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only a reply with status 1 reaches setRecommend; anything else leaves the
                    // screen as first laid out.
                    recommendDetailsBean = JSONObject.parseObject(msg.obj.toString(), RecommendDetailsBean.class);
                    if (recommendDetailsBean != null && recommendDetailsBean.getStatus() == 1)
                        setRecommend();
                    break;
                case 2:
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean != null) {
                        // Status 1 marks the item as collected and disables the button so it
                        // cannot be posted again; the server's message is shown whatever the
                        // status.
                        if (norvanorBean.getStatus() == 1) {
                            tvGoCollect.setText("已收藏");
                            tvGoCollect.setEnabled(false);
                        }
                        ToastUtils.show(RecommendDetailsActivity.this, norvanorBean.getMsg());
                    }

                    break;
            }
        }
    };

    private void setRecommend() {
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getTitle()))
            tvGoodsTitle.setText(recommendDetailsBean.getData().getTitle());
        // A price that parses as greater than zero is shown with the currency sign, while anything
        // else, such as "0" or "0.00", shows the free label; the string must parse as a float.
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getPrice()))
            tvPrice.setText(Float.valueOf(recommendDetailsBean.getData().getPrice()) > 0 ? "￥" + recommendDetailsBean.getData().getPrice() : "免费");
        // Keeps only the first ten characters of the release time.
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getRelease_time()))
            tvReleaseTime.setText("日期：" + recommendDetailsBean.getData().getRelease_time().substring(0, 10));
        // append adds to whatever text the header's tvContent already holds instead of replacing
        // it.
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getProduct_describe()))
            tvContent.append(recommendDetailsBean.getData().getProduct_describe());
        // Missing counts are shown as "0" rather than leaving the layout's own text.
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getBrowse_number()))
            tvBrowse.setText(recommendDetailsBean.getData().getBrowse_number());
        else tvBrowse.setText("0");
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getDown_number()))
            tvDown.setText(recommendDetailsBean.getData().getDown_number());
        else tvDown.setText("0");
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getCollect_number()))
            tvCollect.setText(recommendDetailsBean.getData().getCollect_number());
        else tvCollect.setText("0");
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getAvatar()))
            ImageLoader.getInstance().displayImage(recommendDetailsBean.getData().getAvatar(), ivAvatar, OptionsUtils.getSimpleOptions(90));
        else ivAvatar.setImageResource(R.drawable.ico_default_avatar);
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getName()))
            tvUserName.setText(recommendDetailsBean.getData().getName());
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getUser_type())) {
            // Only the three known codes get a label; any other value sets the view to an empty
            // string.
            String userTypeLabel = "";
            if (recommendDetailsBean.getData().getUser_type().trim().equals("PERSON")) {
                userTypeLabel = "个人认证";
            }
            if (recommendDetailsBean.getData().getUser_type().equals("FRIM")) {
                userTypeLabel = "企业认证";
            }
            if (recommendDetailsBean.getData().getUser_type().equals("TAOBAO")) {
                userTypeLabel = "淘宝商家";
            }
            tvType.setText(userTypeLabel);
        }
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getAddress()))
            tvAddress.setText(recommendDetailsBean.getData().getAddress());
        // tvTotal stays hidden unless the reply has a total amount.
        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getTotal_amount())) {
            tvTotal.setText("收入￥" + recommendDetailsBean.getData().getTotal_amount());
            tvTotal.setVisibility(View.VISIBLE);
        }

        if (recommendDetailsBean.getData().iscollect) {
            tvGoCollect.setText("已收藏");
            tvGoCollect.setEnabled(false);
        }

        if (!StringUtils.isEmpty(recommendDetailsBean.getData().getPic_address())) {
            ImageLoader.getInstance().displayImage(recommendDetailsBean.getData().getPic_address(), ivPic);
            ViewGroup.LayoutParams layoutParams = ivPic.getLayoutParams();
            // Width is NorvanorApplication.width minus one twenty-fifth of it, and height is half
            // the width. For example, 1080 gives 1080 - 43 = 1037 wide and 518 high with integer
            // division. The layout params object is changed in place.
            layoutParams.width = NorvanorApplication.width - NorvanorApplication.width / 25;
            layoutParams.height = layoutParams.width / 2;
            ivPic.setVisibility(View.VISIBLE);
        }

        // Rebuilt on each reply, so the adapter always gets lists matching the latest details.
        // Video rows must come before image rows, because onItemClick subtracts the video count to
        // find an image's index in listurls.
        listpics = new ArrayList<>();
        listurls = new ArrayList<>();

        for (int i = 0; i < recommendDetailsBean.getData().getVideos().size(); i++) {
            imagesBean = new ImagesBean();
            imagesBean.setVideo_address(recommendDetailsBean.getData().getVideos().get(i).getVideo_address());
            imagesBean.setImages_address(recommendDetailsBean.getData().getVideos().get(i).getImages_address());
            listpics.add(imagesBean);
        }
        for (int i = 0; i < recommendDetailsBean.getData().getImages().size(); i++) {
            imagesBean = new ImagesBean();
            imagesBean.setImages_address(recommendDetailsBean.getData().getImages().get(i).getImages_address());
            listpics.add(imagesBean);
            listurls.add(recommendDetailsBean.getData().getImages().get(i).getImages_address());
        }
        recommendDetailsAdapter = new RecommendDetailsAdapter(listpics, RecommendDetailsActivity.this);
        lvDetails.setAdapter(recommendDetailsAdapter);

        // Share text is taken from the views just filled, so the title and summary match what is
        // shown; before this runs, the share dialog gets the empty bean created in initDatas.
        shareBean.title = tvGoodsTitle.getText().toString();
        shareBean.SUMMARY = tvContent.getText().toString();
        shareBean.IMAGE_URL = recommendDetailsBean.getData().getPic_address();
        shareBean.url = "http://www.shop.example/goodsdetailsh5?appkey=" + Contact.appkey + "&id=" + id + "&type=" + type;
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_recommend_details);
    }

    @Override
    public void initViews() {
        lvDetails = (ListView) findViewById(R.id.lvDetails);
        tvGoCollect = (TextView) findViewById(R.id.tvGoCollect);
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        initHeadView();
        // The header becomes list position 0, which is why onItemClick skips position 0 and
        // subtracts one. It is added before setRecommend sets the adapter, as older platform
        // versions require.
        lvDetails.addHeaderView(headView);
    }

    private void initHeadView() {
        headView = LayoutInflater.from(RecommendDetailsActivity.this).inflate(R.layout.recommend_header, null);
        tvGoodsTitle = (TextView) headView.findViewById(R.id.tvGoodsTitle);
        tvPrice = (TextView) headView.findViewById(R.id.tvPrice);
        tvReleaseTime = (TextView) headView.findViewById(R.id.tvReleaseTime);
        tvContent = (TextView) headView.findViewById(R.id.tvContent);
        tvBrowse = (TextView) headView.findViewById(R.id.tvBrowse);
        tvDown = (TextView) headView.findViewById(R.id.tvDown);
        tvCollect = (TextView) headView.findViewById(R.id.tvCollect);
        ivPic = (ImageView) headView.findViewById(R.id.ivPic);
        ivAvatar = (ImageView) headView.findViewById(R.id.ivAvatar);
        tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
        tvTotal = (TextView) headView.findViewById(R.id.tvTotal);
        tvType = (TextView) headView.findViewById(R.id.tvType);
        tvAddress = (TextView) headView.findViewById(R.id.tvAddress);
    }

    @Override
    public void initDatas() {
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");

        setTitle("促销商品详情");
        params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        // The app name from the library's resources is sent as the source field.
        params.put("source", getResources().getString(net.norvanor.lib.R.string.app_name));
        Log.e("param==>", params.toString());

        postload("select/recommenddetails", params);

        shareBean = new ShareBean();
        shareDialog = new ShareDialog(this, R.style.loadingDialog);
        // The right title-bar button set here is the ivRight view that onClick uses to open the
        // share dialog.
        setRightResource(R.drawable.ico_share);
        setRightVisibility(View.VISIBLE);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        tvGoCollect.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        lvDetails.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvGoCollect:
                // Collecting needs a logged-in user; without stored user data the user is sent to
                // login and nothing is posted.
                if (Contact.userBean == null || Contact.userBean.getData() == null) {
                    Jump(LoginActivity.class);
                    ToastUtils.show(RecommendDetailsActivity.this, "请先登录");
                    break;
                }
                // The reply to this request is handled as message 2.
                params = new RequestParams();
                params.put("id", id);
                params.put("type", type);
                post("select/collect", params);
                break;
            case R.id.tvBuy:
                if (Contact.userBean == null || Contact.userBean.getData() == null) {
                    Jump(LoginActivity.class);
                    ToastUtils.show(RecommendDetailsActivity.this, "请先登录");
                    break;
                }
                // nothing to order before the details have arrived
                if (recommendDetailsBean == null || recommendDetailsBean.getData() == null)
                    break;
                // Passes the id and type, plus the title, price, seller id and picture from the
                // loaded details, to OrderActivity.
                intent = new Intent(RecommendDetailsActivity.this, OrderActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("type", type);
                intent.putExtra("title", recommendDetailsBean.getData().getTitle());
                intent.putExtra("price", recommendDetailsBean.getData().getPrice());
                intent.putExtra("user_id", recommendDetailsBean.getData().getUser_id());
                intent.putExtra("images_address", recommendDetailsBean.getData().getPic_address());
                Jump(intent);
                break;
            case R.id.ivRight:
                shareDialog.setShare(shareBean);
                if (shareDialog != null)
                    shareDialog.show();
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // Replies to other request names keep what at 0, which the handler ignores.
        msg = new Message();
        if (requestname.equals("select/recommenddetails"))
            msg.what = 1;
        else if (requestname.equals("select/collect"))
            msg.what = 2;
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the header. For any other row, position - 1 indexes listpics: rows with a
        // video open the video player, and the rest open the photo viewer at the image's own
        // index. For example, with 2 videos and 3 images, position 4 is listpics index 3, an
        // image, opened at 4 - 1 - 2 = 1, the second image.
        if (position != 0) {
            if (!StringUtils.isEmpty(listpics.get(position - 1).getVideo_address())) {
                intent = new Intent(RecommendDetailsActivity.this, FullVideoActivity.class);
                intent.putExtra("video_address", listpics.get(position - 1).getVideo_address());
                Jump(intent);
            } else {
                intent = new Intent(RecommendDetailsActivity.this, PhotosFullActivity.class);
                intent.putExtra("position", position - 1 - recommendDetailsBean.getData().getVideos().size());
                intent.putStringArrayListExtra("urls", (ArrayList<String>) listurls);
                Jump(intent);
                overridePendingTransition(R.anim.zoom_in,R.anim.zoom_out);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // QQ share results reach the share dialog through the Tencent SDK, as on the item screen.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog);
        }
    }
}
