/*
 * Shows the details of one item for sale and lets the user play its video, collect it, buy it,
 * share it and browse its images and recommendations. initDatas reads id, type and store from the
 * launching intent and posts a details request. OnReceive wraps each response in a Message so that
 * the handler parses it and updates views on the handler's thread. setGoods fills the list header
 * and footer, the image rows, the video player and the share data; the click handlers later read
 * goodsDetailsBean, listpics, listurls and shareBean from it. initDatas sizes videoPlayer, so
 * initViews must have bound the views before it runs.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.tedcoder.wkvideoplayer.dlna.engine.DLNAContainer;
import com.android.tedcoder.wkvideoplayer.dlna.service.DLNAService;
import com.android.tedcoder.wkvideoplayer.model.Video;
import com.android.tedcoder.wkvideoplayer.model.VideoUrl;
import com.android.tedcoder.wkvideoplayer.util.DensityUtil;
import com.android.tedcoder.wkvideoplayer.view.MediaController;
import com.android.tedcoder.wkvideoplayer.view.SuperVideoPlayer;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.longtu.base.view.ScrollGridView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.tauth.Tencent;
import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.adapter.GoodsDetialsAdapter;
import net.norvanor.adapter.GoodsRecomAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.GoodsDetailsBean;
import net.norvanor.bean.ImagesBean;
import net.norvanor.bean.ShareBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.OptionsUtils;
import net.norvanor.view.ShareDialog;

/**
 * One onItemClick serves both the image list and the recommendation grid, and it tells them apart
 * by the parent view's id.
 */
