/*
 * Builds a member's profile screen. A header with a photo and contact fields is filled from a
 * remote member-info request, and a three-page pager holds share, activity and library lists for
 * the same member. The id comes from the launching intent's "id" extra and goes to each tab
 * fragment and to the info request. An indicator bar and the view pager keep each other's selected
 * index in step. A background query for local member records also runs and posts a message to a
 * main-thread handler when it finishes.
 */
package com.fenlario.activity.personal;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.IndicatorView;
import com.fenlario.common.utils.TransformPicasso;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.appcenter.MinInfo;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.CCPlusAPI;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.utils.LogCatUtil;
import com.valvanor.tiananyungu.utils.ToActivity;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener {
	private IndicatorView indicatorView;
	private ViewPager viewPager;
	/**
	 * The order in this list is the page order and must match the order of the indicator items
	 * added in initView.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();
	private PcHuodongTabFragment huodongFragment;
	private PcShareTabFragment shareFragment;
	private PcLibraryTabFragment libraryFragment;
	private LinearLayout backLl;
	private Button backBtn;
	private ImageView photoIv;
	private TextView nameTv,positionTv, mobileTv,employeeNoTv, emailTv,teleTv;
	private List<Member> members;
	private String memberId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_layout);
		// May be null; loadMinInfo then does nothing, while the fragments still receive the value.
		memberId = getIntent().getStringExtra("id");
		initView();
		bindListeners();
	}
	
	/**
	 * The success callback casts the result to MinInfo and fills the header only when its result
	 * field equals "success" and data is present. Failures leave the header as laid out.
	 */
	void loadMinInfo(String mId){
		LogCatUtil.logMessage("memberId=" + mId);
		if (mId == null) return ;
		CCPlusAPI.getInstance().getEcMemberInfo(mId, new com.valvanor.tiananyungu.api.http.Callback() {
			@Override
			public void success(Object o, Response response) {
				handleMinInfo((MinInfo) o, response);
			}
	
			@Override
			public void failure(HttpError error) {
				
			}
			
			public void handleMinInfo(MinInfo minInfo, Response response) {
				if ("success".equals(minInfo.result) && minInfo.data != null) {
					showInfo(minInfo.data);
				}
			}
		});
	}
	
	/**
	 * A null or empty value shows a fixed placeholder text instead of a blank field.
	 */
	private String valueOrDefault(String target) {
		return TextUtils.isEmpty(target) ? "暂无" : target;
	}
	
	private void showInfo(final MinInfo.Data data) {
		// Without a photo path the image view keeps whatever the layout gives it. With a path, the
		// image is loaded with the rounded transform and cropped to fit.
		if (data.photoUrl != null) {
			Picasso.with(this).load(Global.getEcFilePreviewUrl() + data.photoUrl).transform(TransformPicasso.createRoundedTransform(150.0F))
					.centerCrop().fit().into(photoIv);
		}
		nameTv.setText(valueOrDefault(data.name));
		positionTv.setText(valueOrDefault(data.name));
		employeeNoTv.setText(valueOrDefault(data.employeeNo));
		mobileTv.setText(valueOrDefault(data.mobile));
		teleTv.setText(valueOrDefault(data.zongjiTelNo));
		emailTv.setText(valueOrDefault(data.email));
		// Tapping the photo opens the same preview URL in a full-size image viewer.
		photoIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ToActivity.openBigImage(PersonalCenterActivity.this, Uri.parse(Global.getEcFilePreviewUrl() + data.photoUrl));
			}
		});
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (members != null && members.size() > 0) {
				Member member = members.get(0);
			}
		};
	};

	/**
	 * Looks up local Member rows whose _id equals the given id, ordered by orderIndex ascending.
	 * Any database error is printed and null is returned, so a caller can get null as well as an
	 * empty list.
	 */
	private List<Member> queryMembers(String id) {
		List<Member> members = null;
		try {
			QueryBuilder builder = DBHelper.getInstance().getDao(
					Member.class).queryBuilder();
			Where where = builder.where().eq("_id", id);
			builder.orderBy("orderIndex", true);
			members = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return members;
	}

	private void initView() {
		indicatorView = (IndicatorView) findViewById(R.id.p_c_indcator_view);
		viewPager = (ViewPager) findViewById(R.id.p_c_vp);
		backLl = (LinearLayout) findViewById(R.id.p_c_back_ll);
		backBtn = (Button) findViewById(R.id.p_c_back_btn);
		photoIv = (ImageView) findViewById(R.id.p_c_photo_iv);
		nameTv = (TextView) findViewById(R.id.p_c_name_tv);
		positionTv = (TextView) findViewById(R.id.p_c_position_tv);
		employeeNoTv = (TextView) findViewById(R.id.p_c_emloyeeNo_tv);
		mobileTv = (TextView) findViewById(R.id.p_c_mobile_tv);
		teleTv = (TextView) findViewById(R.id.p_c_tele_tv);
		emailTv = (TextView) findViewById(R.id.p_c_email_tv);
		
		// Indicator labels are added in the same order as the fragments below, so index n in the
		// indicator means page n in the pager.
		indicatorView.addItem(R.string.share);
		indicatorView.addItem(R.string.tip_huodong_list);
		indicatorView.addItem(R.string.knowlege_library);
		
		huodongFragment = PcHuodongTabFragment.newInstance(memberId);
		shareFragment = PcShareTabFragment.newInstance(memberId);
		libraryFragment = PcLibraryTabFragment.newInstance(memberId);
		fragments.add(shareFragment);
		fragments.add(huodongFragment);
		fragments.add(libraryFragment);
		viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
		// Tapping an indicator item switches the page, and onPageSelected below copies swipes back
		// to the indicator, so the two stay in step.
		indicatorView.setOnTopChangeListener(new IndicatorView.SetOnTopChangeListener() {
			
			@Override
			public void onChange(TextView textView, int num) {
				viewPager.setCurrentItem(num);
			}
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				indicatorView.setCurrentItem(position);
			}
		});
		
		// The database query runs on the shared thread pool, and the handler gets the signal on
		// the main thread once it finishes.
		CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				members = queryMembers(memberId);
				handler.sendEmptyMessage(0);
			}
		});
		// Started after the header views are looked up, because the callback writes into them.
		loadMinInfo(memberId);
	}

	private void bindListeners() {
		backLl.setOnClickListener(this);
		backBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.p_c_back_ll || id == R.id.p_c_back_btn) {
			this.finish();
		}
	}

	/**
	 * Serves the prebuilt fragments by index; the page count is the size of the list, three here.
	 */
	class MyAdapter extends FragmentPagerAdapter {

		public MyAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
