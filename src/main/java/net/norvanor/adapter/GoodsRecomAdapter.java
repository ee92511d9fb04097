/*
 * Lays out goods cards with a picture in a fixed 2:3 frame, a title, a price, a release date and
 * three counters. The picture starts as a default background and is then loaded with a size
 * suffix. When the loaded bitmap is taller than the frame's ratio, the callback replaces it with
 * its top part cropped to 2:3. An empty text field falls back to an empty string, "0" or the free
 * label.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class GoodsRecomAdapter extends BaseAdapter {
	private List<GoodsBean> listdates;
	private Context context;

	public GoodsRecomAdapter(List<GoodsBean> listdates, Context context) {
		this.listdates = listdates;
		this.context = context;
	}

	@Override
	public int getCount() {
		return listdates.size();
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
		Wall_item wall_item;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.wall_item, null);
			wall_item = new Wall_item();
			wall_item.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
			wall_item.tvTitle = (TextView) convertView
					.findViewById(R.id.tvTitle);
			wall_item.tvPrice = (TextView) convertView
					.findViewById(R.id.tvPrice);
			wall_item.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
			wall_item.tv_browse = (TextView) convertView
					.findViewById(R.id.tv_browse);
			wall_item.tv_down = (TextView) convertView
					.findViewById(R.id.tv_down);
			wall_item.tv_collect = (TextView) convertView
					.findViewById(R.id.tv_collect);
			convertView.setTag(wall_item);
		} else {
			wall_item = (Wall_item) convertView.getTag();
		}

		ViewGroup.LayoutParams params = wall_item.ivPic.getLayoutParams();
		// The frame width is half of NorvanorApplication.width less a thirtieth, and the height is
		// 1.5 times that: 1080 gives 540 - 36 = 504 wide and 756 high.
		params.width = NorvanorApplication.width / 2 - NorvanorApplication.width / 30;
		params.height = params.width * 3 / 2;
		if (!StringUtils.isEmpty(listdates.get(position).getTitle()))
			wall_item.tvTitle.setText(listdates.get(position).getTitle());
		else
			wall_item.tvTitle.setText("");
		// Placeholder set before each load so a recycled card never shows the previous goods'
		// picture while the new one loads.
		wall_item.ivPic.setImageResource(R.drawable.ico_default_bg);
		if (!StringUtils.isEmpty(listdates.get(position).getProduct_pic())) {
			final Wall_item wall_item1 = wall_item;
			ImageLoader.getInstance().displayImage(
					listdates.get(position).getProduct_pic() + "?imageView/2/w/400",
					wall_item.ivPic, new ImageLoadingListener() {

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
								    // The loaded size is recorded on the bean; this adapter itself
								    // does not read it back.
								    listdates.get(position).width = loadedImage.getWidth();
								    listdates.get(position).height = loadedImage.getHeight();
									// taller than 2:3, crop to the frame's aspect ratio
									if (listdates.get(position).height * 2 > listdates.get(position).width * 3){

										// The test compares height * 2 with width * 3 in integers,
										// so no ratio is rounded: 400x800 gives 1600 > 1200 and is
										// cropped to 400x600, while 400x500 gives 1000 < 1200 and
										// is kept whole. The crop runs only when the height
										// exceeds 1.5 times the width, so the w * 3 / 2 rows it
										// takes always fit inside the bitmap.
										wall_item1.ivPic
												.setImageBitmap(ImageCropWithRect(loadedImage));
									}
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {
						}
					});
		}
		if (!StringUtils.isEmpty(listdates.get(position).getBrowse_number()))
			wall_item.tv_browse.setText(""
					+ listdates.get(position).getBrowse_number());
		else
			wall_item.tv_browse.setText("0");
		if (!StringUtils.isEmpty(listdates.get(position).getDown_number()))
			wall_item.tv_down.setText(listdates.get(position).getDown_number());
		else
			wall_item.tv_down.setText("0");
		if (!StringUtils.isEmpty(listdates.get(position).getCollect_number()))
			wall_item.tv_collect.setText(""
					+ listdates.get(position).getCollect_number());
		else
			wall_item.tv_collect.setText("0");
		// The ￥ prefix is shown only when the price parses to a number above zero; zero, a
		// negative value or an empty field shows the free label, and a non-empty price must parse
		// as a double.
		if (!StringUtils.isEmpty(listdates.get(position).getPrice()))
			if (Double.valueOf(listdates.get(position).getPrice()) > 0)
				wall_item.tvPrice.setText("￥"
						+ listdates.get(position).getPrice());
			else
				wall_item.tvPrice.setText("免费");
		else
			wall_item.tvPrice.setText("免费");
		// Only the first ten characters of the release time are shown, so a non-empty value needs
		// at least ten.
		if (!StringUtils.isEmpty(listdates.get(position).getRelease_time()))
			wall_item.tvDate.setText(listdates.get(position).getRelease_time()
					.substring(0, 10));
		else
			wall_item.tvDate.setText("");
		return convertView;
	}

	private Bitmap ImageCropWithRect(Bitmap bitmap) {

		Bitmap bmp = null;
		if (bitmap != null) {
			int w = bitmap.getWidth();
			int h = w * 3 / 2;
			// Keeps the top w * 3 / 2 rows at full width with no scaling; the caller must pass a
			// bitmap at least that tall.
			bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, null, false);
		}
		return bmp;
	}

	class Wall_item {

		ImageView ivPic;
		TextView tvTitle;
		TextView tvPrice;
		TextView tv_browse;
		TextView tv_collect;
		TextView tv_down;
		TextView tvDate;
	}
}
