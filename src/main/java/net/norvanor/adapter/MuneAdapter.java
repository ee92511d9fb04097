/*
 * Drop-down menu list over MuneBean items, where index cur marks the selected row. getView paints
 * the selected row's name in the tarred colour and shows its check icon. Every other row gets
 * txt_333 and a hidden icon. setCur moves the mark and redraws the list.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvanor.word.activity.R;

import java.util.List;

import net.norvanor.bean.MuneBean;

/**
 * 下拉菜单，当前项标红并打勾
 */
public class MuneAdapter extends BaseAdapter {
    private List<MuneBean> listMunes;
    private Context context;
    /**
     * Index into listMunes. A value outside 0..size-1 leaves every row unmarked.
     */
    private int cur;

    public MuneAdapter(List<MuneBean> listMunes, Context context, int cur) {
        this.listMunes = listMunes;
        this.context = context;
        this.cur = cur;
    }

    public void setCur(int cur) {
        this.cur = cur;
        // A redraw is needed because getView works out the highlight from cur on every bind.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listMunes.size();
    }

    @Override
    public Object getItem(int position) {
        return listMunes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mune_item, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
        ImageView ivCheck = (ImageView) convertView.findViewById(R.id.ivCheck);
        tvName.setText(listMunes.get(position).name);
        // Colour and icon visibility are both set on every bind, because a recycled row may still
        // show the previous item's highlight.
        tvName.setTextColor(context.getResources().getColor(position == cur
                ? net.norvanor.lib.R.color.tarred : net.norvanor.lib.R.color.txt_333));
        ivCheck.setVisibility(position == cur ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
