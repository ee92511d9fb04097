/*
 * Shows one user's store page: a header with avatar, name, address, income, certification label
 * and count of original works, above a list of that store's goods. initDatas reads username and
 * user_id from the launching Intent and posts a "store" request. The response comes back through
 * OnReceive, which hands it to the main-thread handler as message 1. The handler parses it into
 * storeBean and, only when its status is 1, calls setStore, which fills the header views built by
 * initHeadView and attaches the goods adapter. Tapping a goods row maps the list position to a
 * goods index and opens GoodsDetailsActivity.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.StringUtils;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvanor.word.activity.R;

import net.norvanor.adapter.StoreAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.StoreBean;
import net.norvanor.utils.OptionsUtils;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

/**
 * 店铺首页
 */

public class StoreActivity extends BaseActivity implements XListView.IXListViewListener {
    /**
     * Header inflated from store_header and added above the goods rows, so its child views exist
     * before any response arrives.
     */
    private View headView;
    private XListView xlvStores;
    private ImageView ivAvatar;//头像
    private TextView tvUserName;//用户名
    private TextView tvAddress;//地址
    private TextView tvIdentification;//认证信息
    private TextView tvTotal;//资产
    private TextView tvNum;//原创作品数量

    private String username;
    private String user_id;
    /**
     * Parsed response, read both by setStore and by the item click listener, which indexes into
     * its goods list.
     */
    private StoreBean storeBean;

    private StoreAdapter storeAdapter;
    private RelativeLayout rlEmtpy;

    /**
     * Reassigned on each OnReceive call with a fresh Message, so no earlier message object is
     * resent.
     */
    private Message msg;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case 1:/*店铺首页*/
                    // Parsing runs here on the main thread so setStore can touch views directly;
                    // any status other than 1 leaves the page as it was initialized.
                    storeBean = JSONObject.parseObject(msg.obj.toString(), StoreBean.class);
                    if (storeBean != null && storeBean.getStatus() == 1) {
                        setStore();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    private void setStore() {

        if (!StringUtils.isEmpty(storeBean.getData().getName())) {
            tvUserName.setText(storeBean.getData().getName());
            // Uses the username passed in the Intent, not the store name just shown, and replaces
            // the title set in initDatas.
            setTitle(username + "主页");
        }
        if (!StringUtils.isEmpty(storeBean.getData().getAddress())) {
            tvAddress.setText(storeBean.getData().getAddress());
        } else {
            tvAddress.setText("未设置");
        }
        // When no total is given, tvTotal keeps the text from the layout.
        if (!StringUtils.isEmpty(storeBean.getData().getTotal_amount())) {
            tvTotal.setText("收入￥" + storeBean.getData().getTotal_amount());
        }
        // COMMON keeps the label enabled; every other type disables it, and a type outside the
        // four listed leaves its layout text unchanged. A null user_type throws a
        // NullPointerException here.
        if (storeBean.getData().getUser_type().equals("COMMON")) {
            tvIdentification.setText("认证商家");
        } else {
            tvIdentification.setEnabled(false);
            if (storeBean.getData().getUser_type().equals("PERSON")) {
                tvIdentification.setText("个人认证");
            } else if (storeBean.getData().getUser_type().equals("FRIM")) {
                tvIdentification.setText("企业认证");
            } else if (storeBean.getData().getUser_type().equals("TAOBAO")) {
                tvIdentification.setText("淘宝认证");
            } else if (storeBean.getData().getUser_type().equals("ADMIN")) {
                tvIdentification.setText("管理员");
            }
        }

        if (!StringUtils.isEmpty(storeBean.getData().getAvatar())) {
            ImageLoader.getInstance().displayImage(storeBean.getData().getAvatar(), ivAvatar, OptionsUtils.getSimpleOptions(100));
        } else {
            ivAvatar.setImageResource(R.drawable.ico_default_avatar);
        }

        // With no goods the adapter is never set and only the empty-state layout becomes visible;
        // with 3 goods the count line shows 3 in the highlighted color.
        if (storeBean.getGoods() != null && storeBean.getGoods().size() > 0) {
            storeAdapter = new StoreAdapter(storeBean.getGoods(), StoreActivity.this);
            xlvStores.setAdapter(storeAdapter);
            tvNum.setText(Html.fromHtml("原创作品共  <font color=\"#fd4161\">" + storeBean.getGoods().size() + "</font> 个"));
        } else {
            rlEmtpy.setVisibility(View.VISIBLE);
        }

        // All goods arrive in the one response, so loading more is turned off and onLoadMore does
        // nothing.
        xlvStores.setPullLoadEnable(false);

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_store);
    }

    @Override
    public void initViews() {

        xlvStores = (XListView) findViewById(R.id.xlvStores);
        rlEmtpy = (RelativeLayout) findViewById(R.id.rlEmtpy);
        initHeadView();
        xlvStores.addHeaderView(headView);
    }

    private void initHeadView() {
        headView = LayoutInflater.from(this).inflate(R.layout.store_header, null);
        ivAvatar = (ImageView) headView.findViewById(R.id.ivAvatar);
        tvUserName = (TextView) headView.findViewById(R.id.tvUserName);
        tvAddress = (TextView) headView.findViewById(R.id.tvAddress);
        tvIdentification = (TextView) headView.findViewById(R.id.tvIdentification);
        tvTotal = (TextView) headView.findViewById(R.id.tvTotal);
        tvNum = (TextView) headView.findViewById(R.id.tvNum);

    }

    @Override
    public void initDatas() {

        username = getIntent().getStringExtra("username");
        user_id = getIntent().getStringExtra("user_id");

        params = new RequestParams();
        params.put("user_id", user_id);
        // postload is inherited; its result arrives in OnReceive under the request name "store".
        postload("store", params);

        setTitle("店铺主页");
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void setDatas() {
        xlvStores.setXListViewListener(this);
    }

    @Override
    public void setListener() {

        xlvStores.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {

                // the first two rows are headers, goods start at position 2
                if (position >= 2) {

                    intent = new Intent(StoreActivity.this, GoodsDetailsActivity.class);
                    // Position 2 is goods index 0, so position 4 opens the third goods item; the
                    // store extra is always 1.
                    intent.putExtra("id", storeBean.getGoods().get(position - 2).getId());
                    intent.putExtra("type", storeBean.getGoods().get(position - 2).getType());
                    intent.putExtra("store", 1);
                    Jump(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void OnReceive(String requestname, String response) {

        msg = new Message();
        // Any other request name leaves what at 0, which the handler's default branch ignores.
        if (requestname.equals("store")) {
            msg.what = 1;

        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onRefresh() {
        // Refresh does not reload anything; it only stops the pull-to-refresh indicator after 300
        // ms.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                xlvStores.stopRefresh();
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onScroll(int item, int ScrollY) {


    }

}
