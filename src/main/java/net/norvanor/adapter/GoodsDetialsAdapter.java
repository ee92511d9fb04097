/*
 * Shows a list of images, each as wide as a fixed share of NorvanorApplication.width and as tall
 * as the picture's aspect ratio requires. The ratio comes from the width and height stored on each
 * ImagesBean. When those are not yet known, the load callback records the loaded bitmap's size on
 * the bean and sets the height then, so later redraws of that row are sized before the image
 * loads.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.norvanor.word.activity.R;

import java.util.List;

import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.ImagesBean;

public class GoodsDetialsAdapter extends BaseAdapter {
	private List<ImagesBean> listpics;
	private Context context;

	public GoodsDetialsAdapter(List<ImagesBean> listpics, Context context) {
		this.listpics = listpics;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listpics.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Goods_item goods_item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.goods_item, null);
			goods_item = new Goods_item();
			goods_item.ivImages = (ImageView) convertView
					.findViewById(R.id.ivImages);
			convertView.setTag(goods_item);
		} else {
			goods_item = (Goods_item) convertView.getTag();
		}
		
		final ViewGroup.LayoutParams params = goods_item.ivImages.getLayoutParams();
		// The width is NorvanorApplication.width less a twenty-fifth of it: 1080 gives 1080 - 43 =
		// 1037.
		params.width = NorvanorApplication.width-NorvanorApplication.width / 25;
		// Both sizes must be positive so the width is never a divisor of zero; otherwise the
		// height already held by the layout params stays. A 750x500 picture at width 1037 gets
		// 1037 * 500 / 750 = 691.
		if (listpics.get(position).height > 0 && listpics.get(position).width > 0) {
		    params.height = params.width
		     * listpics.get(position).height
		     / listpics.get(position).width;
		}
		if (!StringUtils.isEmpty(listpics.get(position).getImages_address())) {
			// A fixed query suffix is appended to the trimmed address before loading; an empty
			// address loads nothing.
			ImageLoader.getInstance().displayImage(
					listpics.get(position).getImages_address().trim()+"?imageView/2/w/750", goods_item.ivImages,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							try {
								if (loadedImage != null) {
								    // Stored on the bean so the next getView for this position can
								    // size the row without waiting for the load.
								    listpics.get(position).width = loadedImage.getWidth();
								    listpics.get(position).height = loadedImage.getHeight();
									params.height = params.width
									* listpics.get(position).height
									/ listpics.get(position).width;
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}

					});
		}
		return convertView;
	}

	class Goods_item {
		ImageView ivImages;
	}
}
