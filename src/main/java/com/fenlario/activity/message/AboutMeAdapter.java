/*
 * Binds each related-message entry to a list row. A row shows the sender name, a label for the
 * message type, the relative time, and the content with url-catch blocks removed and smileys
 * converted. It also shows optional reply and parent-reply text and the sender's photo through
 * Glide. Tapping the reply area opens the topic reply screen for that discussion, and as the
 * list's scroll listener the adapter pauses Glide requests during a fling.
 */
package com.fenlario.activity.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.msg.AboutMeEntity;
import com.valvanor.tiananyungu.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 与我关联的适配器
 */
public class AboutMeAdapter extends BaseGroupAdapter<AboutMeEntity>  implements
        AbsListView.OnScrollListener{
    /**
     * Message type codes from the server, mapped to labels in getView; any other code shows an
     * empty label.
     */
    private static final int MSG_TYPE_PRAISE = 20;// -点赞
    private static final int MSG_TYPE_COMMENT = 21;// -评论
    private static final int MSG_TYPE_REPLY = 22;// -回复
    private static final int MSG_TYPE_AT = 23;// -@
    private static final String URL_CATCH_PREFIX = "<div class=\"urlcatch\"";
	private static final String URL_CATCH_SUFFIX = "</span></div></div>";
	private static final String LINK_TITLE_PATTERN = "<span class=\"link_title_\">(.*?)\\</span>";
	/**
	 * Non-greedy, so each match ends at the first closing sequence after its opening div; the dot
	 * does not cross line breaks, so a block split over lines is not matched.
	 */
	private static final String URL_CATCH_PATTERN = "<div class=\"urlcatch\"(.*?)\\</span></div></div>";
	private static final String AT_PATTERN = "@(.*?) ";// @ 正则
    private LayoutInflater inflater;
    private Context mContext;
    public AboutMeAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);

    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        // Rows are recycled: the holder is built once per inflated view and read back from its tag
        // afterwards.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.about_me_item_layout, null);
            holder = new ViewHolder();
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv= (TextView) convertView.findViewById(R.id.about_me_tv_name);
            holder.typeTv= (TextView) convertView.findViewById(R.id.about_me_type_tv);
            holder.timeTv= (TextView) convertView.findViewById(R.id.about_me_time_tv);
            holder.contentTv= (TextView) convertView.findViewById(R.id.about_me_content_tv);
            holder.replyTv = (TextView) convertView.findViewById(R.id.about_me_reply_tv);
            holder.parentReplyTv = (TextView) convertView.findViewById(R.id.about_me_parent_reply_tv);
            holder.replyLayout= (LinearLayout) convertView.findViewById(R.id.layout_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AboutMeEntity entity= (AboutMeEntity) getItem(position);
        // The entity is stored under the layout id so AboutMeActivity's item click can read it
        // from the row.
        convertView.setTag(R.layout.about_me_item_layout,entity);
        //加载姓名
        holder.nameTv.setText(entity.getSponsorName());
        // The message type must be a decimal string; anything else makes parseInt throw
        // NumberFormatException.
        int type=Integer.parseInt(entity.getMessageType());
        int typeStrId = -1;
        //加载内容类型
        switch (type){
            case MSG_TYPE_PRAISE:
                typeStrId = R.string.msg_praise_tip;
                break;
            case MSG_TYPE_COMMENT:
                typeStrId = R.string.msg_comment_tip;
                break;
            case MSG_TYPE_REPLY:
                typeStrId = R.string.msg_reply_tip;
                break;
            case MSG_TYPE_AT:
                typeStrId = R.string.msg_at_tip;
                break;
        }
        // typeStrId stays -1 for unknown codes, which gives empty text instead of a resource
        // lookup.
        holder.typeTv.setText(typeStrId == -1 ? "" : mContext.getString(typeStrId));
        //加载时间
        String time = StringFormatters.formatRelativeTime(entity.getUpdateTime());
        holder.timeTv.setText(time);
        //加载内容
		String string = SmileyAtReplyParser.convertImgTagsToSmileyText(stripUrlCatch(entity.getContent()));
		CharSequence charSequence = SmileyAtReplyParser.buildReplyText(string, null, null, null);
        holder.contentTv.setText(charSequence);
        // Each optional text is either set and shown or cleared and hidden; both branches are
        // needed because a recycled row may still carry the previous entry's text and visibility.
        if (!TextUtils.isEmpty(entity.getMessage())) {
			string = SmileyAtReplyParser.convertImgTagsToSmileyText(entity.getMessage());
			charSequence = SmileyAtReplyParser.buildReplyText(string, null, null, null);
            holder.replyTv.setText(charSequence);
            holder.replyTv.setVisibility(View.VISIBLE);
        }else {
            holder.replyTv.setText("");
            holder.replyTv.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(entity.getParentreply())) {
			string = SmileyAtReplyParser.convertImgTagsToSmileyText(entity.getParentreply());
			charSequence = SmileyAtReplyParser.buildReplyText(string, null, null, null);
            holder.parentReplyTv.setText(charSequence);
            holder.parentReplyTv.setVisibility(View.VISIBLE);
        }else {
            holder.parentReplyTv.setText("");
            holder.parentReplyTv.setVisibility(View.GONE);
        }
        //点击内容区域跳转到回复界面
        holder.replyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 with the discussion id, parent id and sender name opens the reply screen.
                // mContext must be an Activity, since it is cast to start the screen for a result
                // with request code 3.
                Intent intent = new Intent(mContext, TopicReleaseActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("discussId", entity.getDiscussionid());
                intent.putExtra("parentId", entity.getParentid());
                intent.putExtra("replyMbr", entity.getSponsorName());
                ((Activity) mContext).startActivityForResult(intent, 3);
            }
        });

        // The photo URL is the preview base from Global plus the entity's photo path; the default
        // photo shows while loading and on error.
        Glide.with(mContext)
                .load(Global.getEcFilePreviewUrl() + entity.getSponsorphotoUrl())
                .placeholder(R.drawable.default_photo)
                .error(R.drawable.default_photo)
                .centerCrop()
                .fitCenter()
                .into(holder.iconView);

        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image requests pause only while flinging and resume in any other scroll state, including
        // idle.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Glide.with(mContext).pauseRequests();
        } else {
            Glide.with(mContext).resumeRequests();
        }
    }

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}

    //ViewHolder
    private class ViewHolder {
		ImageView iconView;
		TextView typeTv;
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
		TextView replyTv;
		TextView parentReplyTv;
		LinearLayout replyLayout;// 回复容器
	}
    
    /**
	 * 去除内容中的urlcatch标签
	 */
	private String stripUrlCatch(String content) {
		// Empty or null content yields an empty string.
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		Pattern urlPattern = Pattern.compile(URL_CATCH_PATTERN);
		Matcher matcher = urlPattern.matcher(content);
		StringBuffer buffer = new StringBuffer();
		int count = 0;// 对应的urlcatch元素数，0则不需处理
		int position = 0;
		// For a + block + b, where the block runs from the urlcatch div to its closing
		// </span></div></div>, the loop copies a, skips the block and moves position past it,
		// giving ab.
		while (matcher.find()) {
			count++;
			buffer.append(content.substring(position, matcher.start()));
			position = matcher.end();
		}
		// Appends the tail after the last match, or the whole string when nothing matched.
		buffer.append(content.substring(position));
		return count > 0 ? buffer.toString() : content;
	}
}
