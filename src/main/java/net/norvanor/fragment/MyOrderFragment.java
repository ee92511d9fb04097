/*
 * Shows one tab of the user's orders as a paged list, filtered by the status label passed in the
 * "arg" argument, and lets the user cancel an order or open its goods details. Requests go out
 * through the base fragment's post helpers. OnReceive wraps each response in a Message, and the
 * handler parses it, fills listOrders and refreshes the adapter. The page field is shared by the
 * first load, the scroll-triggered next page and the handler, which clears the list only when page
 * is 1. The footer's progress image also acts as a more-pages flag: once it is hidden, scrolling
 * to the bottom no longer loads anything.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.longtu.base.util.ToastUtils;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.adapter.MyorderAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.MyOrderBean;
import net.norvanor.bean.NorvanorBean;
import net.norvanor.listener.ButtonListener;

public class MyOrderFragment extends BaseFragment implements ButtonListener, AbsListView.OnScrollListener {
    private RelativeLayout rlEmtpy;
    private ListView lvOrders;
    private String type;
    /**
     * Any label other than the three known ones leaves 100000, which fails the status < 2 test, so
     * no status filter is sent and orders of every status are requested.
     */
    private int status = 100000;//0 待支付 1 已支付 -1 已取消
    private MyOrderBean myOrderBean;
    private List<MyOrderBean.DataBean> listOrders;
    private int page = 1;
    private MyorderAdapter myorderAdapter;
    /**
     * Created with the fragment, so it runs on that thread's looper. Message what 1 carries an
     * order page and what 2 carries a cancel result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A first page replaces the list contents, while later pages append to what is
                    // already shown.
                    if (page == 1) {
                        listOrders.clear();
                    }
                    myOrderBean = JSONObject.parseObject(msg.obj.toString(), MyOrderBean.class);
                    if (myOrderBean != null && myOrderBean.getStatus() == 1) {
                        if (myOrderBean.getData() != null) {
                            listOrders.addAll(myOrderBean.getData());
                            // A batch of fewer than 20 items is taken as the last page: the footer
                            // is shrunk to 15 pixels and the progress image hidden, which stops
                            // onScrollStateChanged from loading more.
                            if (myOrderBean.getData().size() < 20) {
                                setFooterViewHeight(15);
                                xlistview_footer_progressbar.setVisibility(View.GONE);
                            }
                            // Only an empty first page swaps in the empty view; an empty later
                            // page just ends paging through the check above.
                            if (myOrderBean.getData().size()==0&&page==1){
                                rlEmtpy.setVisibility(View.VISIBLE);
                                lvOrders.setVisibility(View.GONE);
                            }


                        } else {
                            if (page == 1) {
                                rlEmtpy.setVisibility(View.VISIBLE);
                                lvOrders.setVisibility(View.GONE);
                            }
                            setFooterViewHeight(15);
                            xlistview_footer_progressbar.setVisibility(View.GONE);
                        }
                    } else {
                        // Reached when parsing yields null or the status is not 1, and handled the
                        // same way as a response with no data.
                        if (page == 1) {
                            rlEmtpy.setVisibility(View.VISIBLE);
                            lvOrders.setVisibility(View.GONE);
                        }
                        setFooterViewHeight(15);
                        xlistview_footer_progressbar.setVisibility(View.GONE);
                    }
                    myorderAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    norvanorBean = JSONObject.parseObject(msg.obj.toString(), NorvanorBean.class);
                    if (norvanorBean != null) {
                        if (norvanorBean.getStatus() == 1) {
                            ToastUtils.show(getActivity(), "取消订单成功");
                            // curpos was set by Click before the cancel request was sent; the row
                            // is marked cancelled in place rather than removed, and the adapter
                            // refresh below redraws it.
                            listOrders.get(curpos).setStatus("-1");
                        } else {
                            ToastUtils.show(getActivity(), norvanorBean.getMsg());
                        }

                    }
                    myorderAdapter.notifyDataSetChanged();

                    break;
            }

        }


    };
    private View FooterView;
    private RelativeLayout xlistview_footer_content;
    private ImageView xlistview_footer_progressbar;
    private NorvanorBean norvanorBean;
    private Message msg;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_my_order;
    }

    @Override
    public void initViews() {
        rlEmtpy = (RelativeLayout) view.findViewById(R.id.rlEmtpy);
        lvOrders = (ListView) view.findViewById(R.id.lvOrders);
        // Inflated without a parent and added as a non-selectable footer, so it sits at position
        // getCount() - 1, the position onScrollStateChanged compares against.
        FooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
        xlistview_footer_content = (RelativeLayout) FooterView.findViewById(net.norvanor.lib.R.id.xlistview_footer_content);
        xlistview_footer_progressbar = (ImageView) FooterView.findViewById(net.norvanor.lib.R.id.xlistview_footer_progressbar);
        lvOrders.addFooterView(FooterView, null, false);
        // The progress image starts visible, which lets the first scroll to the bottom request
        // page 2.
        loading(xlistview_footer_progressbar);


    }

    @Override
    public void initDatas() {
        // Expects the "arg" argument to be present; its label picks the status filter.
        type = getArguments().getString("arg");
        if (type.equals("待支付")) {
            status = 0;
        } else if (type.equals("已支付")) {
            status = 1;
        } else if (type.equals("已取消")) {
            status = -1;
        }
        listOrders = new ArrayList<>();
        myorderAdapter = new MyorderAdapter(listOrders, getActivity(), this);
        lvOrders.setAdapter(myorderAdapter);

    }

    @Override
    public void setDatas() {
        params = new RequestParams();
        // Only 0, 1 and -1 pass this test; for example, the paid label sends status=1 and page=1.
        if (status < 2) {
            params.put("status", status);
        }
        params.put("page", page);
        postload("user/myorder", params);

    }

    /**
     * Requests the current page while paging; it builds the same parameters as setDatas but sends
     * them through pullpost rather than postload.
     */
    private void getOrder() {
        params = new RequestParams();
        if (status < 2) {
            params.put("status", status);
        }
        params.put("page", page);
        pullpost("user/myorder", params);
    }

    @Override
    public void setListener() {
        lvOrders.setOnScrollListener(this);
        lvOrders.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                // position indexes listOrders directly, since the footer is the only extra row and
                // it comes after all orders.
                intent.putExtra("id", listOrders.get(position).getProduct_id());
                intent.putExtra("type", listOrders.get(position).getType());
                Jump(intent);
            }
        });
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The retry on the loading view resends the request for the current page with the same
            // filter.
            case R.id.rlLoading:
                params = new RequestParams();
                if (status < 2) {
                    params.put("status", status);
                }
                params.put("page", page);
                postload("user/myorder", params);
                break;

        }

    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        // Any other request name leaves what at 0, which the handler's switch ignores.
        if (requestname.equals("user/myorder")) {
            msg.what = 1;
        } else if (requestname.equals("user/cannelorder")) {
            msg.what = 2;
        }
        msg.obj = response;
        handler.sendMessage(msg);

    }

    private int curpos;

    @Override
    public void Click(Object object) {
        // The adapter passes the row position as the object; it is kept so the handler can update
        // that row once the cancel result arrives.
        curpos = (int) object;
        params = new RequestParams();
        params.put("id", listOrders.get(curpos).getId());
        post("user/cannelorder", params);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        Log.e("onScrollStateChanged==>", scrollState + "滚动到底部");
        //触发条件：1、最后可见项为底部footerview 2、滚动状态为SCROLL_STATE_IDLE  3、xlistview_footer_progressbar显示出来
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                && view.getLastVisiblePosition() == (view.getCount() - 1) && xlistview_footer_progressbar.getVisibility() == View.VISIBLE) {
            // All three conditions must hold: the list is idle, the footer is the last visible
            // row, and the progress image is still shown. After the 150 ms delay, page is
            // incremented before getOrder, so page 1 becomes 2 and the next batch is fetched.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    page++;
                    getOrder();
                }
            }, 150);


        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    private void setFooterViewHeight(int h) {
        // The height is in pixels, and only the footer's content view is resized; the footer
        // itself stays attached to the list.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, h);
        xlistview_footer_content.setLayoutParams(layoutParams);

    }
}
