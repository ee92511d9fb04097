/*
 * Shows the signed-in user's goods of one type as a paged list, and opens a goods detail screen
 * when a row is tapped. Each page is requested from "user/mygoods" with the current type and page.
 * OnReceive hands the raw response to the handler, which parses it into listdates, which the
 * adapter shares. The handler then settles the state of the empty view and of pull-up loading.
 * Pull-down refresh and pull-up load both change page and then call getGoods.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.adapter.MyGoodsAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

/**
 * 我的商品
 */
public class GoodsFragment extends BaseFragment implements XListView.IXListViewListener {
	private XListView lvGoods;
	private RelativeLayout rlEmtpy;
	/**
	 * One-based page number sent with each request. onRefresh resets it to 1 and onLoadMore adds
	 * one. The handler and setEmpty test page == 1 to tell a fresh list from an appended page.
	 */
	private int page = 1;
	private List<GoodsBean> listdates;
	private MyGoodsAdapter myGoodsAdapter;
	private Message msg;
	/**
	 * Built with no Looper argument, so it runs on the looper of the thread that created the
	 * fragment. Both the parsed responses and the delayed refresh and load runnables run through
	 * it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// A first-page response replaces the list instead of appending to it, so a refresh
				// does not duplicate rows.
				if (page == 1) {
					listdates.clear();
				}
				listGoodsBean = JSONObject.parseObject(msg.obj.toString(),
						ListGoodsBean.class);
				if (listGoodsBean != null) {
					if (listGoodsBean.getStatus() == 1) {
						if (listGoodsBean.getData() != null) {
							listdates.addAll(listGoodsBean.getData());
							// Fewer than 20 items marks the last page. For example, 5 items on
							// page 3 are appended and pull-up loading is turned off. 0 items on
							// page 1 also brings up the empty view.
							if (listGoodsBean.getData().size() < 20) {
								lvGoods.setPullLoadEnable(false);
								if (listGoodsBean.getData().size() == 0) {
									setEmpty();
								}
							}
						} else {
							setEmpty();
							lvGoods.setPullLoadEnable(false);
						}
					} else {
						setEmpty();
						lvGoods.setPullLoadEnable(false);
					}
				} else {
					setEmpty();
					lvGoods.setPullLoadEnable(false);
				}
				// Reached on every what == 1 path, including failed parses, so the refresh and
				// load-more indicators always stop.
				myGoodsAdapter.notifyDataSetChanged();
				lvGoods.stopLoadMore();
				lvGoods.stopRefresh();
				break;

			default:
				break;
			}
		};
	};

	private ListGoodsBean listGoodsBean;
	private String type;

	/**
	 * Acts only on the first page. An empty later page keeps the rows already shown.
	 */
	private void setEmpty() {
		if (page == 1) {
			rlEmtpy.setVisibility(View.VISIBLE);
			lvGoods.setVisibility(View.GONE);
		}
	}

	@Override
	public void setContentView() {
		layout = R.layout.fragment_goods;
	}

	@Override
	public void initViews() {
		lvGoods = (XListView) view.findViewById(R.id.lvGoods);
		rlEmtpy = (RelativeLayout) view.findViewById(R.id.rlEmtpy);
	}

	@Override
	public void initDatas() {
		// The "arg" argument is required, since a missing value would throw on equals. Only the
		// one label is mapped, to "P", and any other value is sent to the server unchanged.
		type = getArguments().getString("arg");
		if (type.equals("图片")) {
			type = "P";
		}
		listdates=new ArrayList<GoodsBean>();
		myGoodsAdapter=new MyGoodsAdapter(listdates, getActivity());
		lvGoods.setAdapter(myGoodsAdapter);
		params = new RequestParams();
		params.put("type", type);
		params.put("page", page);
		postload("user/mygoods", params);
	}

	private void getGoods() {
		params = new RequestParams();
		params.put("type", type);
		params.put("page", page);
		pullpost("user/mygoods", params);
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
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Positions run one ahead of listdates: position 1 opens listdates[0], and
				// position 0 is ignored.
				if(position>=1){
					intent=new Intent(getActivity(), GoodsDetailsActivity.class);
					intent.putExtra("id", listdates.get(position-1).getId());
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
		// Repeats the request for the current page, the same call that initDatas makes.
		case R.id.rlLoading:
			params = new RequestParams();
			params.put("type", type);
			params.put("page", page);
			postload("user/mygoods", params);
			break;

		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// After 300 ms the list restarts at page 1, and load-more is turned back on because an
		// earlier short page may have disabled it.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				lvGoods.setPullLoadEnable(true);
				getGoods();
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// The page is advanced before the request, so a failed request still leaves page
				// incremented.
				page++;
				getGoods();
			}
		}, 300);
	}

	@Override
	public void onScroll(int item, int ScrollY) {

	}

	@Override
	public void OnReceive(String requestname, String response) {
		msg = new Message();
		// Any other request name leaves what at 0, which the handler's default branch ignores.
		if (requestname.equals("user/mygoods")) {
			msg.what = 1;
		}
		msg.obj=response;
		handler.sendMessage(msg);
	}
}
