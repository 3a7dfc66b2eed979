/*
 * Shows one image loaded from a URL passed as an argument, above a button. newInstance8 stores the
 * URL and a type id in the arguments bundle. After the views are bound, onCreateView reads both
 * values back and hands a non-empty URL to Glide for loading into the image view.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.R;

public class BusinessImageFragment extends BaseDelayFragment {

    @BindView(R.id.bt_go_info)
    Button bt_go_info;

    @BindView(R.id.businessImageView)
    ImageView imageView;


    private String imageUrl;
    private String typeId;


    public BusinessImageFragment() {

    }


    /**
     * The values are kept in the arguments bundle rather than in fields, so they are still
     * available when the system recreates the fragment.
     */
    public static BusinessImageFragment newInstance8(String param1, String param2) {
        Bundle args = new Bundle();
        args.putString("imageUrl", param1);
        args.putString("typeId", param2);

        BusinessImageFragment fragment = new BusinessImageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_business_image, container, false);
        ButterKnife.bind(this, rootView);

        Bundle args = getArguments();
        if (args != null) {
            imageUrl = args.getString("imageUrl");
            typeId = args.getString("typeId");
        }

        // A null or empty URL leaves the image view as the layout defines it.
        if (!TextUtils.isEmpty(imageUrl)) {
            Glide.with(this).load(imageUrl).into(imageView);
        }

        bt_go_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        return rootView;
    }


    @Override
    public void initData2() {

        // Only marks init as loading; no request is started here.
        setInitStatus(InitStatus.loading);

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
