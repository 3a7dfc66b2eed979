/*
 * Entry for a message list, with a title, subtitle, avatar, unread count and last-update time. The
 * text and icon are chosen by a Type value. init sets the type and fills everything from the
 * Android resources, and resetResource fills only the text and icon again for the type already
 * set. setUnReadMsg changes the count and moves updateTime forward only when a new positive count
 * arrives.
 */
package com.valvanor.tiananyungu.model;

import android.content.Context;
import android.content.res.Resources;

import com.valvanor.tiananyungu.R;

import java.io.Serializable;

public class ItemMsgMain extends BaseModel implements Serializable {
    public Type type;
    //显示标题
    public String mainTitle;
    //副标题
    public String subTitle;
    //最后更新的时间戳
    public long updateTime;
    //未读消息个数
    public int unReadMsg;
    //本地头像资源id
    public int avatarResId;
    //网络图片的URL
    public String avatarUrl;
    /**
     * Every case that init and resetResource handle sets this false; for MSG_IM both methods leave
     * it as it was.
     */
    public boolean isIMMsg;
    /**
     * Fixed version id, so that instances serialized earlier can still be read after compatible
     * field changes.
     */
    private static final long serialVersionUID = -1363497496665671282L;

    /**
     * Each constant except MSG_IM gets a title, subtitle and avatar in init and resetResource.
     */
    public enum Type {
        MSG_APP,
        MSG_IM_VERIFY,
        MSG_BILL,
        MSG_ACTIVE,
        MSG_IM,
        MSG_PARK,

    }

    /**
     * Sets type, stamps updateTime with the current time and stores the count before picking the
     * text. The context must be non-null, and a null type throws NullPointerException at the
     * switch, after those three fields are already set.
     */
    public void init(Context context, Type type, int unReadMsg) {
        this.type = type;
        updateTime = System.currentTimeMillis();
        this.unReadMsg = unReadMsg;
        final Resources resources = context.getResources();

        switch (this.type) {
            case MSG_APP:
                isIMMsg = false;
                mainTitle = resources.getString(R.string.office_message);
                subTitle = resources.getString(R.string.office_application_notification);
                avatarResId = R.drawable.cc_ic_msg_apps;
                break;
            case MSG_ACTIVE:
                isIMMsg = false;
                mainTitle = resources.getString(R.string.social_message);
                subTitle = resources.getString(R.string.social_message_notification);
                avatarResId = R.drawable.cc_ic_msg_notice;
                break;
            case MSG_IM_VERIFY:
                isIMMsg = false;
                // Unlike the other cases, MSG_IM_VERIFY uses fixed literal strings here instead of
                // resource lookups.
                mainTitle = "伙伴验证";
                subTitle = "您有一条添加伙伴的申请";
                avatarResId = R.drawable.ic_msg_pvalid;
                break;
            case MSG_BILL:
                isIMMsg = false;
                mainTitle = resources.getString(R.string.order_message);
                subTitle = resources.getString(R.string.update_notification_of_ongoing_orders);
                avatarResId = R.drawable.cc_ic_msg_service;
                break;
            case MSG_PARK:
                isIMMsg = false;
                mainTitle = resources.getString(R.string.campus_notice);
                subTitle = resources.getString(R.string.about_campus_message_notification);
                avatarResId = R.drawable.cc_ic_msg_park;
                break;

            // MSG_IM reaches this branch, so its titles, avatar and isIMMsg keep whatever values
            // they had before.
            default:
                break;
        }
    }

    /**
     * 重置资源
     *
     * @param context
     */
    public void resetResource(Context context) {
        // Unlike init, this leaves type, updateTime and unReadMsg alone and only reads the titles
        // and avatar again from this context's resources. The type must already be set, because
        // switching on a null enum throws NullPointerException.
        final Resources resources = context.getResources();

        switch (this.type) {
            case MSG_APP:
                isIMMsg = false;
                mainTitle = resources.getString(R.string.office_message);
                subTitle = resources.getString(R.string.office_application_notification);
                avatarResId = R.drawable.cc_ic_msg_apps;
                break;
            case MSG_ACTIVE:
                isIMMsg = false;
                mainTitle = resources.getString(R.string.social_message);
                subTitle = resources.getString(R.string.social_message_notification);
                avatarResId = R.drawable.cc_ic_msg_notice;
                break;
            case MSG_IM_VERIFY:
                isIMMsg = false;
                mainTitle = "伙伴验证";
                subTitle = "您有一条添加伙伴的申请";
                avatarResId = R.drawable.ic_msg_pvalid;
                break;

            case MSG_BILL:
                isIMMsg = false;
                mainTitle = resources.getString(R.string.order_message);
                subTitle = resources.getString(R.string.update_notification_of_ongoing_orders);
                avatarResId = R.drawable.cc_ic_msg_service;
                break;

            case MSG_PARK:
                isIMMsg = false;
                mainTitle = resources.getString(R.string.campus_notice);
                subTitle = resources.getString(R.string.about_campus_message_notification);
                avatarResId = R.drawable.cc_ic_msg_park;
                break;

            default:
                break;
        }
    }

    /**
     * The count is always stored, but updateTime moves only for a new positive value. For example,
     * 3 to 5 stamps the current time, 5 to 5 does not, and 5 to 0 clears the count while keeping
     * the old time.
     */
    public void setUnReadMsg(int unReadMsg) {
        if (unReadMsg > 0 && this.unReadMsg != unReadMsg)
            updateTime = System.currentTimeMillis();
        this.unReadMsg = unReadMsg;
    }
}
