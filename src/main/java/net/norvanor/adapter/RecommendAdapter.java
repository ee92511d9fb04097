/*
 * Feeds banner images to an endlessly scrolling list. getCount reports Integer.MAX_VALUE whenever
 * there is data, and getView maps any position back onto the real list with a modulo.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.longtu.base.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norvanor.word.activity.R;

import java.util.List;

import net.norvanor.base.activity.NorvanorApplication;
import net.norvanor.bean.RecommendBean;

/**
 * 推荐轮播广告页
 */

public class RecommendAdapter extends BaseAdapter{

    private Context context;
    private List<RecommendBean.DataBean> listdatas;
    /**
     * The item count is captured once in the constructor, so items added to or removed from the
     * list later are not seen by getCount or by the modulo.
     */
    private int size = 0;


    public RecommendAdapter(List<RecommendBean.DataBean>listdatas,Context context) {

        this.listdatas=listdatas;
        this.context=context;
        size = listdatas.size();
    }

    @Override
    public int getCount() {

        // With zero items this returns zero, so getView is never asked for a row and position %
        // size never divides by zero.
        return size == 0 ? 0 : Integer.MAX_VALUE;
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
        Recommend_Item recommend_item;
        if (convertView==null){
            convertView =  LayoutInflater.from(context).inflate(R.layout.recommend_item,null);
            recommend_item=new Recommend_Item();
            recommend_item.ivBanner=(ImageView)convertView.findViewById(R.id.ivBanner);
            convertView.setTag(recommend_item);
        }else {
            recommend_item=(Recommend_Item)convertView.getTag();

        }
        //根据屏幕宽来设置广告的宽和高
        ViewGroup.LayoutParams params=recommend_item.ivBanner.getLayoutParams();
        // The banner's height is half its width, a 2:1 box.
        params.width=NorvanorApplication.width;
        params.height=params.width/2;
        // The position wraps onto the data; for example, position 7 with 3 banners shows banner 7
        // % 3 = 1.
        if (!StringUtils.isEmpty(listdatas.get(position%size).getPic_address())) {
            ImageLoader.getInstance().displayImage(listdatas.get(position % size).getPic_address(), recommend_item.ivBanner);
        }

        return convertView;
    }

    class Recommend_Item{
        ImageView ivBanner;

    }
}
