/*
 * Shows paged search results for a keyword and file type, with pull-to-refresh, load-more and a
 * title dropdown that switches the type. Every request goes to "goods/search" with the current
 * page, and OnReceive forwards the reply to the handler. The handler rebuilds the list on page 1,
 * appends on later pages, and turns load-more off once a page has fewer than 20 items. Refresh and
 * type switches reset page to 1, while load-more increments it before requesting. An empty or
 * failed first page hides the list behind rlEmtpy.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.adapter.SearchAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.bean.MuneBean;
import net.norvanor.listener.MuneListener;
import net.norvanor.view.MuneWindow;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

/**
 * 搜索详情界面
 * */
public class SearchDetailsActivity extends BaseActivity implements MuneListener, XListView.IXListViewListener {
    private XListView lvGoods;
    private ListGoodsBean listGoodsBean;
    /**
     * 1-based page number sent with each request; the handler treats page 1 as a fresh result set.
     */
    private int page = 1;
    private List<GoodsBean> listdates;
    private SearchAdapter searchAdapter;
    private List<MuneBean> listMunes;
    private MuneWindow CategoryWindow;
    private MuneBean muneBean;
    private View viewLine;
    /**
     * searchtype keeps the type the screen was opened with. category_id comes from the intent and
     * is sent only while type equals searchtype.
     */
    private String type, searchtype, search, category_id;
    private RelativeLayout rlEmtpy;
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:// 访问服务器
                    // Page 1 means a new query, so old rows are dropped and a new adapter over the
                    // same list is attached before the reply's rows are added.
                    if (page == 1) {
                        listdates.clear();
                        searchAdapter = new SearchAdapter(listdates, SearchDetailsActivity.this);
                        lvGoods.setAdapter(searchAdapter);
                        // An earlier empty first page may have swapped the list for the empty view.
                        lvGoods.setVisibility(View.VISIBLE);
                        rlEmtpy.setVisibility(View.GONE);
                    }

