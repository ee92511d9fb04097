/*
 * Binds goods to the cells of a search result grid. Each cell gets an image about half of
 * NorvanorApplication.width wide, plus a title, price, release date and three counters. The
 * image's height follows its ratio but is capped at twice the width. Image sizes come from the
 * bean when they are known and are written back by the load callback. Images taller than the cap
 * are cropped by ImageCropWithRect so they fill the capped box.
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

public class SearchAdapter extends BaseAdapter {


    private Context context;
    private List<GoodsBean> listdates;


    public SearchAdapter(List<GoodsBean> listdates, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.search_item, null);
            wall_item = new Wall_item();
            wall_item.ivPic = (ImageView) convertView.findViewById(R.id.ivPic);
            wall_item.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            wall_item.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            wall_item.tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            wall_item.tv_browse = (TextView) convertView.findViewById(R.id.tv_browse);
            wall_item.tv_down = (TextView) convertView.findViewById(R.id.tv_down);
            wall_item.tv_collect = (TextView) convertView.findViewById(R.id.tv_collect);
            convertView.setTag(wall_item);
        } else {
            wall_item = (Wall_item) convertView.getTag();

        }
        final ViewGroup.LayoutParams params = wall_item.ivPic.getLayoutParams();
        // The cell width is half of NorvanorApplication.width minus 1/30 of it; for a width of
        // 1080 that is 540 - 36 = 504.
        params.width = NorvanorApplication.width / 2 - NorvanorApplication.width / 30;

        if (listdates.get(position).width>0&&listdates.get(position).height>0) {

            // This uses integer division, so the cap applies only once the height is at least
            // twice the width. A 1000 x 1900 image gives 1900/1000 = 1 and uses 504*1900/1000 =
            // 957; a 1000 x 2100 image gives 2 and is capped at 1008.
            if (listdates.get(position).height / listdates.get(position).width >= 2) {
                params.height = params.width * 2;
            } else {
                params.height = params.width * listdates.get(position).height / listdates.get(position).width;
            }
        }

        if (!StringUtils.isEmpty(listdates.get(position).getTitle())) {
            wall_item.tvTitle.setText(listdates.get(position).getTitle());
        } else {
            wall_item.tvTitle.setText("");
        }

        // The placeholder is set before loading, so a recycled cell does not show the previous
        // item's image while the new one loads or if it fails.
        wall_item.ivPic.setImageResource(R.drawable.ico_default_bg);
        if (!StringUtils.isEmpty(listdates.get(position).getProduct_pic())) {
            final Wall_item wall_item1 = wall_item;
            ImageLoader.getInstance().displayImage(listdates.get(position).getProduct_pic() + "?imageView/2/w/400", wall_item.ivPic,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        if (loadedImage != null) {
                            // The real size is stored on the bean, so later binds of this position
                            // get their height before the image arrives. A tall image is capped
                            // and replaced by its top crop; any other image only gets a
                            // proportional height. Exceptions, such as from a zero width, are
                            // swallowed.
                            listdates.get(position).width = loadedImage.getWidth();
                            listdates.get(position).height = loadedImage.getHeight();
                            if (loadedImage.getHeight() / loadedImage.getWidth() >= 2) {
                                params.height = params.width * 2;
                                wall_item1.ivPic.setImageBitmap(ImageCropWithRect(loadedImage));
                            } else {
                                params.height = params.width * loadedImage.getHeight() / loadedImage.getWidth();
                            }
                        }
                    }catch (Exception e){

                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }


        // Each counter falls back to "0" when it is empty, so a recycled cell never keeps another
        // item's number.
        if (!StringUtils.isEmpty(listdates.get(position).getBrowse_number()))
            wall_item.tv_browse.setText(listdates.get(position).getBrowse_number() + "");
        else
            wall_item.tv_browse.setText("0");
        if (!StringUtils.isEmpty(listdates.get(position).getDown_number()))
            wall_item.tv_down.setText(listdates.get(position).getDown_number() + "");
        else
            wall_item.tv_down.setText("0");
        if (!StringUtils.isEmpty(listdates.get(position).getCollect_number()))
            wall_item.tv_collect.setText(listdates.get(position).getCollect_number() + "");
        else
            wall_item.tv_collect.setText("0");
        if (!StringUtils.isEmpty(listdates.get(position).getPrice())) {
            // The price text must parse with Double.valueOf; a price of zero or less, or an empty
            // one, shows the free label instead of a ￥ amount.
            if (Double.valueOf(listdates.get(position).getPrice()) > 0) {
                wall_item.tvPrice.setText("￥" + listdates.get(position).getPrice());
            } else {
                wall_item.tvPrice.setText("免费");
            }
        }else {
            wall_item.tvPrice.setText("免费");
        }

        // Keeps only the first 10 characters of the release time, so a non-empty value must be at
        // least that long.
        if (!StringUtils.isEmpty(listdates.get(position).getRelease_time()))
            wall_item.tvDate.setText(listdates.get(position).getRelease_time().substring(0, 10));
        else
            wall_item.tvDate.setText("");
        return convertView;
    }
    //裁剪长图，不留白的格式
    private Bitmap ImageCropWithRect(Bitmap bitmap) {
        // Returns the top part of the bitmap at full width and twice the width in height; for
        // example, 400 x 1000 becomes 400 x 800. Bitmap.createBitmap needs the source to be at
        // least that tall, which the caller's ratio check ensures. A null input gives null.
        Bitmap bmp = null;
        if (bitmap != null) {
            int heigh = bitmap.getWidth() * 2;
            int width = bitmap.getWidth();
            bmp =  Bitmap.createBitmap(bitmap, 0, 0, width, heigh, null, false);
        }
        return bmp;
    }
    /**
     * View holder stored as the cell's tag; it is filled once at inflation and reused for every
     * item the cell shows later.
     */
    class Wall_item {
        ImageView ivPic;
        TextView tvTitle;
        TextView tvPrice;
        TextView tvDate;
        TextView tv_browse;
        TextView tv_down;
        TextView  tv_collect;

    }

}
