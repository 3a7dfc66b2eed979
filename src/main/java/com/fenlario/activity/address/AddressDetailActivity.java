/*
 * Shows the address-book member passed in the launching intent and wires actions to call, email,
 * share or chat with them. onCreate reads the member before filling the views, because the fill
 * step and every click listener read that field. A call tap opens a confirmation dialog that
 * stores the number in phoneNumber and then runs call(). call() dials only when CALL_PHONE is
 * granted and otherwise requests it with code 194, so EasyPermissions can rerun it after a grant.
 * The title bar's right button toggles a share dialog that either sends a card through
 * weixinHelper or opens an email composer with text from buildShareText.
 */
package com.fenlario.activity.address;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.ImageConverter;
import com.fenlario.common.utils.T;
import com.fenlario.common.utils.WeixinHelper;
import com.fenlario.model.address.Member;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.utils.PrefUtil;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class AddressDetailActivity extends BaseActivity {


    /**
     * Read as pairs: resolveShortName matches a name against the string at each even index and
     * returns the string at the next odd index, so the eight ids form four pairs.
     */
    private static final int[] nameAliasResIds = new int[]{R.string.zhihuiyuan_for_short,R.string.zhihuiyuan
            ,R.string.yungu_for_short,R.string.yungu
            ,R.string.junye_for_short,R.string.junye
            ,R.string.yuntu_for_short,R.string.yuntu};
    private View addressInfoLayout;
    private WeixinHelper weixinHelper;
    private Bitmap photoBitmap;
    /**
     * Built on the first showShareDialog call and reused for every later one.
     */
    AlertDialog shareDialog;
    /**
     * A row's position in this array is the `which` value that the share dialog's click handler
     * switches on.
     */
    String[] shareOptions = new String[]{"通过微信","通过短信","通过邮件","导入至本地通讯录","取消"};
    private Member member;
    /**
     * Written by showShareDialog's call button just before call(), and read again when
     * EasyPermissions reruns call() after a grant.
     */
    private String phoneNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_detail_layout);
        weixinHelper = new WeixinHelper(this);
        // Null when the intent has no "member" extra; the extra must be a serialized Member.
        member = (Member) getIntent().getSerializableExtra("member");
        initViews();
        fillMemberInfo();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }


    private void initViews() {
        addressInfoLayout = (LinearLayout) findViewById(R.id.address_info_ll);

        TitleBar bar = (TitleBar) findViewById(R.id.bar);
        // The right button of the title bar toggles the share dialog instead of opening a new one
        // each time.
        bar.getRightBtn().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }


    private void fillMemberInfo() {
        ImageView iv = (ImageView) findViewById(R.id.address_info_first_photo_iv);
        // The photo loads only when the base file server, the member and the photo path are all
        // present. The URL is a plain concatenation: base B and path P give B+P, so any separator
        // must already be in one of them.
        if (Global.getBaseFileServer() != null && member != null && !TextUtils.isEmpty(member.getPhotoUrl())) {
            Glide.with(this)
                    .load(Global.getBaseFileServer() + member.getPhotoUrl())
                    .centerCrop()
                    .fitCenter()
                    .into(iv);
        }

        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the photo opens topic messages for this member's id.
                TopicHelper.showTopicMessage(AddressDetailActivity.this, member.getId());
            }
        });
        findViewById(R.id.group_layout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The group strings are already comma-joined when they arrive here, as
                // buildUnitsFromMembers does with joinGroupNames, so they go to GroupUserActivity
                // unchanged.
                Intent intent = new Intent(AddressDetailActivity.this, GroupUserActivity.class);
                intent.putExtra("userGroupStr", member.getUserGroupStr());
                intent.putExtra("invalidUserGroupStr",member.getInvalidUserGroupStr());
                startActivity(intent);
            }
        });
        setTextById(R.id.address_info_first_name_tv, member.getName());
        setTextById(R.id.address_info_first_job_tv, member.getJob());

        // An empty employee number hides its view instead of showing a blank line.
        if (TextUtils.isEmpty(member.getEmployeeNo())) {
            findViewById(R.id.address_info_first_no_tv).setVisibility(View.GONE);
        } else {
            setTextById(R.id.address_info_first_no_tv, member.getEmployeeNo());
        }

        setTextById(R.id.address_info_first_dept_tv, member.getDeptName());
        // A missing mobile, landline or email shows the temp_no placeholder. The click handlers
        // read the member's raw fields, so this placeholder text never reaches the dialer or the
        // mail app.
        setTextById(R.id.address_info_first_mobile_tv, TextUtils.isEmpty(member.getMobilePhone())?getResources().getString(R.string.temp_no):member.getMobilePhone());
        setTextById(R.id.address_info_first_phone_tv, TextUtils.isEmpty(member.getZongjiTelNo())?getResources().getString(R.string.temp_no):member.getZongjiTelNo());
        setTextById(R.id.address_info_first_email_tv,TextUtils.isEmpty(member.getMemberEmail())?getResources().getString(R.string.temp_no): member.getMemberEmail());

        // Listeners are bound after the text is set. Each one reads member when it is clicked, not
        // when it is bound.
        bindContactActions();
    }

    /**
     * Joins the non-empty group names with commas. For example, names A, "" and B give "A,B". A
     * null or empty list gives "".
     */
    private String joinGroupNames(List<UserGroup> groupList) {
        StringBuffer stringBuffer = new StringBuffer();
        if(groupList != null && groupList.size() > 0){
            for(UserGroup group : groupList){
                if(TextUtils.isEmpty(group.getGroupName())){
                    continue;
                }
                if(stringBuffer.length() > 0) {
                    stringBuffer.append(",");
                }
                stringBuffer.append(group.getGroupName());
            }
        }
        return stringBuffer.toString();
    }

    private void bindContactActions() {


        View firstMobileTv = findViewById(R.id.address_info_first_mobile_tv);
        firstMobileTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number serves as both the dialog message and the number to dial.
                showCallDialog(AddressDetailActivity.this, member.getMobilePhone(), member.getMobilePhone());

            }
        });
        // The landline icon only opens a call dialog when a landline number exists. Otherwise it
        // shows tel_num_error_tip.
        View firstTelNumLayout = findViewById(R.id.address_info_first_phone_iv);
        firstTelNumLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String landline = member.getZongjiTelNo();
                if (!TextUtils.isEmpty(landline)) {
                    showCallDialog(AddressDetailActivity.this, getString(R.string.msg_call_tel), landline);
                } else {
                    CustomToast.showResource(AddressDetailActivity.this, R.string.tel_num_error_tip);
                }

            }
        });

        findViewById(R.id.mobile_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCallDialog(AddressDetailActivity.this, member.getMobilePhone(), member.getMobilePhone());
            }
        });
        findViewById(R.id.message_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.address_info_first_email_iv).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mail goes to this member's address, but its body is built from the member
                // returned by Global.getMember(), not from the member shown here.
                sendEmail(member.getMemberEmail(), Global.getMember());
            }
        });

        findViewById(R.id.chat_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the member's user id with the stored username. If they match, it shows
                // cannot_chat_self and stops.
                String myId = PrefUtil.getUsername();
                if (member.getUserId().equals(myId)) {
                    T.showShortRes(AddressDetailActivity.this, R.string.cannot_chat_self);
                    return;
                }

            }
        });
    }


    /**
     * Creates the dialog once, then toggles it: showing it when hidden and dismissing it when it
     * is already showing.
     */
    void showShareDialog() {

        if (shareDialog == null) {
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_x, shareOptions);

            // A checked position of -1 means no row starts selected. In the handler, position 0
            // goes to shareToWeixin and position 2 to sendEmail; other positions only dismiss the
            // dialog.
            shareDialog = new AlertDialog.Builder(this).setTitle("分享联系人").setSingleChoiceItems(adapter, -1, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            shareToWeixin(member);
                            break;
                        case 2:
                            // A null address opens the composer with no recipient, and the body
                            // describes the member shown here.
                            sendEmail(null, member);
                            break;
                        default:
                            break;
                    }
                    dialog.dismiss();
                }
            }).create();
        }
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        } else {
            shareDialog.dismiss();
        }
    }

    /**
     * True only when the current user's company id equals the member's company id.
     */
    private boolean isSameCompany(Member member) {
        if (Global.getMember().getCompId().equals(member.getCompId())) {
            return true;
        }
        return false;
    }

    /**
     * Shares a card only for members of the current user's company. Otherwise it shows
     * msg_no_address_permmit. The photo URL is built the same way as in fillMemberInfo.
     */
    private void shareMemberCard(Member member) {
        if (isSameCompany(member)) {
            String uid = String.valueOf(member.getId());
            String name = member.getName();
            String photoUrl = Global.getBaseFileServer() + member.getPhotoUrl();
            shareCard(uid, name, photoUrl);
        } else {
            CustomToast.showResource(this, R.string.msg_no_address_permmit);
        }
    }

    private void shareCard(String uid, String name, String photoUrl) {
    }


    /**
     * ACTION_SENDTO with a mailto: URI limits the chooser to email apps. An empty address gives a
     * bare "mailto:" so the user fills in the recipient. A null member gives an empty body,
     * through buildShareText.
     */
    private void sendEmail(String address, Member myAddressInfo) {

        Uri uri;
        if (!TextUtils.isEmpty(address)) {
            String uriString = "mailto:" + address;
            uri = Uri.parse(uriString);
        } else {
            uri = Uri.parse("mailto:");
        }
        String mailContent = buildShareText(myAddressInfo);


        Intent intentM = new Intent(Intent.ACTION_SENDTO, uri);
        intentM.putExtra(Intent.EXTRA_SUBJECT, "");
        intentM.putExtra(Intent.EXTRA_TEXT, mailContent);
        try {
            startActivity(intentM);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            CustomToast.showResource(AddressDetailActivity.this, R.string.email_error_tip);
        }
    }

    private void shareToWeixin(final Member member) {
        // Stops with weixin_error_tip before any work when weixinHelper reports that the app is
        // not installed.
        if (!weixinHelper.isInstalled()) {
            CustomToast.showResource(this, R.string.weixin_error_tip);
            return;
        }

        // The title and description are built on the UI thread before the background task, and are
        // final so the inner runnables can capture them.
        final String title = emptyIfNull(Global.getMember().getCompanyName());
        final String description = emptyIfNull(member.getName()) + "  " + emptyIfNull(member.getJob()) + "\n" + emptyIfNull(member.getMobilePhone()) + "\n" + emptyIfNull(member.getMemberEmail());
        // Glide's submit().get() blocks until the bitmap is ready, so the load runs on the
        // application's thread pool, off the main thread.
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    photoBitmap = Glide.with(AddressDetailActivity.this)
                            .asBitmap()
                            .load(Global.getBaseFileServer() + member.getPhotoUrl())
                            .submit()
                            .get();
                } catch (Exception e) {
                    // A failed load is only logged. The send below still runs with whatever
                    // photoBitmap holds.
                    e.printStackTrace();
                }

                // The result is sent from the UI thread through weixinHelper.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The bitmap is scaled to 100x100 and turned into bytes for the thumbnail.
                        // With no bitmap, null is passed.
                        byte[] bytes = photoBitmap != null ? ImageConverter.scaleToBytes(photoBitmap, 100, 100) : null;
                        // The ids become strings by concatenation, so a null id becomes "null".
                        weixinHelper.sendReq("" + member.getId(), "" + member.getDeptId(), title, description, bytes);

                    }
                });
            }
        });

    }

    /**
     * Puts name, job, mobile, email and the current user's company on separate lines, each null
     * shown as empty, then adds a fixed signature line. For example, a member with only a name N
     * gives "N\n\n\n\n" followed by the company and the signature.
     */
    private String buildShareText(Member member) {
        if (member == null) {
            return "";
        }
        return emptyIfNull(member.getName()) + "\n"
                + emptyIfNull(member.getJob()) + "\n"
                + emptyIfNull(member.getMobilePhone()) + "\n"
                + emptyIfNull(member.getMemberEmail()) + "\n"
                + emptyIfNull(Global.getMember().getCompanyName()) + "\n邮件发自\"智慧园区CC++\"";
    }

    /**
     * Walks the four pairs in nameAliasResIds. For example, if orgName equals the string at index
     * 2, it returns the string at index 3. An unmatched or null name is returned unchanged.
     */
    String resolveShortName(String orgName) {
        final Resources resources = getResources();
        for (int i = 0; i < nameAliasResIds.length / 2; i++) {
            if (orgName != null && orgName.equals(resources.getString(nameAliasResIds[2 * i]))) {
                return resources.getString(nameAliasResIds[2* i + 1]);
            }
        }
        return orgName;
    }


    /**
     * Ids that do not resolve to a TextView are ignored, and null text is shown as "".
     */
    private void setTextById(int viewId, CharSequence text) {
        View view = findViewById(viewId);
        if (view instanceof TextView) {
            ((TextView) view).setText(emptyIfNullSequence(text));
        }
    }

    private String emptyIfNull(String str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }


    private CharSequence emptyIfNullSequence(CharSequence str) {
        return TextUtils.isEmpty(str) ? "" : str;
    }

    private String findCompanyName(Member member) {
        return Global.getOrganizationName(member.getCompId());
    }

    /**
     * 这部分是拨打电话使用
     */
    @AfterPermissionGranted(194)
    public void call() {
        // ACTION_CALL dials straight away, without the dialer confirming. It uses whatever
        // phoneNumber holds at this moment.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.CALL_PHONE)) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
            overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
        } else {
            // The request code 194 matches @AfterPermissionGranted(194), which makes
            // EasyPermissions call this method again once the permission is granted.
            EasyPermissions.requestPermissions(this, getString(R.string.call_phone_perm_tip),
                    194, Manifest.permission.CALL_PHONE);
        }
    }
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.call_phone_rc);
    }

    /**
     * The negative button carries the "call" label and the positive button "cancel". Calling
     * stores tel in phoneNumber before call(), so a rerun after a permission grant dials the same
     * number.
     */
    void showCallDialog(Context context, CharSequence msg, final String tel) {

        AlertDialog dialog = new AlertDialog.Builder(context).setMessage(msg)
                .setNegativeButton(R.string.call, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        phoneNumber = tel;
                        call();
                    }
                })
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        dialog.show();
    }
}
