/*
 * Shows a vertical list of images, each sized to nearly the full NorvanorApplication.width, with a
 * height that follows the image's own aspect ratio. A second icon appears when the item has a
 * video address. The first display of an item uses whatever width and height the bean holds. The
 * image load callback then writes the real bitmap size back into the bean, so later displays of
 * that position get the right height before the image arrives.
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

public class RecommendDetailsAdapter extends BaseAdapter{

    private Context context;
    private List<ImagesBean> listImages;


    public RecommendDetailsAdapter(List<ImagesBean> listImages,Context context) {
        this.listImages=listImages;
        this.context=context;
    }

    @Override
    public int getCount() {
        return listImages.size();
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
        Recommend_item recommend_item;
        if (convertView==null){
            convertView =  LayoutInflater.from(context).inflate(R.layout.recommenddetails_item,null);
            recommend_item=new Recommend_item();
            recommend_item.ivPic=(ImageView)convertView.findViewById(R.id.ivPic);
            recommend_item.ivPay = (ImageView)convertView.findViewById(R.id.ivPay);
            convertView.setTag(recommend_item);
        }else {
            recommend_item=(Recommend_item)convertView.getTag();

        }

        // ivPay is set either way on every bind, so a recycled row does not keep the icon of the
        // previous item.
        if (!StringUtils.isEmpty(listImages.get(position).getVideo_address())){
            recommend_item.ivPay.setVisibility(View.VISIBLE);
        }else {
            recommend_item.ivPay.setVisibility(View.GONE);
        }
        final ViewGroup.LayoutParams params = recommend_item.ivPic.getLayoutParams();

        // The width leaves a margin of 1/25 of NorvanorApplication.width; for a width of 1080 this
        // is 1080 - 43 = 1037.
        params.width = NorvanorApplication.width-NorvanorApplication.width/25;
        // The height follows the stored ratio; for example, a 750 x 1000 image gives 1037*1000/750
        // = 1382. Without stored sizes the height is left as it was, which on a recycled row is
        // the previous item's height.
        if (listImages.get(position).height>0&&listImages.get(position).width>0){
            params.height = params.width*listImages.get(position).height/listImages.get(position).width;
        }
        if (!StringUtils.isEmpty(listImages.get(position).getImages_address())) {
            ImageLoader.getInstance().displayImage(listImages.get(position).getImages_address().trim()+"?imageView/2/w/750", recommend_item.ivPic,new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (loadedImage != null) {
                        try {
                            // The loaded size is stored on the bean, so this position is sized
                            // correctly the next time it is bound; the same params object then
                            // gets the new height. Any exception here, such as division by a zero
                            // width, is swallowed and the old height is kept.
                            listImages.get(position).width = loadedImage.getWidth();
                            listImages.get(position).height = loadedImage.getHeight();
                            params.height = params.width*listImages.get(position).height/listImages.get(position).width;
                        }catch (Exception e){

                        }
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });

        }
        return convertView;
    }

    class Recommend_item{
        ImageView ivPic;
        ImageView ivPay;

    }

}
