/*
 * Shows one service group that arrives as JSON. onCreate parses the Search_Dialog_DATA extra into
 * a PageData, fills the title, the optional subtitle and the item count, and sets a grid adapter
 * over the items. Custom transitions play when the screen opens and, through the finish override,
 * when it closes. Tapping the close image calls finish.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.model.ServiceDataNew;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapternew.SearchDialogGridAdapter;
import com.valvanor.tiananyungu.utils.GsonUtil;

public class SearchDialogActivity extends BaseActivity {

    ServiceDataNew.PageData pageData;

    @BindView(R.id.search_service_grid)
    GridView search_service_grid;

    @BindView(R.id.tv_title)
    TextView tv_title;


    @BindView(R.id.tv_company_sum)
    TextView tv_company_sum;

    @BindView(R.id.tv_company_info)
    TextView tv_company_info;

    SearchDialogGridAdapter gridAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the enter animation pair for this screen's appearance.
        overridePendingTransition(R.anim.fade_in_search_activity, R.anim.fade_in_search_activity_right);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_dialog);
        ButterKnife.bind(this);


        String dataFromActivity = getIntent().getStringExtra("Search_Dialog_DATA");
        pageData = GsonUtil.fromJson(dataFromActivity, ServiceDataNew.PageData.class);
        // If parsing gives null, gridAdapter stays null, the grid shows nothing and the text views
        // keep their layout defaults.
        if (null != pageData) {

            gridAdapter = new SearchDialogGridAdapter(this, pageData.data);
            tv_title.setText( pageData.name + "");

            if (!TextUtils.isEmpty(pageData.prototypeEntity.subtitle)) {
                tv_company_info.setText(pageData.prototypeEntity.subtitle + "");
            }
            // The count text is the number of items in the group.
            tv_company_sum.setText(pageData.data.size() + "");

        }

        search_service_grid.setAdapter(gridAdapter);

    }

    @OnClick(R.id.colse_image)
    public void onclicks(View v) {

        switch (v.getId()) {
            case R.id.colse_image:
                finish();

                break;

        }

    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this pair replaces the default exit transition.
        overridePendingTransition(R.anim.fade_in_search_activity_right, R.anim.fade_out_search_activity);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
