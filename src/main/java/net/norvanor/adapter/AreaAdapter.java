/*
 * Lists areas or cities from a JSONArray. Each row shows the element's "name" in an area_item
 * view, and getItem hands back the element itself as a JSONObject.
 */
package net.norvanor.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvanor.word.activity.R;

import org.json.JSONArray;

/**
 * 区域、城市列表，显示每项的 name
 */
public class AreaAdapter extends BaseAdapter {
    private JSONArray jsonArray;
    private Context context;

    public AreaAdapter(JSONArray jsonArray, Context context) {
        this.jsonArray = jsonArray;
        this.context = context;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        // optJSONObject returns null for an element that is not an object, instead of throwing.
        return jsonArray.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a view is inflated only when none is offered, and its text is rebound
        // on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.area_item, null);
        }
        TextView tvName = (TextView) convertView.findViewById(R.id.tv_name_item);
        // A missing "name" shows as an empty string, because optString supplies one.
        tvName.setText(jsonArray.optJSONObject(position).optString("name"));
        return convertView;
    }
}
