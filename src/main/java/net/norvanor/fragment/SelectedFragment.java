/*
 * Shows a daily-selection product feed in a pull-to-refresh staggered list, topped by an
 * auto-scrolling carousel of recommended merchants with a dot indicator, and checks for an app
 * upgrade. Network replies arrive through OnReceive, which tags each response with a message code
 * and hands it to the handler, where JSON is parsed and the views are updated. The feed is paged:
 * page 1 replaces listdates, later pages append to it, and a short page turns off load-more. The
 * carousel uses a very large virtual position, reduced modulo size wherever a real item or dot is
 * needed.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.IdentificationActivity;
import net.norvanor.activity.LoginActivity;
import net.norvanor.activity.RecommendDetailsActivity;
import net.norvanor.activity.ScanActivity;
import net.norvanor.adapter.RecommendAdapter;
import net.norvanor.adapter.WallAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.bean.RecommendBean;
import net.norvanor.bean.VersionBean;
import net.norvanor.utils.Contact;
import net.norvanor.utils.SharedUtils;
import net.norvanor.view.TopGallery;
import net.norvanor.view.UpgradeDialog;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

/**
 * 说明：甄选
 */

public class SelectedFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

    private XListView lvWall;
    private View headView;
    private TopGallery gyRecommend;
    private LinearLayout llDot;
    private WallAdapter wallAdapter;
    private RecommendAdapter recommendAdapter;
    private List<GoodsBean> listdates;
    /**
     * Reused by OnReceive for each reply; a fresh Message is created every time, so only the
     * latest one is referenced here.
     */
    private Message msg;
    /**
     * One-based feed page number, reset by onRefresh and advanced by onLoadMore; case 1 of the
     * handler uses it to decide between replacing and appending.
     */
    private int page = 1;
    private ListGoodsBean daySelectBean;
    private RecommendBean recommendBean;
    /**
     * size is the number of recommended items and curpos is the carousel's virtual position, which
     * only grows while auto-scrolling.
     */
    private int size, curpos;
    private ImageView imageView;
    private List<ImageView> listviews;
    private VersionBean versionBean;
    private UpgradeDialog upgradeDialog;
    /**
     * Every network response is processed here, so parsing and view updates share one thread and
     * run in arrival order.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:     // 每日甄选，瀑布流
                    if (page == 1) {
                        listdates.clear();
                    }
                    daySelectBean = JSONObject.parseObject(msg.obj.toString(), ListGoodsBean.class);
                    if (daySelectBean != null && daySelectBean.getStatus() == 1) {
                        if (daySelectBean.getData() != null) {
                            listdates.addAll(daySelectBean.getData());
                            // The server pages in blocks of 20, so fewer items means the last
                            // page; for example, a reply with 12 items disables pull-to-load-more
                            // until the next refresh.
                            if (daySelectBean.getData().size() < 20) {
                                lvWall.setPullLoadEnable(false);
                            }
                        } else {
                            lvWall.setPullLoadEnable(false);
                        }
                    } else {
                        lvWall.setPullLoadEnable(false);
                    }
                    // Both stop calls run whatever the outcome, so the list's refresh and
                    // load-more indicators never stay spinning after a reply.
                    wallAdapter.notifyDataSetChanged();
                    lvWall.stopLoadMore();
                    lvWall.stopRefresh();
                    break;
                case 2:     // 商家推荐
                    recommendBean = JSONObject.parseObject(msg.obj.toString(), RecommendBean.class);

                    if (null != recommendBean && recommendBean.getStatus() == 1) {
                        recommendAdapter = new RecommendAdapter(recommendBean.getData(), getActivity());
                        gyRecommend.setAdapter(recommendAdapter);
                        size = recommendBean.getData().size();
                        Adddot();
                        // 2000 这个值要足够的大，可以保证能够无限制轮播 或者在图片滑动到临界值时，切换curpos值为中间值。
                        curpos = 2000 * recommendBean.getData().size();//设置起始在中间。
                        gyRecommend.setSelection(curpos);
                        // Clearing pending ticks before posting a new one stops a second recommend
                        // reply, such as one from the rlLoading retry, from starting a second
                        // auto-scroll loop.
                        removeMessages(3);
                        sendEmptyMessageDelayed(3, 6000); // 开始自动轮播

                    }
                    break;
                case 3:
                    // Each tick moves one slide forward and re-posts itself, so auto-scrolling
                    // continues every 6 seconds after the first recommend reply.
                    curpos++;
                    gyRecommend.setSelection(curpos); // 设置自动滚动。
                    sendEmptyMessageDelayed(3, 6000); // 延时。
                    break;
                case 4:
                    versionBean = JSONObject.parseObject(msg.obj.toString(), VersionBean.class);
                    if (null != versionBean) {
                        // The dialog appears only when the reply succeeds and the server's version
                        // code is higher than the installed one.
                        if (versionBean.getStatus() == 1
                                && Contact.versionCode < versionBean.getData().getVersionCode())
                        {
                            upgradeDialog.setVersion(Contact.versionName, versionBean.getData().getVersion(), versionBean.getData().getContent(), versionBean.getData().getAddress());
                            upgradeDialog.show();
                        }
                    }
                default:
                    break;
            }
        }
    };

    /**
     * 功能： 添加指示器
     */
    private void Adddot() {
        // Builds one dot per recommended item, with the first one highlighted, and keeps them in
        // listviews so setdot can recolour them.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(2, 3, 2, 3);
        // Clearing old dots first keeps the dot count equal to size when recommendations are
        // loaded again.
        llDot.removeAllViews();
        listviews = new ArrayList<ImageView>();
        int len = size;
        for (int i = 0; i < len; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setBackgroundResource(R.drawable.dot_red);
            } else {
                imageView.setBackgroundResource(R.drawable.dot_gary);
            }
            listviews.add(imageView);
            llDot.addView(imageView);
        }
    }

    @Override
    public void setContentView() {
        layout = R.layout.fragment_selected;
    }

    @Override
    public void initViews() {
        lvWall = (XListView) view.findViewById(R.id.lvWall);
        // The carousel and its dots live in a header row of the feed list, so they scroll away
        // together with the products.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, null);
        gyRecommend = (TopGallery) headView.findViewById(R.id.gyRecommend);
        llDot = (LinearLayout) headView.findViewById(R.id.llDot);
        lvWall.addHeaderView(headView);
        upgradeDialog = new UpgradeDialog(getActivity());
    }

    @Override
    public void initDatas() {
        // listdates is shared with wallAdapter; the handler changes this list in place and then
        // notifies the adapter.
        listdates = new ArrayList<>();
        wallAdapter = new WallAdapter(listdates, getActivity());
        lvWall.setAdapter(wallAdapter);
        setTitle(getResources().getString(net.norvanor.lib.R.string.app_name));
        setRightResource(R.drawable.ico_qrcode);
        setRightVisibility(View.VISIBLE);
        // 请求列表
        params = new RequestParams();
        params.put("page", page);
        postload("select/dayselect", params);

        // 推荐商家
        params = new RequestParams();
        pullpost("select/recommend", params);

        // The first launch records the current date; on later launches, when Contact.getDateCha
        // reports a difference above 5 from that stored start, the upgrade dialog's cancel option
        // is hidden.
        if (StringUtils.isEmpty(SharedUtils.getStartTime(getActivity()))) {
            SharedUtils.setStartTime(getActivity(), Contact.df.format(new Date(System.currentTimeMillis())));
        } else if (Contact.getDateCha(SharedUtils.getStartTime(getActivity()), Contact.df.format(new Date(System.currentTimeMillis()))) > 5) {
            upgradeDialog.setCancelHide();
        }
    }

    /**
     * Fetches the current page for refresh and load-more; the reply arrives as handler case 1.
     */
    private void getSelect() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("select/dayselect", params);
    }

    @Override
    public void setDatas() {
        // Requests version information, which handler case 4 compares against the installed
        // version code.
        params = new RequestParams();
        params.put("type", "WordBaidu");
        pullpost("version/uptotunqu", params);

    }

    @Override
    public void setListener() {
        lvWall.setPullLoadEnable(true);
        lvWall.setXListViewListener(this);
        lvWall.setOnItemClickListener(this);
        gyRecommend.setOnTouchListener(new View.OnTouchListener() {
            // 如果不设置这个触摸事件，在gallery上滑动的时候会影响listview也跟着滚动。
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The list is disabled while a finger is down or moving on the carousel and
                // enabled again on lift or cancel; returning false still lets the carousel handle
                // the swipe.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lvWall.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lvWall.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        lvWall.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        lvWall.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        gyRecommend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setdot(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gyRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("position==>", position + "");
                // position is virtual, so position % size picks the real item; for example,
                // position 10007 with 5 items maps to item 2.
                if (recommendBean.getData().get(position % size).getType().equals("INVITE")) {
                    // Invite items send a logged-out user to login, a user of type COMMON to
                    // identification, and anyone else only gets a toast.
                    if (Contact.userBean == null) {
                        Jump(LoginActivity.class);
                        ToastUtils.show(getActivity(), "请先登录");
                    } else if (Contact.userBean.getData().getUser_type().equals("COMMON")) {
                        Jump(IdentificationActivity.class);
                    } else {
                        ToastUtils.show(getActivity(), "已认证商家，赶快去豚趣网发布作品！");
                    }

                } else if (recommendBean.getData().get(position % size).getType().equals("RECOM")) {//好货推荐
                    intent = new Intent(getActivity(), RecommendDetailsActivity.class);
                    intent.putExtra("id", recommendBean.getData().get(position % size).getId());
                    intent.putExtra("type", "recommend");
                    Jump(intent);
                }
            }
        });
    }

    /**
     * Highlights the dot for the real item only; with size 5, position 10003 lights dot 3 and
     * greys the rest.
     */
    private void setdot(int position) {
        int len = listviews.size();
        for (int i = 0; i < len; i++) {
            if (i == position % size) {
                listviews.get(i).setBackgroundResource(R.drawable.dot_red);
            } else {
                listviews.get(i).setBackgroundResource(R.drawable.dot_gary);
            }
        }
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivRight:
                intent = new Intent(getActivity(), ScanActivity.class);
                Jump(intent);
                break;
            // Reissues both startup requests, the feed for the current page and the
            // recommendations, for when the first load has to be retried.
            case R.id.rlLoading:
                // 请求列表
                params = new RequestParams();
                params.put("page", page);
                postload("select/dayselect", params);

                // 推荐商家
                params = new RequestParams();
                pullpost("select/recommend", params);
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes handler case 1 clear the old items, and load-more is turned
        // back on because an earlier short page may have turned it off.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                lvWall.setPullLoadEnable(true);
                getSelect();
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        Log.e("onLoadMore==>", "onLoadMore");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A page above 1 makes handler case 1 append the new items instead of replacing
                // them.
                page++;
                getSelect();
            }
        }, 300);

    }

    @Override
    public void onScroll(int item, int ScrollY) {

    }

    @Override
    public void OnReceive(String requestname, String response) {
        // A request name that matches none of these leaves what at 0, and the handler's default
        // branch ignores it.
        msg = new Message();
        if (requestname.equals("select/dayselect")) {
            msg.what = 1;
        } else if (requestname.equals("select/recommend")) {
            msg.what = 2;
        } else if (requestname.equals("version/uptotunqu")) {
            msg.what = 4;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // The first two list positions are header rows, one of them the carousel header added in
        // initViews, so product rows start at position 2 and position - 2 gives the index in
        // listdates.
        if (position >= 2) {
            intent = new Intent(getActivity(), GoodsDetailsActivity.class);
            intent.putExtra("id", listdates.get(position - 2).getId());
            intent.putExtra("type", listdates.get(position - 2).getType());
            Jump(intent);
        }
    }
}
