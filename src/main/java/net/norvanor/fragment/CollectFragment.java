/*
 * Lists collected goods of one type, passed in the "arg" argument, in a pull-to-refresh XListView.
 * The first page and retries use postload. Refresh and load-more use pullpost after a 300 ms
 * delay, and each response is handled as message 1 by the handler. A page with fewer than 20 items
 * ends load-more, and an empty view replaces the list when the first page brings nothing.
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
import net.norvanor.adapter.CollectAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

/**
 * 收藏界面
 *
 */
public class CollectFragment extends BaseFragment implements XListView.IXListViewListener {

	private XListView lvCollects;
	private CollectAdapter collectAdapter;
	private List<GoodsBean> listdates;
	/**
	 * Sent with every request and passed to GoodsDetailsActivity; fixed once initDatas has set it.
	 */
	private String type;
	private int page = 1;
	private ListGoodsBean listGoodsBean;
	private RelativeLayout rlEmtpy;

	@Override
	public void setContentView() {
		layout = R.layout.fragment_collect;
	}

	@Override
	public void initViews() {
		lvCollects = (XListView) view.findViewById(R.id.lvCollects);
		rlEmtpy = (RelativeLayout) view.findViewById(R.id.rlEmtpy);

	}
	
	private void setEmpty(){
		// Only page 1 switches to the empty view, so an empty later page keeps the items already
		// shown.
		if(page == 1){
			rlEmtpy.setVisibility(View.VISIBLE);
			lvCollects.setVisibility(View.GONE);
		}
	}

	@Override
	public void initDatas() {
		// The arguments must hold a non-null "arg", or the equals call below throws.
		type = getArguments().getString("arg");

		// The 图片 label is sent as type "P"; other labels are sent unchanged.
		if (type.equals("图片")) {
			type = "P";
		}

		listdates = new ArrayList<GoodsBean>();
		collectAdapter = new CollectAdapter(listdates, getActivity());
		lvCollects.setAdapter(collectAdapter);
		
		
		params = new RequestParams();
		params.put("type", type);
		params.put("page", page);
		postload("user/collect", params);
	}

	private void getCollect(){
		params = new RequestParams();
		params.put("type", type);
		params.put("page", page);
		pullpost("user/collect", params);
	}
	

	@Override
	public void setDatas() {

	}

	@Override
	public void setListener() {
		lvCollects.setPullLoadEnable(true);
		lvCollects.setXListViewListener(this);
		lvCollects.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the list's pull header, so position 1 maps to listdates index 0.
				if (position >= 1) {
					intent = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					intent.putExtra("id", listdates.get(position - 1).getId());
					// Sends the fragment's type rather than the item's, because the whole list was
					// requested for that one type.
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
		case R.id.rlLoading:
			params = new RequestParams();
			params.put("type", type);
			params.put("page", page);
			postload("user/collect", params);

			break;
		default:
			break;
		}
	}
	@Override
	public void onRefresh() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page = 1;
				// Re-enabled because an earlier short page may have turned load-more off.
				lvCollects.setPullLoadEnable(true);
				getCollect();
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getCollect();
			}
		}, 300);
	}

	@Override
	public void onScroll(int item, int ScrollY) {

	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (page == 1) {
					listdates.clear();
				}
				listGoodsBean = JSONObject.parseObject(msg.obj.toString(),
						ListGoodsBean.class);
				if (listGoodsBean != null) {
					if (listGoodsBean.getStatus() == 1) {
						if (listGoodsBean.getData() != null) {
							listdates.addAll(listGoodsBean.getData());
							// Fewer than 20 items ends paging. For example, page 2 with 7 items
							// appends them and disables load-more, while page 1 with 0 items also
							// shows the empty view.
							if (listGoodsBean.getData().size() < 20) {
								lvCollects.setPullLoadEnable(false);
								if(listGoodsBean.getData().size()==0){
									setEmpty();
								}
							}

						} else {
							// Null data, a status other than 1 or a null parse result all end
							// paging, and on page 1 they show the empty view.
							setEmpty();
							lvCollects.setPullLoadEnable(false);
						}
					} else {
						setEmpty();
						lvCollects.setPullLoadEnable(false);
					}

				} else {
					setEmpty();
					lvCollects.setPullLoadEnable(false);
				}

				// The adapter is notified and both indicators are stopped on every outcome.
				collectAdapter.notifyDataSetChanged();
				lvCollects.stopLoadMore();
				lvCollects.stopRefresh();

				break;
			default:
				break;
			}
		};
	};
	private Message msg;

	@Override
	public void OnReceive(String requestname, String response) {
		msg = new Message();
		// Other request names leave what at 0 and are ignored by the handler.
		if(requestname.equals("user/collect")){
			msg.what = 1;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}
}
