/*
 * Shows the category screen: a header of shortcut rows above a pull-to-refresh XListView of goods.
 * The first page is posted with postload. Pull refresh and load-more post with pullpost after a
 * 300 ms delay, first resetting or advancing page. Each category response reaches the handler as
 * message 1, which replaces or extends listdates, disables load-more on a short or failed page,
 * and stops both list indicators. Shortcut rows open search or a type-filtered search, and
 * scrolling shows or hides the title's right search icon.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.activity.GoodsDetailsActivity;
import net.norvanor.activity.SearchActivity;
import net.norvanor.activity.SearchDetailsActivity;
import net.norvanor.adapter.CategoryAdapter;
import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.GoodsBean;
import net.norvanor.bean.ListGoodsBean;
import net.norvanor.view.XListView;
import net.norvanor.view.core.PLA_AdapterView;

/**
 * 类目搜索界面
 *
 */
public class CategoryFragment extends BaseFragment implements
		XListView.IXListViewListener {

	private XListView lvCategroys;
	private CategoryAdapter categoryAdapter;
	/**
	 * Shared with categoryAdapter; the handler clears it for page 1 and appends to it otherwise.
	 */
	private List<GoodsBean> listdates;
	/**
	 * Advanced by onLoadMore and reset to 1 by onRefresh, both inside their delayed runnables.
	 */
	private int page = 1;
	private View headView;
	private RelativeLayout rlSearch, rlPpt, rlWord, rlExcel, rlS;
	private ListGoodsBean listGoodsBean;

	@Override
	public void setContentView() {
		layout = R.layout.fragment_category;
	}

	@Override
	public void initViews() {
		lvCategroys = (XListView) view.findViewById(R.id.lvCategroys);
		headView = LayoutInflater.from(getActivity()).inflate(
				R.layout.category_header, null);
		// Added as a list header, so it takes a list position before the goods; see the offset in
		// onItemClick.
		lvCategroys.addHeaderView(headView);

		rlSearch = (RelativeLayout) headView.findViewById(R.id.rlSearch);
		rlPpt = (RelativeLayout) headView.findViewById(R.id.rlPpt);
		rlWord = (RelativeLayout) headView.findViewById(R.id.rlWord);
		rlExcel = (RelativeLayout) headView.findViewById(R.id.rlExcel);
		rlS = (RelativeLayout) headView.findViewById(R.id.rlS);

	}

	@Override
	public void initDatas() {

		listdates = new ArrayList<GoodsBean>();

		categoryAdapter = new CategoryAdapter(listdates, getActivity());
		lvCategroys.setAdapter(categoryAdapter);

		params = new RequestParams();
		params.put("page", page);
		postload("category", params);
		setTitle("类目搜索");
		// The right icon is set here; onScroll then shows or hides it as the list moves.
		setRightResource(R.drawable.icon_search_image);

	}

	private void getCategory() {
		params = new RequestParams();
		params.put("page", page);
		pullpost("category", params);
	}

	@Override
	public void setDatas() {

	}

	@Override
	public void setListener() {
		// Starts enabled; the handler turns it off after a short or failed page, and onRefresh
		// turns it back on.
		lvCategroys.setPullLoadEnable(true);
		lvCategroys.setXListViewListener(this);
		lvCategroys.setOnItemClickListener(new PLA_AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(PLA_AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 and 1 are the list's pull header and headView, so position 2 maps to
				// listdates index 0. For example, position 5 opens item 3.
				if (position >= 2) {
					intent = new Intent(getActivity(), GoodsDetailsActivity.class);
					intent.putExtra("id", listdates.get(position - 2).getId());
					intent.putExtra("type", listdates.get(position - 2)
							.getType());
					Jump(intent);
				}

			}
		});
		rlSearch.setOnClickListener(this);
		rlPpt.setOnClickListener(this);
		rlWord.setOnClickListener(this);
		rlExcel.setOnClickListener(this);
		rlS.setOnClickListener(this);

	}

	@Override
	public void ResumeDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlSearch:
			Jump(SearchActivity.class);

			break;
		case R.id.rlPpt:
			intent = new Intent(getActivity(), SearchDetailsActivity.class);
			intent.putExtra("type", "PPT");

			Jump(intent);

			break;
		case R.id.rlWord:
			intent = new Intent(getActivity(), SearchDetailsActivity.class);
			intent.putExtra("type", "Word");

			Jump(intent);

			break;
		case R.id.rlExcel:
			intent = new Intent(getActivity(), SearchDetailsActivity.class);
			intent.putExtra("type", "Excel");

			Jump(intent);

			break;
		case R.id.rlS:
			intent = new Intent(getActivity(), SearchDetailsActivity.class);
			// "P" is the same type value that CollectFragment sends for its 图片 tab.
			intent.putExtra("type", "P");

			Jump(intent);

			break;
		// ivRight is the title bar's right icon set in initDatas; it opens the same search as
		// rlSearch.
		case R.id.ivRight:
			Jump(SearchActivity.class);

			break;
		case R.id.rlLoading:
			// Retries the current page through postload rather than pullpost, without changing
			// page.
			params = new RequestParams();
			params.put("page", page);
			postload("category", params);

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
				// page is reset only when the runnable runs, 300 ms after the pull.
				page = 1;
				// Re-enabling here undoes a disable left by an earlier short page, since a fresh
				// first page may be full again.
				lvCategroys.setPullLoadEnable(true);
				getCategory();
			}
		}, 300);
	}

	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				page++;
				getCategory();
			}
		}, 300);
	}

	@Override
	public void onScroll(int item, int ScrollY) {
		// Two thresholds keep the icon from flickering. With height 1920 it shows above about
		// 408.5 and hides at 304.8 or less. In between, it keeps its current state. Any position
		// past the pull header counts, since the header row may be shorter than height/4.7.
		if (item >= 1) {
			if (ScrollY > (NorvanorApplication.height / 4.7)) {
				setRightVisibility(View.VISIBLE);
			} else if (ScrollY <= (NorvanorApplication.height / 6.3)) {
				setRightVisibility(View.GONE);
			}
		}
	}

	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The list is cleared before parsing, so a failed page-1 response leaves an empty
				// list.
				if (page == 1) {
					listdates.clear();
				}
				listGoodsBean = JSONObject.parseObject(msg.obj.toString(),
						ListGoodsBean.class);
				if (listGoodsBean != null) {
					// Status 1 is the only success value; any other status, null data or a null
					// bean disables load-more.
					if (listGoodsBean.getStatus() == 1) {
						if (listGoodsBean.getData() != null) {
							listdates.addAll(listGoodsBean.getData());
							// Fewer than 6 items marks the last page. For example, if page 3
							// returns 4 goods, they are appended and load-more stays off until the
							// next refresh.
							if (listGoodsBean.getData().size() < 6) {
								lvCategroys.setPullLoadEnable(false);
							}

						} else {
							lvCategroys.setPullLoadEnable(false);
						}
					} else {
						lvCategroys.setPullLoadEnable(false);
					}

				} else {
					lvCategroys.setPullLoadEnable(false);
				}

				categoryAdapter.notifyDataSetChanged();
				// Both stops run on every outcome, so neither the load-more nor the refresh
				// indicator is left active.
				lvCategroys.stopLoadMore();
				lvCategroys.stopRefresh();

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
		// Other request names leave what at 0, which the handler's default branch ignores.
		if (requestname.equals("category")) {
			msg.what = 1;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}
}