public class GoodsDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private TextView tvGoodsTitle, tvPrice, tvReleaseTime, tvContent, tvBrowse, tvDown;
    private TextView tvCollect, tvDescribe, tvUserName, tvType, tvAddress;
    private ImageView ivPic, ivAvatar;
    private TextView tvBuy, tvGoCollect;
    private FrameLayout flVideo;
    private ImageView ivPlay;
    /**
     * Built only in setGoods, and only when the item has a video address; the play button hands
     * this same list to the player again.
     */
    private ArrayList<Video> videoArrayList;

    private ScrollGridView svGoods;
    private LinearLayout llTitle;

    private RelativeLayout rlBottom;

    private GoodsDetailsBean goodsDetailsBean;
    private GoodsDetialsAdapter goodsDetialsAdapter;
    private GoodsRecomAdapter goodsRecomAdapter;

    private NorvanorBean norvanorBean;
    private ShareBean shareBean;

    private String id, type;
    private int store;//是否是店铺

    /**
     * Replaced by a new Message on every OnReceive call, so each response travels in its own
     * message object.
     */
    private Message msg;

    private SuperVideoPlayer videoPlayer;

    private ListView lvDetails;

    private View headView, BottomView;

    private ShareDialog shareDialog;

    /**
     * listpics and listurls run in step, one entry per image in the same order, and after setGoods
     * each holds at least one entry.
     */
    private List<ImagesBean> listpics;
    private List<String> listurls;

    /**
     * Created without a Looper argument, so it runs on the thread that builds the activity; what 1
     * carries a details response and what 2 a collect response, and any other code is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The page is filled only when the parsed status is 1; any other status leaves
                    // the header, list and footer as inflated.
                    goodsDetailsBean = JSONObject.parseObject(msg.obj.toString(), GoodsDetailsBean.class);
                    if (goodsDetailsBean != null)
                        if (goodsDetailsBean.getStatus() == 1) {
                            setGoods();
                        }
                    break;
                case 2:
                    // On status 1 the button switches to its collected label and is disabled, so
                    // it can't send the same request twice; the server message is shown as a toast
                    // for every status.
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean != null) {
                        if (norvanorBean.getStatus() == 1) {
                            tvGoCollect.setText("已收藏");
                            tvGoCollect.setEnabled(false);
                        }
                        ToastUtils.show(GoodsDetailsActivity.this, norvanorBean.getMsg());
                    }
                    break;
            }
        }
    };

    private SuperVideoPlayer.VideoPlayCallbackImpl mVideoPlayCallback = new SuperVideoPlayer.VideoPlayCallbackImpl() {
        @Override
        public void onCloseVideo() {
            // After the player closes, the play icon comes back and the player is hidden;
            // resetPageToPortrait then leaves full screen if the video was closed while expanded.
            videoPlayer.close();
            ivPlay.setVisibility(View.VISIBLE);
            videoPlayer.setVisibility(View.GONE);
            resetPageToPortrait();
        }

        @Override
        public void onSwitchPageType() {
            // Toggles on the requested orientation, not the current one; the player switches to
            // the shrunk page type in portrait and the expanded one in landscape, while
            // onConfigurationChanged, when called for the new orientation, resizes the player and
            // hides or shows the bars.
            if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                videoPlayer.setPageType(MediaController.PageType.SHRINK);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                videoPlayer.setPageType(MediaController.PageType.EXPAND);
            }
        }

        @Override
        public void onPlayFinish() {

        }
    };

    /**
     * Needs goodsDetailsBean parsed with status 1 and non-null data; it is called only from the
     * handler's details case.
     */
    private void setGoods() {
        // With a video address the play icon is hidden and the video is loaded at once; without
        // one the whole video frame is hidden and videoArrayList stays null.
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getVideo_address())) {
            Log.e("video==>", goodsDetailsBean.getData().getVideo_address());
            ivPlay.setVisibility(View.GONE);
            videoPlayer.setAutoHideController(true);

            Video video = new Video();
            VideoUrl videoUrl = new VideoUrl();
            ArrayList<VideoUrl> urlList = new ArrayList<>();

            // The player takes a list of named formats, and the single URL is given under this
            // fixed label.
            videoUrl.setFormatName("720P");
            videoUrl.setFormatUrl(goodsDetailsBean.getData().getVideo_address().trim());
            urlList.add(videoUrl);
            video.setVideoUrl(urlList);

            videoArrayList = new ArrayList<>();
            videoArrayList.add(video);
            // The player receives the one-entry list built just above.
            videoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
            flVideo.setVisibility(View.VISIBLE);
        } else
            flVideo.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getTitle()))
            tvGoodsTitle.setText(goodsDetailsBean.getData().getTitle());
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getPrice()))
            tvPrice.setText(Float.valueOf(goodsDetailsBean.getData().getPrice()) > 0 ? "￥" + goodsDetailsBean.getData().getPrice() : "免费");

        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getRelease_time()))
            tvReleaseTime.setText("日期：" + goodsDetailsBean.getData().getRelease_time().substring(0, 10));

        // Cleared first because the tags below are appended; each tag starts with "#" and is
        // followed by three spaces, except the last, so pages "20" and colour "red" give "#20页
        // #red".
        tvContent.setText("");
        // The product type tag is added only for PPT items.
        if (type.equals("PPT")) {
            if (!StringUtils.isEmpty(goodsDetailsBean.getData().getProduct_type()))
                tvContent.append("#" + goodsDetailsBean.getData().getProduct_type()
                        + "   ");
        }
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getPagenumber()))
            tvContent.append(
                    "#" + goodsDetailsBean.getData().getPagenumber() + "页" + "   ");
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getProductsize()))
            tvContent.append(
                    "#" + goodsDetailsBean.getData().getProductsize() + "   ");
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getProduct_scale()))
            tvContent.append("#"
                    + goodsDetailsBean.getData().getProduct_scale() + "   ");
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getProduct_color()))
            tvContent.append(
                    "#" + goodsDetailsBean.getData().getProduct_color());
        // Each of the three counters falls back to "0" when its value is empty.
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getBrowse_number()))
            tvBrowse.setText(goodsDetailsBean.getData().getBrowse_number());
        else
            tvBrowse.setText("0");
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getDown_number()))
            tvDown.setText(goodsDetailsBean.getData().getDown_number());
        else
            tvDown.setText("0");
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getCollect_number()))
            tvCollect.setText(goodsDetailsBean.getData().getCollect_number());
        else
            tvCollect.setText("0");

        // 用户信息
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getAvatar()))
            ImageLoader.getInstance().displayImage(goodsDetailsBean.getData().getAvatar(), ivAvatar, OptionsUtils.getSimpleOptions(90));
        else
            ivAvatar.setImageResource(R.drawable.ico_default_avatar);
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getName()))
            tvUserName.setText(goodsDetailsBean.getData().getName());
        // Three user type codes map to labels and any other code sets an empty label; only the
        // PERSON check trims whitespace before comparing.
        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getUser_type())) {
            String userTypeLabel = "";
            if (goodsDetailsBean.getData().getUser_type().trim().equals("PERSON"))
                userTypeLabel = "个人认证";
            if (goodsDetailsBean.getData().getUser_type().equals("FRIM"))
                userTypeLabel = "企业认证";
            if (goodsDetailsBean.getData().getUser_type().equals("TAOBAO"))
                userTypeLabel = "淘宝商家";
            tvType.setText(userTypeLabel);
        }

        if (!StringUtils.isEmpty(goodsDetailsBean.getData().address))
            tvAddress.setText(goodsDetailsBean.getData().address);

        if (!StringUtils.isEmpty(goodsDetailsBean.getData().getProduct_describe()))
            tvDescribe.setText(goodsDetailsBean.getData().getProduct_describe());

        // An item already collected shows the same disabled state that a successful collect
        // request sets.
        if (goodsDetailsBean.getData().iscollect) {
            tvGoCollect.setText("已收藏");
            tvGoCollect.setEnabled(false);
        }

        if (type.equals("PPT")) {
            // A cover picture is shown only for PPT items that have a picture and no video, so the
            // header never shows both.
            if (!StringUtils.isEmpty(goodsDetailsBean.getData().getProduct_pic()) && StringUtils.isEmpty(goodsDetailsBean.getData().getVideo_address())) {
                ViewGroup.LayoutParams params = ivPic.getLayoutParams();
                // The picture is the screen width less one twenty-fifth, at 16:9: a 1080 px screen
                // gives 1080 - 43 = 1037 wide and 1037 * 9 / 16 = 583 tall.
                params.width = NorvanorApplication.width - NorvanorApplication.width / 25;
                params.height = params.width * 9 / 16;
                ivPic.setVisibility(View.VISIBLE);
                // A fixed query suffix is added to the trimmed picture URL before it is loaded.
                ImageLoader.getInstance().displayImage(goodsDetailsBean.getData().getProduct_pic().trim() + "?imageView/2/w/750", ivPic, new ImageLoadingListener() {

                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    // The loaded bitmap is cropped to its top 16:9 region and replaces the image
                    // the loader set.
                    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                        Log.e("W--H-->", bitmap.getWidth() + "--" + bitmap.getHeight());
                        if (bitmap != null) {
                            ivPic.setImageBitmap(ImageCropWithRect(bitmap));
                        }
                    }

                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
        }


        // New lists on each call; with no images the product picture becomes the only entry, so
        // the list always has one row to show and to open full screen.
        listpics = new ArrayList<ImagesBean>();
        listurls = new ArrayList<String>();
        if (goodsDetailsBean.getData().getImages() != null && goodsDetailsBean.getData().getImages().size() > 0) {
            listpics.addAll(goodsDetailsBean.getData().getImages());

            for (int i = 0; i < goodsDetailsBean.getData().getImages().size(); i++)
                listurls.add(goodsDetailsBean.getData().getImages().get(i).getImages_address());
        } else {
            ImagesBean imagesBean = new ImagesBean();
            imagesBean.setImages_address(goodsDetailsBean.getData().getProduct_pic());
            listpics.add(imagesBean);
            listurls.add(goodsDetailsBean.getData().getProduct_pic());
        }

        // The adapter's rows sit between the header and footer, so each list position is one
        // greater than its index in listpics.
        goodsDetialsAdapter = new GoodsDetialsAdapter(listpics, this);
        lvDetails.setAdapter(goodsDetialsAdapter);

        goodsRecomAdapter = new GoodsRecomAdapter(goodsDetailsBean.getData().getRecom(), this);
        svGoods.setAdapter(goodsRecomAdapter);

        // The share title and summary are copied from the text views after they are filled, so the
        // summary is the tag line built above; the link carries the app key, id and type.
        shareBean.title = tvGoodsTitle.getText().toString();
        shareBean.SUMMARY = tvContent.getText().toString();
        shareBean.IMAGE_URL = goodsDetailsBean.getData().getProduct_pic();
        shareBean.url = "http://www.shop.example/goodsdetailsh5?appkey=" + Contact.appkey + "&id=" + id + "&type=" + type;
    }


    /**
     * Returns the top-left region at full width and 9/16 of that width in height. For example, 750
     * px wide gives 421 px tall; a source less tall than that keeps its whole height. A null input
     * returns null.
     */
    private Bitmap ImageCropWithRect(Bitmap bitmap) {
        Bitmap bmp = null;
        if (bitmap != null) {
            int w = bitmap.getWidth();
            bmp = Bitmap.createBitmap(bitmap, 0, 0, w, Math.min(w * 9 / 16, bitmap.getHeight()), null, false);

        }
        return bmp;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground.
        videoPlayer.pausePlay(true);
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_goods_details);
    }

    @Override
    public void initViews() {
        // The header and footer are attached here, before setGoods sets the list adapter.
        videoPlayer = (SuperVideoPlayer) findViewById(R.id.videoPlayer);
        ivPlay = (ImageView) findViewById(R.id.ivPlay);
        llTitle = (LinearLayout) findViewById(R.id.llTitle);
        lvDetails = (ListView) findViewById(R.id.lvDetails);
        flVideo = (FrameLayout) findViewById(R.id.flVideo);
        tvGoCollect = (TextView) findViewById(R.id.tvGoCollect);
        tvBuy = (TextView) findViewById(R.id.tvBuy);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);
        initHeadView();
        initBottomView();
        // The header takes list position 0 and the footer the position after the last image row,
        // which onItemClick relies on.
        lvDetails.addHeaderView(headView);
        lvDetails.addFooterView(BottomView);
    }

    private void initBottomView() {
        // Inflated with no parent, so the list supplies the footer's layout params when it is
        // attached.
        BottomView = LayoutInflater.from(this).inflate(
                R.layout.goods_bottom, null);

        tvDescribe = (TextView) BottomView.findViewById(R.id.tvDescribe);
        svGoods = (ScrollGridView) BottomView.findViewById(R.id.svGoods);
        // The grid height is fixed at 4.5 screen widths, for example 1080 gives 4860 px, so that
        // the grid inside the footer shows all its items without scrolling itself.
        svGoods.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, NorvanorApplication.width * 9 / 2));

    }

    private void initHeadView() {
        // Inflated with no parent, like the footer; every header view is bound here because
        // setGoods writes to all of them.
        headView = LayoutInflater.from(this).inflate(
                R.layout.goods_header, null);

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
        tvType = (TextView) headView.findViewById(R.id.tvType);
        tvAddress = (TextView) headView.findViewById(R.id.tvAddress);

    }

    @Override
    public void initDatas() {

        // Without a "store" extra, store is 0, which leaves the avatar jump enabled.
        id = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        store = getIntent().getIntExtra("store", 0);
        setTitle("商品详情");
        // params is an inherited field, and onClick later replaces it for the collect request.
        params = new RequestParams();

        params.put("id", id);
        params.put("type", type);
        // The source value is the app name followed by a fixed suffix.
        params.put("source", getResources().getString(net.norvanor.lib.R.string.app_name) + "Baidu");
        Log.e("param==>", params.toString());
        // The response comes back through OnReceive under the name "goods/details", which the
        // handler treats as what 1.
        postload("goods/details", params);

        // The share icon on the right of the title bar is handled by the ivRight case in onClick.
        setRightResource(R.drawable.ico_share);
        setRightVisibility(View.VISIBLE);
        // shareBean starts empty and is filled by setGoods, so sharing before the details arrive
        // passes an empty bean.
        shareBean = new ShareBean();
        shareDialog = new ShareDialog(this, R.style.loadingDialog);

        // The player starts at full screen width and 16:9 height: a 1080 px screen gives 1080 * 9
        // / 16 = 607.5, cast down to 607.
        float width = DensityUtil.getWidthInPx(this);
        float height = width * 9 / 16;
        videoPlayer.getLayoutParams().height = (int) height;
        videoPlayer.getLayoutParams().width = (int) width;
        videoPlayer.setVideoPlayCallback(mVideoPlayCallback);

        // The device service started here is stopped in onDestroy.
        startDLNAService();

    }


    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        // Every view here sends clicks to the same onClick, which switches on the view id.
        ivPlay.setOnClickListener(this);
        tvGoCollect.setOnClickListener(this);
        tvBuy.setOnClickListener(this);
        ivAvatar.setOnClickListener(this);
        svGoods.setOnItemClickListener(this);
        // Both adapter views send item clicks to onItemClick.
        lvDetails.setOnItemClickListener(this);

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivPlay:
                // The play button shows the player, keeps its controller visible and hands it the
                // video list again.
                ivPlay.setVisibility(View.GONE);
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.setAutoHideController(false);
                videoPlayer.loadMultipleVideo(videoArrayList, 0, 0, 0);
                break;
            case R.id.tvGoCollect:
                // A user counts as logged in only when both Contact.userBean and its data are
                // non-null; otherwise the login page opens with a toast.
                if (Contact.userBean != null && Contact.userBean.getData() != null) {
                    params = new RequestParams();
                    params.put("id", id);
                    params.put("type", type);
                    // Sent with post rather than postload; OnReceive routes the reply under
                    // "goods/collect" to handler case 2.
                    post("goods/collect", params);
                } else {
                    Jump(LoginActivity.class);
                    ToastUtils.show(this, "请先登录");
                }
                break;
            case R.id.tvBuy:
                if (Contact.userBean != null && Contact.userBean.getData() != null) {
                    // nothing to order before the details have arrived
                    if (goodsDetailsBean == null || goodsDetailsBean.getData() == null)
                        break;
                    // The price string is parsed as a double: a positive price opens the native
                    // order page with the item's details, and zero opens the web order page with a
                    // fixed result URL.
                    if (Double.valueOf(goodsDetailsBean.getData().getPrice()) > 0) {
                        intent = new Intent(GoodsDetailsActivity.this, OrderActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", type);
                        intent.putExtra("title", goodsDetailsBean.getData().getTitle());
                        intent.putExtra("price", goodsDetailsBean.getData().getPrice());
                        intent.putExtra("user_id", goodsDetailsBean.getData().getUser_id());
                        intent.putExtra("images_address", goodsDetailsBean.getData().getProduct_pic());
                        Jump(intent);
                    } else {
                        intent = new Intent(GoodsDetailsActivity.this, OrderWebActivity.class);
                        intent.putExtra("id", id);
                        intent.putExtra("type", type);
                        intent.putExtra("price", goodsDetailsBean.getData().getPrice());
                        intent.putExtra("url", "http://www.shop.example/api/goods/paysuccess");
                        Jump(intent);
                    }

                } else {
                    Jump(LoginActivity.class);
                    ToastUtils.show(this, "请先登录");
                }
                break;
            case R.id.ivAvatar:
                // When store is 1, or before the details have arrived, the avatar does nothing.
                // Otherwise it opens that user's store.
                if (store != 1 && goodsDetailsBean != null && goodsDetailsBean.getData() != null) {
                    intent = new Intent(GoodsDetailsActivity.this, StoreActivity.class);
                    intent.putExtra("username", goodsDetailsBean.getData().getName());
                    intent.putExtra("user_id", goodsDetailsBean.getData().getUser_id());
                    Jump(intent);
                }
                break;
            case R.id.ivRight:
                // The dialog receives the share data built by setGoods before it is shown.
                shareDialog.setShare(shareBean);
                if (shareDialog != null)
                    shareDialog.show();
                break;
        }
    }

    @Override
    public void OnReceive(String requestname, String response) {
        // A request name other than the two below leaves what at 0, which the handler ignores.
        msg = new Message();
        if (requestname.equals("goods/details")) {
            msg.what = 1;
        } else if (requestname.equals("goods/collect")) {
            msg.what = 2;
        }
        msg.obj = response;
        // Parsing and view updates happen in the handler, on its thread, not on the thread that
        // delivered the response.
        handler.sendMessage(msg);
    }


    /**
     * 如果播放器是全屏模式，退出返回
     */
    private void resetPageToPortrait() {
        // Does nothing unless landscape was requested, so closing a video in portrait leaves the
        // page unchanged.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            videoPlayer.setPageType(MediaController.PageType.SHRINK);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the service started by startDLNAService in initDatas.
        stopDLNAService();
    }


    private void startDLNAService() {
        // The shared container is cleared before the service starts, so this page begins with it
        // empty.
        DLNAContainer.getInstance().clear();
        startService(new Intent(getApplicationContext(), DLNAService.class));
    }

    private void stopDLNAService() {
        stopService(new Intent(getApplicationContext(), DLNAService.class));
    }


    /*  屏幕旋转时的回调*/
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape makes the window full screen, sizes the player to the whole screen and hides
        // the title and bottom bars; portrait clears the full screen and no-limits flags, restores
        // the 16:9 size and shows the bars again.
        if (videoPlayer != null) {
            if (this.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                        , WindowManager.LayoutParams.FLAG_FULLSCREEN);
                this.getWindow().getDecorView().invalidate();
                float width = DensityUtil.getWidthInPx(this);
                float height = DensityUtil.getHeightInPx(this);
                videoPlayer.getLayoutParams().height = (int) height;
                videoPlayer.getLayoutParams().width = (int) width;
                llTitle.setVisibility(View.GONE);
                rlBottom.setVisibility(View.GONE);
            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                WindowManager.LayoutParams attrs = getWindow().getAttributes();
                // Clears only the full screen bit and keeps every other window flag.
                attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().setAttributes(attrs);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                float width = DensityUtil.getWidthInPx(this);
                float height = width * 9 / 16;

                llTitle.setVisibility(View.VISIBLE);
                rlBottom.setVisibility(View.VISIBLE);
                videoPlayer.getLayoutParams().height = (int) height;
                videoPlayer.getLayoutParams().width = (int) width;
            }
        }


    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        switch (parent.getId()) {
            case R.id.lvDetails:
                // Position 0 is the header and listpics.size() + 1 the footer, and both are
                // ignored: with three images, positions 1 to 3 open the photo viewer at indexes 0
                // to 2, while 0 and 4 do nothing.
                if (position != 0 && listpics.size() + 1 != position) {
                    intent = new Intent(GoodsDetailsActivity.this, PhotosFullActivity.class);
                    intent.putExtra("position", position - 1);
                    // The cast holds because setGoods always creates listurls as an ArrayList.
                    intent.putStringArrayListExtra("urls", (ArrayList<String>) listurls);
                    Jump(intent);
                    overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
                }
                break;
            case R.id.svGoods:
                intent = new Intent(this, GoodsDetailsActivity.class);
                // Opens a new instance of this page for the recommended item, always as PPT and
                // with no store extra, so store falls back to 0.
                intent.putExtra("id", goodsDetailsBean.getData().getRecom().get(position).getId());
                intent.putExtra("type", "PPT");
                Jump(intent);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK needs this result to finish a share, and shareDialog is passed as its
        // listener.
        if (requestCode == com.tencent.connect.common.Constants.REQUEST_QQ_SHARE) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareDialog);
        }
    }
}
