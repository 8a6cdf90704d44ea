/*
 * Shows the category list and a search field. initViews finds the views and wires the search tap
 * to SearchActivity. initData sends one category request, and a successful reply builds a
 * CategoryAdapter from its data and attaches it to the expandable list, so the list stays empty
 * until then.
 */
package com.pelvonix.ui._category;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.pelvonix.R;
import com.pelvonix.base.BaseFragment;
import com.pelvonix.config.ApiUrls;
import com.pelvonix.model.bean.CategoryInfo;
import com.pelvonix.net.GsonRequest;
import com.pelvonix.ui._home.SearchActivity;

public class CategoryFragment extends BaseFragment implements View.OnClickListener {

    private TextView searchView;
    private CategoryExpandableRecyclerView categoryList;
    private CategoryAdapter categoryAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initViews() {
        searchView = (TextView) findViewById(R.id.text_category_search);
        categoryList = (CategoryExpandableRecyclerView) findViewById(R.id.recycler_category_list);
        searchView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // No parameter map is passed here; failures go to the listener from createErrorListener.
        addRequest(new GsonRequest(ApiUrls.GOODS_CATEGORY_URL,
                CategoryInfo.class, null, new Response.Listener<CategoryInfo>() {
            @Override
            public void onResponse(CategoryInfo response) {
                handleCategoryResponse(response);
            }

            public void handleCategoryResponse(CategoryInfo response) {
                // Only a non-null reply whose status equals "true" in any letter case fills the
                // list; anything else, such as "false", leaves it empty with no message.
                if (response != null && response.getStatus().equalsIgnoreCase("true")) {
                    // A fresh adapter is made for each successful reply, replacing any earlier
                    // one.
                    categoryAdapter = new CategoryAdapter(getActivity());
                    categoryAdapter.setCategories(response.getData());
                    categoryList.setAdapter(categoryAdapter);
                }
            }
        }, createErrorListener()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_category_search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            default:
                break;
        }
    }
}
