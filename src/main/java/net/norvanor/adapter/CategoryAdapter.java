/*
 * Binds each GoodsBean to a category_item cell showing picture, title, price, release date and
 * browse, download and collect counts. Cell width is derived from NorvanorApplication.width, and
 * height comes from the picture's aspect ratio, capped at twice the width. The first time a
 * picture loads, the listener writes its pixel size back into the GoodsBean's width and height
 * fields. Later getView calls for that item can then size the cell before the picture loads.
 * Pictures at least twice as high as wide are cropped to their top part.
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

public class CategoryAdapter extends BaseAdapter {
    private List<GoodsBean> listdates;
    private Context context;

    public CategoryAdapter(List<GoodsBean> listdates, Context context) {
        this.listdates = listdates;
        this.context = context;
    }

    @Override
    public int getCount() {
        return listdates.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the GoodsBean, so callers look items up in their own
        // list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Wall_item wall_item = null;
        // Rows are recycled: a new cell is inflated only when none is offered, and its Wall_item
        // holder travels as the view tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.category_item, null);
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
        ViewGroup.LayoutParams params = wall_item.ivPic.getLayoutParams();
        // With a screen width of 1080 this gives 540 - 36 = 504 pixels.
        params.width = NorvanorApplication.width / 2 - NorvanorApplication.width / 30;

        // Until a picture has loaded once, width and height are 0 and the cell keeps whatever
        // height its layout params already carry.
        if (listdates.get(position).width > 0 && listdates.get(position).height > 0) {
            // The ratio uses integer division: 400x900 gives 2, so the height is 1008; 400x300
            // gives 0, so the height is 504*300/400 = 378.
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

        // The placeholder goes in first, so a recycled cell never shows the previous item's
        // picture while the new one loads.
        wall_item.ivPic.setImageResource(R.drawable.ico_default_bg);
        if (!StringUtils.isEmpty(listdates.get(position).getProduct_pic())) {
            final Wall_item wall_item1 = wall_item;
            ImageLoader.getInstance().displayImage(listdates.get(position).getProduct_pic()
                    + "?imageView/2/w/400", wall_item.ivPic, new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {


                    try {
                        if (bitmap != null) {
                            // Storing the size on the bean lets the next getView for this position
                            // size the cell without waiting for the load.
                            listdates.get(position).width = bitmap.getWidth();
                            listdates.get(position).height = bitmap.getHeight();
                            if (bitmap.getHeight() / bitmap.getWidth() >= 2) {
                                // Tall pictures are replaced by their top region, matching the 2:1
                                // cap set on params. Any exception in this callback is silently
                                // dropped.
                                params.height = params.width * 2;
                                wall_item1.ivPic.setImageBitmap(ImageCropWithRect(bitmap));
                            } else {
                                params.height = params.width * bitmap.getHeight() / bitmap.getWidth();
                            }
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }

        if (!StringUtils.isEmpty(listdates.get(position).getBrowse_number())) {
            wall_item.tv_browse.setText("" + listdates.get(position).getBrowse_number());
        } else {
            wall_item.tv_browse.setText("0");
        }
        if (!StringUtils.isEmpty(listdates.get(position).getDown_number())) {
            wall_item.tv_down.setText(listdates.get(position).getDown_number());
        } else {
            wall_item.tv_down.setText("0");
        }
        if (!StringUtils.isEmpty(listdates.get(position).getCollect_number())) {
            wall_item.tv_collect.setText("" + listdates.get(position).getCollect_number());
        } else {
            wall_item.tv_collect.setText("0");
        }

        if (!StringUtils.isEmpty(listdates.get(position).getPrice())) {
            // A price of 0 or below shows the free label; a non-numeric price makes Double.valueOf
            // throw.
            if (Double.valueOf(listdates.get(position).getPrice()) > 0) {
                wall_item.tvPrice.setText("￥" + listdates.get(position).getPrice());
            } else {
                wall_item.tvPrice.setText("免费");
            }
        } else {
            wall_item.tvPrice.setText("免费");
        }

        if (!StringUtils.isEmpty(listdates.get(position).getRelease_time())) {
            // Keeps the first ten characters; a non-empty string shorter than ten throws
            // StringIndexOutOfBoundsException.
            wall_item.tvDate.setText(listdates.get(position).getRelease_time().substring(0, 10));
        } else {
            wall_item.tvDate.setText("");
        }

        return convertView;
    }

    // keeps only the top part of the image, at most twice as high as wide
    private Bitmap ImageCropWithRect(Bitmap bm) {
        Bitmap bmp = null;
        if (bm != null) {
            int w = bm.getWidth();
            int h = w * 2;
            // Cuts the region starting at the top-left corner, w wide and 2w high, so a 400x900
            // bitmap becomes 400x800. Callers only reach this when height/width is at least 2, so
            // 2w never exceeds the height.
            bmp = Bitmap.createBitmap(bm, 0, 0, w, h, null, false);
        }
        return bmp;

    }

    /**
     * View holder cached as each cell's tag, so child views are found once per inflated cell.
     */
    class Wall_item {
        ImageView ivPic;
        TextView tvTitle, tvPrice, tvDate, tv_browse, tv_down, tv_collect;
    }

}
