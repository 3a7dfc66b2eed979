/*
 * Runs a friend search: the user types a mobile number or email, the input is checked, and the
 * matching users are shown in a list with an add button on each row. Each search goes through
 * DataApi.searchFriend, and its results replace whatever the list held before. The button beside
 * the field doubles as a search or cancel control, depending on whether the field has text. Both
 * row actions open a child screen with REQUEST_CODE, and a successful return clears the results
 * and the field.
 */
package com.valvanor.tiananyungu.ui.servicx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.Friend;
import com.valvanor.tiananyungu.model.SearchFriend;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.adapter.LazyBaseAdapter;
import com.valvanor.tiananyungu.ui.friends.FriendInfoActivity;
import com.valvanor.tiananyungu.ui.friends.FriendVertifyActivity;
import com.valvanor.tiananyungu.utils.CommonUtils;
import com.valvanor.tiananyungu.utils.EmailMobileUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToastUtil;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;

import okhttp3.Response;

import timber.log.Timber;

public class SearchActivity extends BaseActivity {

    @BindView(R.id.cc_search_edit)
    BanEmojiEditText mEt;
    @BindView(R.id.cc_search_list)
    ListView mLv;
    @BindView(R.id.cc_search_submit_cancel)
    TextView mRightTv;

    /**
     * Row adapter for the search results; created once in init and refilled by each successful
     * search.
     */
    MyAdapter mAdapter;

    /**
     * The text last read by validateInput; search sends this value, so validateInput must run
     * before the request.
     */
    String key;

    /**
     * Request code for both row actions (add and view details); onActivityResult uses it to know
     * when to clear the search.
     */
    public static final int REQUEST_CODE = 912;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        init();
    }

    /**
     * Must run after ButterKnife.bind, because it uses the bound mLv, mEt and mRightTv.
     */
    private void init() {
        mAdapter = new MyAdapter(this);
        mLv.setAdapter(mAdapter);

        mEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Swaps the right button's label so that any text turns it into a search button
                // and an empty field turns it into cancel; onRightTvClick decides what to do from
                // this label.
                if (s.length() > 0) {
                    mRightTv.setText("搜索");
                } else {
                    mRightTv.setText("取消");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's search key starts the same search as the button; returning
                // false still lets the keyboard's own handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    SearchActivity.this.search();
                }
                return false;
            }
        });
    }

    @OnClick(R.id.cc_search_submit_cancel)
    void onRightTvClick(View v) {
        // Chooses by the label that onTextChanged set, so the same view searches when text is
        // present and closes the screen when the field is empty.
        if (((TextView) v).getText().equals("搜索")) {
            search();
        } else {
            finish();
        }
    }

    /**
     * Does nothing past the toast that validateInput shows when the input is rejected; otherwise
     * it hides the keyboard, shows a progress dialog, and dismisses it in both callback paths.
     */
    void search() {
        if (validateInput()) {
            CommonUtils.hideSoftKeyboard(SearchActivity.this);
            showProgress("正在查询...");
            DataApi.searchFriend(key, new Callback<SearchFriend>() {
                @Override
                public void success(SearchFriend dataDictionaryResp, Response response) {
                    dismissProgress();
                    // A null body shows a generic error, a body with result false shows the
                    // server's errorMsg, and only a successful body replaces the list.
                    if (dataDictionaryResp != null) {
                        if (dataDictionaryResp.result) {
                            mAdapter.replaceAll(dataDictionaryResp.list);
                        } else {
                            ToastUtil.showText(dataDictionaryResp.errorMsg);
                        }
                    } else {
                        ToastUtil.showText("查询出错");
                    }
                }

                @Override
                public void failure(HttpError e) {
                    dismissProgress();
                    ToastUtil.show(R.string.net_error_tip);
                    Timber.i(e.getMessage());
                }
            });
        }
    }

    /**
     * Accepts only two kinds of input: text that passes looksLikeMobile must also pass isMobile,
     * and any other text must pass isEmail. Each rejection shows its own toast and returns false.
     */
    private boolean validateInput() {
        key = mEt.getText().toString();

        if (TextUtils.isEmpty(key)) {
            ToastUtil.show(R.string.prompt_username_is_empty);
            return false;
        }

        //mobile 手机号没问题
        //email 邮箱号没问题
        if (EmailMobileUtil.looksLikeMobile(key)
                && !EmailMobileUtil.isMobile(key)) {
            // Reached when the text has the shape of a mobile number but fails the stricter
            // isMobile check.
            ToastUtil.show(R.string.prompt_error_phone);
            return false;
        }

        // Anything that does not look like a mobile is treated as an email and must pass isEmail.
        if (!EmailMobileUtil.looksLikeMobile(key)
                && !EmailMobileUtil.isEmail(key)) {
            ToastUtil.show(R.string.prompt_error_email);
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();

        // Replaces the default close animation with a fade, on every path that finishes this
        // screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE:
                    // After a successful add or detail screen, the old results are dropped;
                    // clearing the field also fires onTextChanged, which turns the button back
                    // into cancel.
                    mAdapter.removeAll();
                    mEt.setText("");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Inner class so that row clicks can start child activities for result on the enclosing
     * activity.
     */
    class MyAdapter extends LazyBaseAdapter<Friend> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.item_newfriends_list;
        }

        @Override
        public View bindViews(ViewHolder holder, int position) {
            ImageView iconIv = holder.findView(R.id.icon);
            TextView mainTv = holder.findView(R.id.title_main_tv);
            TextView subTv = holder.findView(R.id.title_sub_tv);
            TextView rightTv = holder.findView(R.id.submit_btn);

            rightTv.setText("添加");

            final Friend friend = getItem(position);

            // An empty photoUrl is turned into null, because Picasso rejects an empty path; a null
            // path shows the default circle placeholder instead.
            String imageUrl = TextUtils.isEmpty(friend.photoUrl) ? null : friend.photoUrl;
            Picasso.with(mContext).load(imageUrl).transform(TransformPicasso.createRoundedTransform(150))
                    .placeholder(R.drawable.default_circle).error(R.drawable.default_circle)
                    .centerCrop().fit().into(iconIv);
            mainTv.setText(friend.realname);
            subTv.setText("");
            rightTv.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Adding is allowed when the result has no userId or the userId differs from
                    // the logged-in user's id; only a match with the user's own id is refused.
                    if (TextUtils.isEmpty(friend.userId) || !friend.userId.equals(PrefUtil.getUserInfo().id)) {
                        Intent i = new Intent(SearchActivity.this, FriendVertifyActivity.class);
                        i.putExtra("serializable_data", friend.userId);
                        i.putExtra("serializable_key", friend.realname);
                        startActivityForResult(i, REQUEST_CODE);
                    } else {
                        ToastUtil.showText("不能添加自己为好友");
                    }
                }
            });
            // A tap on the rest of the row opens the person's details with flag false; its result
            // uses the same REQUEST_CODE, so a successful return also clears the search.
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    Intent i = new Intent(SearchActivity.this, FriendInfoActivity.class);
                    i.putExtra("serializable_data", friend.userId);
                    i.putExtra("flag", false);
                    startActivityForResult(i, REQUEST_CODE);
                }
            });

            return holder.convertView;
        }

    }

}
