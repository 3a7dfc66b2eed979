/*
 * Lets the user compose a post in one of four categories, chosen from a row of four text tabs,
 * with an optional photo. Each tab recolors the tabs and switches which input sections are
 * visible. Tapping the photo opens ImagePickActivity with request code AVATAR. onActivityResult
 * turns the returned Uri into a rotation-corrected bitmap, then into bytes and a Base64 string,
 * while Glide shows the picture. photoBytes and photoBase64 hold the current photo, and the delete
 * button clears both; that button is made visible by the Glide listener once a picked image is
 * displayed.
 */
package com.valvanor.tiananyungu.ui.onerelease;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.BaseActivity;
import com.valvanor.tiananyungu.ui.image.ImagePickActivity;
import com.valvanor.tiananyungu.utils.BdbiUtil;
import com.valvanor.tiananyungu.utils.PhotoBitmapUtils;
import com.valvanor.tiananyungu.widget.BanEmojiEditText;
import com.valvanor.tiananyungu.widget.TitleBar;

import java.io.File;
import java.io.IOException;

/**
 * 编辑内容
 */
public class EditContentActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TitleBar mTb;
    //爆料消息
    @BindView(R.id.tv_cc_message)
    TextView tv_cc_message;
    //微信公众号/吐槽
    @BindView(R.id.tv_wx_chat)
    TextView tv_wx_chat;
    //电话/报修
    @BindView(R.id.tv_phone_msn)
    TextView tv_phone_msn;
    //邮箱/建议
    @BindView(R.id.tv_email)
    TextView tv_email;
    //发送时间
    @BindView(R.id.tv_send_time)
    TextView tv_send_time;

    //...标题编辑
    @BindView(R.id.edit_message_title)
    BanEmojiEditText edit_message_title;
    //...内容编辑
    @BindView(R.id.advice_cc_et)
    BanEmojiEditText advice_cc_et;

    //下划线爆料消息
    @BindView(R.id.cc_line_group)
    LinearLayout cc_line_group;
    /**
     * Contact section, shown only for the phone and email tabs.
     */
    @BindView(R.id.cc_line_contacts_group)
    LinearLayout cc_line_contacts_group;
    /**
     * Shown and hidden together with cc_line_contacts_group.
     */
    @BindView(R.id.cc_line_contacts_man)
    LinearLayout cc_line_contacts_man;
    /**
     * Visible for every tab except the wx tab.
     */
    @BindView(R.id.cc_feedback_mine)
    LinearLayout cc_feedback_mine;

    /**
     * 拍照或选照片
     */
    @BindView(R.id.image_photo)
    ImageView image_photo;
    /**
     * Request code for the picker; onActivityResult acts only on results carrying this same value,
     * 5.
     */
    public static final int AVATAR = 5;
    /**
     * Bytes of the rotated picked bitmap; null before any pick and after delete.
     */
    private byte[] photoBytes;
    /**
     * Base64 text of photoBytes, encoded with Base64.DEFAULT, so it contains line breaks; it is
     * cleared together with photoBytes.
     */
    String photoBase64;
    //删除图片
    @BindView(R.id.image_delect)
    ImageView image_delect;

    //图片父布局FrameLayout
    @BindView(R.id.frame_layout_photo)
    FrameLayout frame_layout_photo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_content);
        // Must follow setContentView, because binding looks views up in the layout just inflated.
        ButterKnife.bind(this);
    }
    @OnClick({R.id.tv_cc_message, R.id.tv_wx_chat,R.id.tv_phone_msn,R.id.tv_email,R.id.image_photo,R.id.image_delect})
    void clicks(View view) {
        // Each tab case passes the tapped tab first to setSelectColor, then sets all six sections,
        // so the screen never keeps leftovers from the previous tab.
        switch (view.getId()) {
            case R.id.tv_cc_message:
                setSelectColor(tv_cc_message, tv_wx_chat, tv_phone_msn, tv_email);
//                显示标题和图片，隐藏联系人布局
                cc_line_group.setVisibility(View.VISIBLE);
                cc_line_contacts_group.setVisibility(View.GONE);
                cc_line_contacts_man.setVisibility(View.GONE);
                cc_feedback_mine.setVisibility(View.VISIBLE);
                tv_send_time.setVisibility(View.VISIBLE);
                frame_layout_photo.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_wx_chat:
                setSelectColor(tv_wx_chat, tv_cc_message, tv_phone_msn, tv_email);
//                布局隐藏，只显示图片
                cc_line_group.setVisibility(View.GONE);
                cc_line_contacts_group.setVisibility(View.GONE);
                cc_line_contacts_man.setVisibility(View.GONE);
                cc_feedback_mine.setVisibility(View.GONE);
                tv_send_time.setVisibility(View.GONE);
                // The wx tab hides everything except the photo frame.
                frame_layout_photo.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_phone_msn:
                setSelectColor(tv_phone_msn, tv_wx_chat, tv_cc_message, tv_email);
//                隐藏标题和图片，显示其他布局
                cc_line_group.setVisibility(View.GONE);
                cc_line_contacts_group.setVisibility(View.VISIBLE);
                cc_line_contacts_man.setVisibility(View.VISIBLE);
                cc_feedback_mine.setVisibility(View.VISIBLE);
                tv_send_time.setVisibility(View.VISIBLE);
                // The phone tab is the only one that hides the photo frame.
                frame_layout_photo.setVisibility(View.GONE);
                break;
            case R.id.tv_email:
                setSelectColor(tv_email, tv_wx_chat, tv_phone_msn, tv_cc_message);
//                隐藏标题，显示其他布局
                cc_line_group.setVisibility(View.GONE);
                cc_line_contacts_group.setVisibility(View.VISIBLE);
                cc_line_contacts_man.setVisibility(View.VISIBLE);
                cc_feedback_mine.setVisibility(View.VISIBLE);
                tv_send_time.setVisibility(View.VISIBLE);
                // The email tab shows everything except cc_line_group.
                frame_layout_photo.setVisibility(View.VISIBLE);
                break;
            case R.id.image_photo:
                //图片的点击事件
                Intent data = new Intent(this, ImagePickActivity.class);
                // The picked image arrives in onActivityResult with requestCode 5.
                startActivityForResult(data, AVATAR);
                break;
            case R.id.image_delect:
                //删除图片
                Glide.with(this).clear(image_photo);
                image_photo.setImageResource(R.drawable.cc_ic_image_pick);
                // With both fields null, later code sees that no photo is attached.
                photoBytes = null;
                photoBase64 = null;
                image_delect.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    //获取图片选择后返回的数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or any other request code is ignored, and the previous photo stays.
        if (resultCode == Activity.RESULT_OK && requestCode == AVATAR) {
            Uri uri = data.getData();
            // A result without a Uri changes nothing.
            if (uri != null) {
                try {
                    File file = BdbiUtil.uriToFile(this, uri);
                    // The EXIF orientation read from the file is applied to the decoded bitmap, so
                    // the stored bytes come out upright.
                    int WHETHERTROTATE = PhotoBitmapUtils.getExifRotation(file.getAbsolutePath());
                    Bitmap bitmapPhoto = BdbiUtil.uriToBitmap(this, uri);
                    Bitmap bit = BdbiUtil.rotateBitmap(bitmapPhoto, WHETHERTROTATE);
                    photoBytes = BdbiUtil.getInstance().bitmapToBytes(bit);
                    photoBase64 = Base64.encodeToString(photoBytes, Base64.DEFAULT);
                    // Glide decodes the preview from the same Uri on its own and does not use bit.
                    Glide.with(this)
                            .load(uri).fitCenter().centerCrop().placeholder(R.drawable.cc_ic_image_pick).error(R.drawable.cc_ic_image_pick).listener(new RequestListener() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            // Returning false lets Glide still apply the error drawable.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            // Casts the resource to a Drawable and delegates the work to
                            // showDeleteButton.
                            return showDeleteButton((Drawable) resource, model, target, dataSource, isFirstResource);
                        }

                        public boolean showDeleteButton(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // 图片显示出来的时候才显示删除按钮
                            image_delect.setVisibility(View.VISIBLE);
                            // Returning false lets Glide go on to set the drawable into
                            // image_photo.
                            return false;
                        }
                    }).into(image_photo);
                    // bit is released after its bytes have been taken, because the preview comes
                    // from Glide's own load.
                    bit.recycle();
                } catch (IOException e) {
                    // The trace is printed, and photo fields not yet reassigned keep their earlier
                    // values.
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * tv1 becomes the selected tab; the other three get the unselected color and a white
     * background, so callers always pass all four tabs.
     */
    public void setSelectColor(TextView tv1, TextView tv2, TextView tv3, TextView tv4) {
        tv1.setTextColor(getResources().getColor(R.color.one_release_tv_color_select));
        tv1.setBackgroundResource(R.drawable.one_release_for_tv_bg);
        tv2.setTextColor(getResources().getColor(R.color.one_release_tv_colot));
        tv2.setBackgroundResource(R.color.white);
        tv3.setTextColor(getResources().getColor(R.color.one_release_tv_colot));
        tv3.setBackgroundResource(R.color.white);
        tv4.setTextColor(getResources().getColor(R.color.one_release_tv_colot));
        tv4.setBackgroundResource(R.color.white);
    }

}
