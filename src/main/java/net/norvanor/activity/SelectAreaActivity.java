/*
 * Lets the user pick an area and, when it has "subs", a city inside it, from address JSON cached
 * in Contact.adressjson. The type field tracks the level: 1 lists areas, and 2 lists the subs of
 * the area held in areajsonObject. A pick returns the chosen JSON as strings with result code 2
 * and closes the screen. Back at level 2 returns to the area list instead of closing.
 */
package net.norvanor.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.longtu.base.util.StringUtils;
import com.norvanor.word.activity.R;

import net.norvanor.adapter.AreaAdapter;
import net.norvanor.base.activity.BaseActivity;
import net.norvanor.utils.Contact;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择区域
 */
public class SelectAreaActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView lv_area;
	/**
	 * areaJsonArray holds the top-level areas. cityJsonArray holds the "subs" of the chosen area.
	 */
	private JSONArray areaJsonArray, cityJsonArray;
	private JSONObject areajsonObject, cityjsonObject;
	private int type = 1;// 1 区域列表 2 城市列表
	private AreaAdapter areaAdapter;
	private boolean user;
    private RelativeLayout rlBack;
	@Override
	public void ResumeDatas() {

	}

	@Override
	public void initDatas() {
		setTitle("选择区域");
		// The address JSON cached in Contact is reused when present. Otherwise it is read from
		// assets and cached. A parse failure leaves areaJsonArray null.
		if (!StringUtils.isEmpty(Contact.adressjson)) {
			try {
				areaJsonArray = new JSONArray(Contact.adressjson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			if (StringUtils.isEmpty(Contact.adressjson)) {
				Contact.adressjson = Contact.getFromAssets(SelectAreaActivity.this, "address.txt");
			}
			try {
				areaJsonArray = new JSONArray(Contact.adressjson);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// areaJsonArray is null only after a failed parse, and the list then gets no adapter.
		if (areaJsonArray != null) {
			areaAdapter = new AreaAdapter(areaJsonArray, SelectAreaActivity.this);
			lv_area.setAdapter(areaAdapter);
		}

	}

	@Override
	public void initViews() {
		lv_area = (ListView) findViewById(R.id.lv_area);
        rlBack= (RelativeLayout) findViewById(R.id.rlBack);

	}

	@Override
	public void setContentView() {
		setContentView(R.layout.activity_area);
	}

	@Override
	public void setDatas() {

	}

	@Override
	public void setListener() {
		lv_area.setOnItemClickListener(this);
        rlBack.setOnClickListener(this);
        
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

        case R.id.rlBack:
            // At level 2 this rebuilds the area list from areaJsonArray and clears the city. At
            // level 1 the screen closes.
            if (type == 1) {
                finish();
            } else {
                // Same null check as in initDatas: without parsed areas the list keeps its current
                // adapter.
                if (areaJsonArray != null) {
                    areaAdapter = new AreaAdapter(areaJsonArray, SelectAreaActivity.this);
                    lv_area.setAdapter(areaAdapter);
                }
                cityjsonObject = null;
                type = 1;
            }
            break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (type == 1) {
			try {
				// position indexes the array shown by the current adapter, which is areaJsonArray
				// at level 1.
				areajsonObject = areaJsonArray.getJSONObject(position);
				// An area without "subs" is itself the final choice and returns only the "area"
				// extra.
				if (areajsonObject.has("subs")) {
					cityJsonArray = areajsonObject.getJSONArray("subs");
					type = 2;
					areaAdapter = new AreaAdapter(cityJsonArray, SelectAreaActivity.this);
					lv_area.setAdapter(areaAdapter);
				} else {
					intent = new Intent();
					intent.putExtra("area", areajsonObject.toString());
					setResult(2, intent);
					finish();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		} else {
			try {
				// The result carries both the parent area and the city, each as a JSON string,
				// under result code 2.
				cityjsonObject = cityJsonArray.getJSONObject(position);
				intent = new Intent();
				intent.putExtra("area", areajsonObject.toString());
				intent.putExtra("city", cityjsonObject.toString());
				setResult(2, intent);
				finish();
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This mirrors the rlBack click handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (type == 1) {
				finish();
			} else {
				if (areaJsonArray != null) {
					areaAdapter = new AreaAdapter(areaJsonArray, SelectAreaActivity.this);
					lv_area.setAdapter(areaAdapter);
				}
				cityjsonObject = null;
				type = 1;
			}
		}
		// Every key returns false, including back after it has been handled above.
		return false;
	}

}
