/*
 * Binds each BbsBean in the list to a row inflated from bbs_item, reusing inflated rows through a
 * Bbs_item holder kept in the view's tag. getView resets the avatar, sizes the picture views from
 * NorvanorApplication.width, and fills counters, time, user name and title, with fallbacks for
 * empty fields. It then picks one of two row arrangements by whether image_url_backup is set.
 * Remote images come through the shared ImageLoader instance, and the list is read by reference on
 * every call.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvanor.word.activity.R;

import java.util.List;

import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.BbsBean;
import net.norvanor.utils.OptionsUtils;

public class SearchBbsAdapter extends BaseAdapter{
	private Context context;
	private List<BbsBean> listbbs;

	public SearchBbsAdapter(List<BbsBean> listbbs, Context context){
		this.listbbs=listbbs;
		this.context=context;
	}
	@Override
	public int getCount() {
		return listbbs.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself rather than the BbsBean, so a caller of getItem gets
		// an Integer back.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View conView, ViewGroup parent) {
		// A new row inflates the layout and stores its looked-up views with setTag; a recycled row
		// reads them back, so findViewById runs once per inflated row.
		Bbs_item bbs_item=null;
		if(conView==null){
			conView = LayoutInflater.from(context).inflate(R.layout.bbs_item, null);
			bbs_item=new Bbs_item();
			bbs_item.iv_avatar=(ImageView) conView.findViewById(R.id.iv_avatar);
			bbs_item.tv_username=(TextView) conView.findViewById(R.id.tv_username);
			bbs_item.tv_releasetime=(TextView) conView.findViewById(R.id.tv_releasetime);
			bbs_item.ll_desc=(LinearLayout) conView.findViewById(R.id.ll_desc);
			bbs_item.tv_title=(TextView) conView.findViewById(R.id.tv_title);
			bbs_item.iv_image_url=(ImageView) conView.findViewById(R.id.iv_image_url);
			bbs_item.iv_image_url_backup=(ImageView) conView.findViewById(R.id.iv_image_url_backup);
			bbs_item.iv_images_url_three=(ImageView) conView.findViewById(R.id.iv_images_url_three);
			bbs_item.ll_onedesc=(LinearLayout) conView.findViewById(R.id.ll_onedesc);
			bbs_item.ll_image=(LinearLayout) conView.findViewById(R.id.ll_image);
			bbs_item.tv_onetitle=(TextView) conView.findViewById(R.id.tv_onetitle);
			bbs_item.iv_images_url_one=(ImageView) conView.findViewById(R.id.iv_images_url_one);
			bbs_item.tv_browse=(TextView) conView.findViewById(R.id.tv_browse);
			bbs_item.tv_assess=(TextView) conView.findViewById(R.id.tv_assess);
			bbs_item.tv_collect=(TextView) conView.findViewById(R.id.tv_collect);
			conView.setTag(bbs_item);
		}else{
			bbs_item=(Bbs_item) conView.getTag();
		}
		// Resetting the avatar first keeps a recycled row from showing the previous post's picture
		// when the new post has no useravatar.
		bbs_item.iv_avatar.setImageResource(R.drawable.ico_default_avatar);
		// These are the view's own layout params, edited in place. With NorvanorApplication.width at
		// 1080, the size is 1080/3-40 = 320 wide by 320*2/3 = 213 high.
		LayoutParams params=bbs_item.iv_image_url.getLayoutParams();
		params.width=NorvanorApplication.width/3-40;
		params.height=params.width*2/3;
		// The single-picture view uses a smaller margin: at width 1080 it is 1080/3-30 = 330 wide
		// and 330*2/3 = 220 high.
		LayoutParams params_images_url_one=bbs_item.iv_images_url_one.getLayoutParams();
		params_images_url_one.width=NorvanorApplication.width/3-30;
		params_images_url_one.height=params_images_url_one.width*2/3;
		// The same params object as iv_image_url is handed to both other pictures, so the three
		// share one size.
		bbs_item.iv_image_url_backup.setLayoutParams(params);
		bbs_item.iv_images_url_three.setLayoutParams(params);
		// Each counter falls back to "0" and each text field to an empty string, which also clears
		// text left over from a recycled row.
		if(!StringUtils.isEmpty(listbbs.get(position).assess_number)){
			bbs_item.tv_assess.setText(listbbs.get(position).assess_number);
		}else{
			bbs_item.tv_assess.setText("0");
		}
		if(!StringUtils.isEmpty(listbbs.get(position).browse_number)){
			bbs_item.tv_browse.setText(listbbs.get(position).browse_number);
		}else{
			bbs_item.tv_browse.setText("0");
		}
		if(!StringUtils.isEmpty(listbbs.get(position).collect_number)){
			bbs_item.tv_collect.setText(listbbs.get(position).collect_number);
		}else{
			bbs_item.tv_collect.setText("0");
		}
		if(!StringUtils.isEmpty(listbbs.get(position).releasetime)){
			bbs_item.tv_releasetime.setText(listbbs.get(position).releasetime);
		}else{
			bbs_item.tv_releasetime.setText("");
		}
		if(!StringUtils.isEmpty(listbbs.get(position).username)){
			bbs_item.tv_username.setText(listbbs.get(position).username);
		}else{
			bbs_item.tv_username.setText("");
		}
		if(!StringUtils.isEmpty(listbbs.get(position).useravatar)){
			// When useravatar is empty, the default drawable set above stays.
			ImageLoader.getInstance().displayImage(listbbs.get(position).useravatar, bbs_item.iv_avatar, OptionsUtils.getSimpleOptions(80));
		}
		// The title is written to both tv_title and tv_onetitle because only one of the two
		// arrangements below is visible.
		if(!StringUtils.isEmpty(listbbs.get(position).title)){
			bbs_item.tv_title.setText(listbbs.get(position).title);
			bbs_item.tv_onetitle.setText(listbbs.get(position).title);
		}else{
			bbs_item.tv_title.setText("");
			bbs_item.tv_onetitle.setText("");
		}
		// A non-empty image_url_backup shows ll_desc and hides ll_onedesc and ll_image; image_url
		// and images_url_three are optional here.
		if(!StringUtils.isEmpty(listbbs.get(position).image_url_backup)){
			bbs_item.ll_desc.setVisibility(View.VISIBLE);
			bbs_item.ll_onedesc.setVisibility(View.GONE);
			bbs_item.ll_image.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(listbbs.get(position).image_url_backup,bbs_item.iv_image_url_backup);
			if(!StringUtils.isEmpty(listbbs.get(position).image_url)){
				ImageLoader.getInstance().displayImage(listbbs.get(position).image_url,bbs_item.iv_image_url);
			}else{// 复用的行不留上一帖的图
				bbs_item.iv_image_url.setImageDrawable(null);
			}
			if(!StringUtils.isEmpty(listbbs.get(position).images_url_three)){
				ImageLoader.getInstance().displayImage(listbbs.get(position).images_url_three,bbs_item.iv_images_url_three);
			}else{
				bbs_item.iv_images_url_three.setImageDrawable(null);
			}
		}else{
			// Otherwise ll_onedesc is shown and ll_desc hidden, and ll_image with its one picture
			// appears only when image_url is set.
			bbs_item.ll_onedesc.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(listbbs.get(position).image_url)){
				ImageLoader.getInstance().displayImage(listbbs.get(position).image_url,bbs_item.iv_images_url_one);
				bbs_item.ll_image.setVisibility(View.VISIBLE);
			}else{// 复用的行不留上一帖的图
				bbs_item.ll_image.setVisibility(View.GONE);
			}
			bbs_item.ll_desc.setVisibility(View.GONE);
		}
		return conView;
	}
	/**
	 * View holder for one bbs_item row, filled once in getView and kept as the row's tag.
	 */
	class Bbs_item{
		ImageView iv_avatar;
		TextView tv_username;
		TextView tv_releasetime;
		LinearLayout ll_desc;
		TextView tv_title;
		ImageView iv_image_url;
		ImageView iv_image_url_backup;
		ImageView iv_images_url_three;
		LinearLayout ll_onedesc;
		LinearLayout ll_image;
		ImageView iv_images_url_one;
		TextView tv_onetitle;
		TextView tv_browse;
		TextView tv_assess;
		TextView tv_collect;
	}
}
