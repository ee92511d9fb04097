/*
 * Shows a paged list of goods from "select/dayselect" in an XListView with a header, with pull to
 * refresh and load more. The page field is shared: refresh resets it to 1, load more increments
 * it, and the handler uses it to decide whether a reply replaces or extends the list. Replies
 * travel from OnReceive through a Message to the handler. The handler parses ListGoodsBean,
 * updates the adapter's backing list and ends both loading indicators.
 */
package net.norvanor.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.adapter.WallAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.view.XListView;

public class MainActivity extends BaseActivity implements XListView.IXListViewListener {

    private XListView lvWall;
    private View headView;
    private ListGoodsBean daySelectBean;
    /**
     * The backing list given to WallAdapter. It is changed in place and never reassigned, so the
     * adapter keeps seeing the same instance.
     */
    private List<GoodsBean> listdates;
    private Message msg;

    private int page = 1;

    private WallAdapter wallAdapter;

    /**
     * 处理接收信息
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    daySelectBean = JSONObject.parseObject(msg.obj.toString(),
                            ListGoodsBean.class);
                    if (daySelectBean != null && daySelectBean.getStatus() == 1) {
                        // 刷新第一页时替换旧数据
                        if (page == 1) {
                            listdates.clear();
                        }
                        listdates.addAll(daySelectBean.getData());
                    }
                    // Runs whether or not parsing succeeded, so the list always stops its refresh
                    // and load-more indicators after any reply.
                    wallAdapter.notifyDataSetChanged();
                    lvWall.stopLoadMore();
                    lvWall.stopRefresh();
                    break;
            }
        }
    };


    @Override
    public void setContentView() {

        setContentView(R.layout.activity_main);


    }

    @Override
    public void initViews() {

        lvWall = (XListView) findViewById(R.id.lvWall);
        headView = LayoutInflater.from(this).inflate(R.layout.home_header, null);
        lvWall.addHeaderView(headView);

    }

    @Override
    public void initDatas() {
        listdates = new ArrayList<>();
        wallAdapter = new WallAdapter(listdates, this);
        lvWall.setAdapter(wallAdapter);
        params = new RequestParams();
        params.put("page", page);
        // The first page is requested once here through postload; later pages go through getSelect
        // with pullpost.
        postload("select/dayselect", params);
    }

    private void getSelect() {
        params = new RequestParams();
        params.put("page", page);
        pullpost("select/dayselect", params);
    }


    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvWall.setPullLoadEnable(true);
        lvWall.setXListViewListener(this);

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onRefresh() {
        // The page change runs 300 ms later on the handler's thread. For example, two load-more
        // calls move page from 1 to 2 to 3, and a refresh sets it back to 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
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
                page++;
                getSelect();
            }
        }, 300);

    }

    @Override
    public void onScroll(int item, int scrollY) {

    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        // Only "select/dayselect" replies get what 1; any other reply is ignored by the handler.
        if (requestname.equals("select/dayselect")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

}
