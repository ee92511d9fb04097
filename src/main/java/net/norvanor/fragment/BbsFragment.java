/*
 * Shows the forum post list, with a footer row that also signals whether more pages exist.
 * initDatas requests page 1, and OnReceive passes each response to the handler as message 1. The
 * handler parses the response into SearchBbsBean and appends its posts to listbbs. When scrolling
 * stops with the footer in view and the footer image still visible, page is incremented and the
 * next page is requested. Tapping a post opens its detail page in BbsWebActivity.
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
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import java.util.ArrayList;
import java.util.List;

import net.norvanor.activity.BbsWebActivity;
import net.norvanor.adapter.SearchBbsAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.BbsBean;
import net.norvanor.bean.SearchBbsBean;

/**
 * 论坛界面
 *
 */
public class BbsFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView lvbbs;
	/**
	 * Backing list shared with searchBbsAdapter; the handler changes it and then notifies the
	 * adapter.
	 */
	private List<BbsBean> listbbs;
	/**
	 * 1-based page number sent with every request; only the delayed scroll load advances it.
	 */
	private int page = 1;
	private SearchBbsBean searchBbsBean;

	@Override
	public void setContentView() {
		layout = R.layout.fragment_bbs;

	}

	private SearchBbsAdapter searchBbsAdapter;
	private View FooterView;//底部跟新
	private RelativeLayout xlistview_footer_content;//底部更新外层布局
	/**
	 * Its visibility is the only more-pages flag: onScrollStateChanged loads only while it is
	 * VISIBLE, and the handler hides it once a short or failed page arrives; nothing here shows it
	 * again.
	 */
	private ImageView xlistview_footer_progressbar;//底部图片

	/**
	 * height is in raw pixels, as LayoutParams takes them, so 15 is not density-scaled.
	 */
	private void setFooterViewHeight(int height){
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,height);
		xlistview_footer_content.setLayoutParams(layoutParams);
	}

	@Override
	public void initViews() {
		lvbbs = (ListView) view.findViewById(R.id.lvbbs);
		
		FooterView = LayoutInflater.from(getActivity()).inflate(R.layout.listview_footer, null);
		xlistview_footer_content = (RelativeLayout) FooterView.findViewById(net.norvanor.lib.R.id.xlistview_footer_content);
		xlistview_footer_progressbar = (ImageView) FooterView.findViewById(net.norvanor.lib.R.id.xlistview_footer_progressbar);
		// The footer becomes one extra row after the posts, which onItemClick and
		// onScrollStateChanged account for.
		lvbbs.addFooterView(FooterView);
		
		loading(xlistview_footer_progressbar);//当前界面的默认数据加载动画

	}

	@Override
	public void initDatas() {

		setTitle("技能论坛");
		listbbs = new ArrayList<BbsBean>();

		searchBbsAdapter = new SearchBbsAdapter(listbbs,getActivity());

		lvbbs.setAdapter(searchBbsAdapter);

		params = new RequestParams();
		params.put("page", page);
		postbbsload("searchbbs", params, 1);
	}
	
	private void getBbs(){
		params = new RequestParams();
		params.put("page", page);
		postbbsload("searchbbs", params, 2);
	}

	@Override
	public void setDatas() {

	}

	@Override
	public void setListener() {
		lvbbs.setOnScrollListener(this);
		lvbbs.setOnItemClickListener(this);
	}

	@Override
	public void ResumeDatas() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Re-requests the current page with the same mode-1 call that initDatas uses; at page
			// 1 the handler replaces the list.
			case R.id.rlLoading:

				params = new RequestParams();
				params.put("page", page);
				postbbsload("searchbbs", params, 1);

				break;

			default:
				break;
		}
	}

	private Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					searchBbsBean = JSONObject.parseObject(msg.obj.toString(), SearchBbsBean.class);
					// The list is cleared before the code is checked, so a failed page-1 response
					// leaves the list empty.
					if(page==1){
						listbbs.clear();
					}

					if(searchBbsBean.code == 0 && searchBbsBean.data != null){
						listbbs.addAll(searchBbsBean.data);
						// A page with fewer than 20 posts is treated as the last one. For example,
						// page 3 returning 7 posts appends them, shrinks the footer and hides its
						// image. If the last page is exactly 20, the next request returns 0 posts
						// and hides the image instead.
						if(searchBbsBean.data.size() < 20){
							setFooterViewHeight(15);
							xlistview_footer_progressbar.setVisibility(View.GONE);
						}
					}else{
						setFooterViewHeight(15);
						xlistview_footer_progressbar.setVisibility(View.GONE);
					}

					searchBbsAdapter.notifyDataSetChanged();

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
		// Any other request name leaves what at 0, which the handler's default branch ignores.
		if(requestname.equals("searchbbs")){
			msg.what = 1;
		}
		msg.obj = response;
		handler.sendMessage(msg);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

		Log.e("onScrollStateChanged==>", scrollState+"滚动到底部");

		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {//不滚动

			// getCount includes the footer row, so this holds when the footer is the last visible
			// row.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {//滚动到底部
				if(xlistview_footer_progressbar.getVisibility() == View.VISIBLE){
					//延时加载分页数据
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// page is raised only when the runnable fires, 150 ms after scrolling
							// stops.
							page++;
							getBbs();
						}
					}, 150);
					
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
						 int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		// A position equal to listbbs.size() is the footer row, which has no post behind it.
		if(listbbs.size()!=position){
			intent = new Intent(getActivity(), BbsWebActivity.class);
			intent.putExtra("name", "论坛详情");
			intent.putExtra("url", "http://www.forum-host.example/api/bbsdetails?source=Android&bbs_id="+listbbs.get(position).id);
			
			Jump(intent);
		}
	}

}
