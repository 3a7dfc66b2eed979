/*
 * Lists incoming friend requests and lets the user accept each one. init installs MyAdapter on the
 * list, makes the title bar's right button open AddFriendsActivity, and calls loadData. On a true
 * result, loadData's callback adds the returned friends to the adapter and records in preferences
 * that new friends were checked. MyAdapter draws each request with an avatar, name and remark, and
 * keeps a set of accepted friends so rows keep their added state when views are reused. Accepting
 * updates the row at once, then calls DataApi.acceptFriend and rolls the row back if the server
 * refuses or the request fails.
 */
package com.valvanor.tiananyungu.ui.friends;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.ConsentFriendList;
import com.valvanor.tiananyungu.model.Friend;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.mine.PersonalInfoActivity;
import com.valvanor.tiananyungu.utils.FriendUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.TitleBar;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

import java.util.HashSet;
import java.util.Set;

/**
 * 新朋友
 */
public class NewFriendsActivity extends BaseActivity {
	@BindView(R.id.titlebar)
	TitleBar mTb;
	@BindView(R.id.cc_new_friend_list)
	ListView mLv;
	
	/**
	 * Created in init before loadData is called, so the load callback has an adapter to fill.
	 */
	MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends);
		ButterKnife.bind(this);
		
		init();
	}
	
	private void init() {
		adapter = new MyAdapter(this);
		mLv.setAdapter(adapter);
		mTb.setRightBtnOnClickListener(new DebouncingClickListener() {
			@Override
			public void doClick(View v) {
				AddFriendsActivity.start(NewFriendsActivity.this);
			}
		});
		
		loadData();
	}
	
	private void loadData() {
		DataApi.loadConsentFriends(new Callback<ConsentFriendList>() {
			@Override
			public void success(ConsentFriendList r, Response response) {
				handleResult(r, response);
			}
			public void handleResult(ConsentFriendList r, Response response) {
				// A null or failed result adds nothing and leaves the checked flag unset. A
				// network failure only logs.
				if (r != null && r.result) {
					Timber.i(r.toJson());
					if (r.friends != null && r.friends.size() > 0) {
						adapter.addAll(r.friends);
					}
					
					// Set on every true result, even one with no friends, so an empty list still
					// counts as checked.
					PrefUtil.setCheckedNewFriends(true);
				}
			}
			
			@Override
			public void failure(HttpError error) {
				Timber.e(error.getMessage());
			}
		});
	}
	
	static class MyAdapter extends LazyBaseAdapter<Friend> {
		/**
		 * Accepted state lives here rather than in the row views, because ListView reuses row
		 * views for other positions. Entries match through Friend's equals and hashCode.
		 */
		private final Set<Friend> mAccepted = new HashSet<Friend>();
		/**
		 * Taken from the first bound button, before this adapter changes any colors, so rows that
		 * are not accepted can show the layout's own accept colors again.
		 */
		private ColorStateList mAcceptColors;

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View bindViews(ViewHolder holder, final int position) {
			ImageView logoIv = (ImageView) holder.findView(R.id.icon);
			TextView titleTv = (TextView) holder.findView(R.id.title_main_tv);
			TextView contentTv = (TextView) holder.findView(R.id.title_sub_tv);
			final TextView submitBtn = (TextView) holder.findView(R.id.submit_btn);
			final Friend friend = getItem(position);
			if (mAcceptColors == null) {
				mAcceptColors = submitBtn.getTextColors();
			}
			boolean accepted = mAccepted.contains(friend);
			submitBtn.setText(accepted ? "已添加" : "接受");
			if (accepted) {
				submitBtn.setTextColor(mContext.getResources().getColor(R.color.cc_sub_title));
			} else {
				submitBtn.setTextColor(mAcceptColors);
			}
			// Background resource 0 removes the accept background, so accepted rows show plain
			// text.
			submitBtn.setBackgroundResource(accepted ? 0 : R.drawable.cc_ic_friend_item_accept);
			// Disabled once accepted, so the same request cannot be sent twice from this row.
			submitBtn.setEnabled(!accepted);
			// An empty photoUrl becomes null, so Picasso shows the default circle drawable instead
			// of trying an empty path.
			Picasso.with(mContext).load(TextUtils.isEmpty(friend.photoUrl) ? null : friend.photoUrl)
					.transform(TransformPicasso.createRoundedTransform(150.0F)).placeholder(R.drawable.default_circle)
					.error(R.drawable.default_circle).centerCrop().fit().into(logoIv);
			titleTv.setText(friend.realname);
			contentTv.setText(friend.remark);
			
			// The listener is replaced on every bind, so it refers to the friend shown in this row
			// now.
			submitBtn.setOnClickListener(new DebouncingClickListener() {
				@Override
				public void doClick(View v) {
					// The row switches to the accepted state, and the friend joins mAccepted,
					// before the request goes out. A rebind during the request therefore still
					// shows the friend as added.
					submitBtn.setText("已添加");
					submitBtn.setTextColor(mContext.getResources().getColor(R.color.cc_sub_title));
					submitBtn.setBackgroundResource(0);
					submitBtn.setEnabled(false);
					mAccepted.add(friend);
					// The response is a raw string parsed here. A "result" of true confirms and
					// false undoes the early state. A body that is not JSON or lacks "result"
					// throws JSONException, which is only printed, and the row stays marked as
					// added.
					DataApi.acceptFriend(friend.friendId, new Callback<String>() {
						@Override
						public void success(String s, Response response) {
							try {
								Timber.i(s);
								JSONObject json = new JSONObject(s);
								boolean result = json.getBoolean("result");
								if (result) {
									ToastUtil.showText("添加成功");
									FriendUtil.storeFriendAndRefresh(mContext, friend);
								} else {
									// Undoes the early accepted state so the user can tap accept
									// again.
									mAccepted.remove(friend);
									submitBtn.setText("接受");
									submitBtn.setBackgroundResource(R.drawable.cc_ic_friend_item_accept);
									submitBtn.setEnabled(true);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public void failure(HttpError error) {
							// Same rollback as a refused request, plus a network error toast.
							mAccepted.remove(friend);
							submitBtn.setText("接受");
							submitBtn.setBackgroundResource(R.drawable.cc_ic_friend_item_accept);
							submitBtn.setEnabled(true);
							ToastUtil.show(R.string.net_error_tip);
							error.printStackTrace();
						}
					});
				}
			});
			
			// A tap anywhere else in the row opens the profile for userId, while accepting sends
			// friendId.
			holder.convertView.setOnClickListener(new DebouncingClickListener() {
				@Override
				public void doClick(View view) {
					PersonalInfoActivity.start(mContext, friend.userId, false);
				}
			});
			return holder.convertView;
		}

		@Override
		public int getItemLayoutId() {
			return R.layout.item_newfriends_list;
		}
		
	}
}