                    listGoodsBean = JSONObject.parseObject(msg.obj.toString(), ListGoodsBean.class);
                    if (listGoodsBean != null && listGoodsBean.getStatus() == 1) {
                        if (listGoodsBean.getData() != null) {
                            listdates.addAll(listGoodsBean.getData());
                            // 停止显示加载更多
                            if (listGoodsBean.getData().size() < 20) {
                                lvGoods.setPullLoadEnable(false);
                            }
                            // Data that is present but empty on page 1 also counts as no results.
                            if (page == 1 && listGoodsBean.getData().size() == 0) {
                                lvGoods.setVisibility(View.GONE);
                                rlEmtpy.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (page == 1) {
                                lvGoods.setVisibility(View.GONE);
                                rlEmtpy.setVisibility(View.VISIBLE);
                            }

                            lvGoods.setPullLoadEnable(false);
                        }

                    } else {
                        // A null reply or a status other than 1 is handled like an empty result:
                        // the empty view shows on page 1 and no further loading is offered.
                        if (page == 1) {
                            lvGoods.setVisibility(View.GONE);
                            rlEmtpy.setVisibility(View.VISIBLE);
                        }
                        lvGoods.setPullLoadEnable(false);
                    }
                    // Runs on every reply. The two stop calls end whichever indicator, refresh or
                    // load-more, started the request.
                    searchAdapter.notifyDataSetChanged();
                    // 停止下拉或上拉加载
                    lvGoods.stopLoadMore();
                    lvGoods.stopRefresh();
                    break;

                default:
                    break;
            }

        }

        ;
    };
    private Message msg;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search_details);
    }

    @Override
    public void initViews() {
        lvGoods = (XListView) findViewById(R.id.lvGoods);
        viewLine = findViewById(R.id.viewLine);
        rlEmtpy = (RelativeLayout) findViewById(R.id.rlEmtpy);
    }

    @Override
    public void initDatas() {
        type = getIntent().getStringExtra("type");
        category_id = getIntent().getStringExtra("category_id");
        search = getIntent().getStringExtra("search");
        searchtype = type;
        Log.e("type==>", type);
        if (type.equals("P")) {
            setTitle("图片");
        } else {
            setTitle(type);
        }

        setTvTitleDrable(R.drawable.icon_next_down);
        CategoryWindow = new MuneWindow(this);
        listMunes = new ArrayList<MuneBean>();
        // Menu entries pair a request type with a label, in the same order as SearchActivity's
        // tabs. The loop below marks the first entry matching the current type, or none if nothing
        // matches.
        muneBean = new MuneBean();
        muneBean.type = "PPT";
        muneBean.name = "PPT";
        listMunes.add(muneBean);
        muneBean = new MuneBean();
        muneBean.type = "Word";
        muneBean.name = "Word";
        listMunes.add(muneBean);
        muneBean = new MuneBean();
        muneBean.type = "Excel";
        muneBean.name = "Excel";
        listMunes.add(muneBean);
        muneBean = new MuneBean();
        muneBean.type = "P";
        muneBean.name = "图片";
        listMunes.add(muneBean);
        for (int i = 0; i < listMunes.size(); i++) {
            if (listMunes.get(i).type.equals(type)) {
                listMunes.get(i).choosebool = true;
                break;
            }
        }
        CategoryWindow.setMune(listMunes, getTvTitle());
        CategoryWindow.setMuneListener(this);
        listdates = new ArrayList<GoodsBean>();
        getLoadSearch();
    }

    /**
     * 功能：搜索
     */
    private void getLoadSearch() {

        params = new RequestParams();
        params.put("type", type);
        // After a type switch, category_id is dropped and the new type is searched without that
        // filter. Switching back to the original type sends it again.
        if (searchtype.equals(type)) {
            params.put("category_id", category_id);
        }
        params.put("search", search);
        params.put("page", page);

        // Same parameters as getSearch. The two differ only in the base-class post method:
        // postload serves the first load and type switches, pullpost serves refresh and load-more.
        postload("goods/search", params);
    }

    /**
     * 功能：搜索
     */
    private void getSearch() {

        params = new RequestParams();
        params.put("type", type);
        if (searchtype.equals(type)) {
            params.put("category_id", category_id);
        }
        params.put("search", search);
        params.put("page", page);

        pullpost("goods/search", params);
    }

    @Override
    public void setDatas() {


    }

    @Override
    public void setListener() {
        lvGoods.setPullLoadEnable(true);
        lvGoods.setXListViewListener(this);
        lvGoods.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is skipped and position - 1 indexes listdates, so row positions run
                // one ahead of the data.
                if (position >= 1) {
                    intent = new Intent(SearchDetailsActivity.this, GoodsDetailsActivity.class);
                    intent.putExtra("id", listdates.get(position - 1).getId());
                    intent.putExtra("type", type);
                    Jump(intent);
                }

            }
        });

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvTitle:
                CategoryWindow.show(viewLine);
                break;


            default:
                break;
        }

    }

    @Override
    public void dataBack(int id) {
        switch (id) {
            case R.id.tvTitle:
                // The title view's tag is cast to an index into listMunes, which keeps the menu
                // order built in initDatas.
                int pos = (Integer) getTvTitle().getTag();
                type = listMunes.get(pos).type;
                page = 1;
                // A short page of the previous type may have turned load-more off.
                lvGoods.setPullLoadEnable(true);
                getLoadSearch();
                break;

            default:
                break;
        }


    }

    // XListView刷新
    @Override
    public void onRefresh() {
        // 刷新中
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Runs 300 ms after the pull, on the handler's thread. Resetting page and
                // re-enabling load-more starts the list over.
                page = 1;
                lvGoods.setPullLoadEnable(true);
                getSearch();
            }
        }, 300);
    }

    // XListView加载更多
    @Override
    public void onLoadMore() {
        // 加载更多中
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The page is advanced before the request, so the reply is appended as that page.
                page += 1;
                getSearch();
            }
        }, 300);
    }

    @Override
    public void onScroll(int item, int ScrollY) {


    }

    @Override
    public void OnReceive(String requestname, String response) {
        // Only "goods/search" sets what to 1; other replies reach the default branch and are
        // dropped.
        msg = new Message();
        if (requestname.equals("goods/search")) {// 搜索
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }
}
