/*
 * Grid adapter for the search page's categories; each cell shows the entry's getName in a
 * search_category_item view. A null list counts as empty, so the grid can be attached before any
 * data arrives.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvanor.word.activity.R;

import java.util.List;

import net.norvanor.bean.CategoryBean;

/**
 * 搜索页的分类格子
 */
public class SearchCategoryAdapter extends BaseAdapter {
    private List<CategoryBean.DataBean> listdatas;
    private Context context;

    public SearchCategoryAdapter(List<CategoryBean.DataBean> listdatas, Context context) {
        this.listdatas = listdatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields 0, so getItem and getView are never called while there is no data.
        return listdatas == null ? 0 : listdatas.size();
    }

    @Override
    public Object getItem(int position) {
        return listdatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A view is inflated only when no recycled cell is offered; its text is rebound on
            // every call.
            convertView = LayoutInflater.from(context).inflate(R.layout.search_category_item, null);
        }
        TextView tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
        tvCategory.setText(listdatas.get(position).getName());
        return convertView;
    }
}
