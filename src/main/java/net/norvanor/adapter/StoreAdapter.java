/*
 * Binds each GoodsBean to a row inflated from store_item, reusing rows through a Wall_item holder
 * kept in the view's tag. getView sizes the picture from NorvanorApplication.width and any image
 * size already stored in the bean. It then starts an ImageLoader fetch whose completion callback
 * writes the bitmap's size back into the bean and resizes the picture, so later binds of that item
 * get the right height before the image arrives. Counters, price, title and date get fallbacks for
 * empty fields.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvanor.word.activity.R;

import java.util.List;

import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.GoodsBean;

/**
 * Lists GoodsBean items with the store_item layout. Each picture is half of NorvanorApplication.width
 * less a thirtieth wide, e.g. 1080/2-1080/30 = 504.
 */
public class StoreAdapter extends BaseAdapter{
	private Context context;
	private List<GoodsBean>listdates;

	public StoreAdapter(List<GoodsBean> listdates, Context context){
		this.listdates=listdates;
		this.context=context;
	}
	@Override
	public int getCount() {
		return listdates.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index, not the GoodsBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Wall_item wall_item=null;
		if(convertView==null){
			convertView = LayoutInflater.from(context).inflate(R.layout.store_item, null);
			wall_item=new Wall_item();
			wall_item.ivPic=(ImageView) convertView.findViewById(R.id.ivPic);
			wall_item.tvTitle=(TextView) convertView.findViewById(R.id.tvTitle);
			wall_item.tvPrice=(TextView) convertView.findViewById(R.id.tvPrice);
			wall_item.tvDate=(TextView) convertView.findViewById(R.id.tvDate);
			wall_item.tv_browse=(TextView) convertView.findViewById(R.id.tv_browse);
			wall_item.tv_down=(TextView) convertView.findViewById(R.id.tv_down);
			wall_item.tv_collect=(TextView) convertView.findViewById(R.id.tv_collect);
			convertView.setTag(wall_item);
		}else{
			wall_item=(Wall_item) convertView.getTag();
		}
		final LayoutParams params=wall_item.ivPic.getLayoutParams();
		params.width=NorvanorApplication.width/2-NorvanorApplication.width/30;
		// Height follows the stored aspect ratio, capped at twice the width, with the ratio test
		// in integer division. With width 504, a 400x300 image gives 504*300/400 = 378, and
		// 400x900 gives 900/400 = 2, so 1008. With no stored size, the row keeps its previous
		// height.
		if(listdates.get(position).width>0&&listdates.get(position).height>0){
			if(listdates.get(position).height/listdates.get(position).width>=2){
				params.height=params.width*2;
			}else{
				params.height=params.width*listdates.get(position).height/listdates.get(position).width;
			}
		}
		if(!StringUtils.isEmpty(listdates.get(position).getTitle())){
			wall_item.tvTitle.setText(listdates.get(position).getTitle());
		}else{
			wall_item.tvTitle.setText("");
		}
		final Wall_item wall_item1=wall_item;
		// The default background is set before loading so a recycled row never keeps the previous
		// item's picture while downloading or when getProduct_pic is empty.
		wall_item.ivPic.setImageResource(R.drawable.ico_default_bg);
		if(!StringUtils.isEmpty(listdates.get(position).getProduct_pic())){
			// A fixed query suffix is appended to the picture URL before fetching.
			ImageLoader.getInstance().displayImage(listdates.get(position).getProduct_pic()+"?imageView/2/w/400",wall_item.ivPic, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) { 
				}
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					    // Exceptions here are caught and dropped. The bitmap's size goes into the
					    // bean at this position, and params gets the same capped height as above;
					    // a tall bitmap is replaced by its top part.
					    try {
							if(bitmap!=null){
							    	listdates.get(position).width=bitmap.getWidth();
							    	listdates.get(position).height=bitmap.getHeight();
							    	if(bitmap.getHeight()/bitmap.getWidth()>=2){
							    		params.height=params.width*2;
							    		wall_item1.ivPic.setImageBitmap(ImageCropWithRect(bitmap));
							    	}else{
							    		params.height=params.width*bitmap.getHeight()/bitmap.getWidth();
							    	}
						    	}
							} catch (Exception e) {}
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					
				}
			});
		}
		if(!StringUtils.isEmpty(listdates.get(position).getBrowse_number())){
			wall_item.tv_browse.setText(listdates.get(position).getBrowse_number()+"");
		}else{
			wall_item.tv_browse.setText("0");
		}
		if(!StringUtils.isEmpty(listdates.get(position).getDown_number())){
			wall_item.tv_down.setText(listdates.get(position).getDown_number());
		}else{
			wall_item.tv_down.setText("0");
		}
		if(!StringUtils.isEmpty(listdates.get(position).getCollect_number())){
			wall_item.tv_collect.setText(listdates.get(position).getCollect_number()+"");
		}else{
			wall_item.tv_collect.setText("0");
		}
		if(!StringUtils.isEmpty(listdates.get(position).getPrice())){
			// Double.valueOf parses the price; above zero it is shown after a fixed prefix
			// character, otherwise, as when empty, one fixed label is shown.
			if(Double.valueOf(listdates.get(position).getPrice())>0){
				wall_item.tvPrice.setText("\uffe5"+listdates.get(position).getPrice());
			}else{
				wall_item.tvPrice.setText("\u514d\u8d39");
			}
		}else{
			wall_item.tvPrice.setText("\u514d\u8d39");
		}
		if(!StringUtils.isEmpty(listdates.get(position).getRelease_time())){
			// Only the first ten characters of the release time are shown.
			wall_item.tvDate.setText(listdates.get(position).getRelease_time().substring(0,10));
		}else{
			wall_item.tvDate.setText("");
		}
		return convertView;
	}
	/**
	 * Returns the top-left width by 2*width part, or null for null. It is called only when
	 * height/width is at least 2 in integer division, so the rectangle fits: a 400x900 bitmap
	 * yields 400x800.
	 */
	private Bitmap ImageCropWithRect(Bitmap bitmap) {  
	     if(bitmap!=null){  
	          int width = bitmap.getWidth();  
	          int height = bitmap.getWidth()*2;  
	          return Bitmap.createBitmap(bitmap,0,0,width,height, null, false);    
	     }  
	      return null;  
     }  
	/**
	 * View holder for one row, filled once in getView and kept as the row's tag.
	 */
	class Wall_item{
		ImageView ivPic;
		TextView tvTitle;
		TextView tvPrice;
		TextView tvDate;
		TextView tv_browse;
		TextView tv_down;
		TextView tv_collect;
	}
}
