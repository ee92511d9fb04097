/*
 * Shows the category grid for one document type and opens the search details for a tapped
 * category. Category lists are cached per type in static fields of Contact, so the first fragment
 * for a type fetches them and later ones reuse the parsed bean. A fetched response is parsed in
 * the handler and stored both in the matching cache field and in categoryBean, which onItemClick
 * reads. A label outside the four known types sets no adapter and leaves categoryBean null.
 */
package net.norvanor.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.RequestParams;
import com.norvanor.word.activity.R;

import net.norvanor.activity.SearchActivity;
import net.norvanor.activity.SearchDetailsActivity;
import net.norvanor.adapter.SearchCategoryAdapter;
import net.norvanor.base.fragment.BaseFragment;
import net.norvanor.bean.CategoryBean;
import net.norvanor.utils.Contact;

public class SeacrhCategoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private GridView gvCategory;
    private String type;
    private CategoryBean categoryBean;
    private SearchCategoryAdapter searchCategoryAdapter;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // type already holds the normalized value from initDatas, so the response is
                    // stored in the cache field of the type that was requested.
                    if (type.equals("PPT")) {
                        Contact.pptcates = JSONObject.parseObject(msg.obj.toString(), CategoryBean.class);
                        categoryBean = Contact.pptcates;
                        searchCategoryAdapter = new SearchCategoryAdapter(Contact.pptcates.getData(), getActivity());
                        gvCategory.setAdapter(searchCategoryAdapter);

                    } else if (type.equals("Word")) {
                        Contact.wordcates = JSONObject.parseObject(msg.obj.toString(), CategoryBean.class);
                        categoryBean = Contact.wordcates;
                        searchCategoryAdapter = new SearchCategoryAdapter(Contact.wordcates.getData(), getActivity());
                        gvCategory.setAdapter(searchCategoryAdapter);
                    } else if (type.equals("Excel")) {
                        Contact.excelcates = JSONObject.parseObject(msg.obj.toString(), CategoryBean.class);
                        categoryBean = Contact.excelcates;
                        searchCategoryAdapter = new SearchCategoryAdapter(Contact.excelcates.getData(), getActivity());
                        gvCategory.setAdapter(searchCategoryAdapter);
                    } else if (type.equals("P")) {
                        Contact.piccates = JSONObject.parseObject(msg.obj.toString(), CategoryBean.class);
                        categoryBean = Contact.piccates;
                        searchCategoryAdapter = new SearchCategoryAdapter(Contact.piccates.getData(), getActivity());
                        gvCategory.setAdapter(searchCategoryAdapter);


                    }

                    break;


            }

        }
    };
    private Message msg;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_search_category;
    }

    @Override
    public void initViews() {
        gvCategory = (GridView) view.findViewById(R.id.gvCategory);
    }

    @Override
    public void initDatas() {
        type = getArguments().getString("arg");
        // The picture label becomes "P", which then selects the cache field and is also the type
        // sent with the request.
        if (type.equals("图片")) {
            type = "P";
        }
        if (type.equals("PPT")) {
            // A cache hit skips the request and binds the grid at once; a miss leaves the grid
            // empty until OnReceive delivers the response.
            if (Contact.pptcates == null) {
                getCategory();
            } else {
                searchCategoryAdapter = new SearchCategoryAdapter(Contact.pptcates.getData(), getActivity());
                categoryBean = Contact.pptcates;
                gvCategory.setAdapter(searchCategoryAdapter);
            }

        } else if (type.equals("Word")) {
            if (Contact.wordcates == null) {
                getCategory();
            } else {
                searchCategoryAdapter = new SearchCategoryAdapter(Contact.wordcates.getData(), getActivity());
                categoryBean = Contact.wordcates;
                gvCategory.setAdapter(searchCategoryAdapter);
            }

        } else if (type.equals("Excel")) {
            if (Contact.excelcates == null) {
                getCategory();
            } else {
                searchCategoryAdapter = new SearchCategoryAdapter(Contact.excelcates.getData(), getActivity());
                categoryBean = Contact.excelcates;
                gvCategory.setAdapter(searchCategoryAdapter);
            }
        } else if (type.equals("P")) {
            if (Contact.piccates == null) {
                getCategory();
            } else {
                searchCategoryAdapter = new SearchCategoryAdapter(Contact.piccates.getData(), getActivity());
                categoryBean = Contact.piccates;
                gvCategory.setAdapter(searchCategoryAdapter);
            }

        }
    }

    private void getCategory() {
        // Sends the normalized type, for example "P" for the picture label.
        params = new RequestParams();
        params.put("type", type);
        pullpost("category/getcategory", params);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        gvCategory.setOnItemClickListener(this);

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnReceive(String requestname, String response) {
        msg = new Message();
        // Any other request name leaves what at 0, which the handler ignores.
        if (requestname.equals("category/getcategory")) {
            msg.what = 1;
        }
        msg.obj = response;
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        intent = new Intent(getActivity(), SearchDetailsActivity.class);
        // Casts the host to SearchActivity and passes on that activity's type field, not this
        // fragment's normalized type.
        intent.putExtra("type", ((SearchActivity) getActivity()).type);
        // position indexes the same data list the adapter was built from, and categoryBean is set
        // whenever that adapter is bound, so the two stay in step.
        intent.putExtra("category_id", categoryBean.getData().get(position).getId());
        Jump(intent);


    }
}
