/*
 * Renders a list of message categories. Each row shows the category icon and name, an unread
 * badge, and a time label taken from the latest message; a tap is routed by notice type. bindViews
 * reads one MessageBean.ListBean per position, formats its createTime through DateUtil.getDayType,
 * and wires two listeners. The header title forwards to the registered OnItemClickAdapter, while
 * the whole row opens a screen chosen by noticeType. For approval notices, markAsRead first
 * reports the type as read to the server and then posts a ParkRefreshEvent on the EventBus for the
 * currently selected park.
 */
package com.valvanor.tiananyungu.ui.adapternew;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.fenlario.activity.message.AboutMeActivity;
import com.fenlario.activity.message.BacklogTabActivity;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.api.DataApi;
import com.valvanor.tiananyungu.api.http.Callback;
import com.valvanor.tiananyungu.api.http.HttpError;
import com.valvanor.tiananyungu.model.BaseResult;
import com.valvanor.tiananyungu.model.MessageBean;
import com.valvanor.tiananyungu.model.MessageModel;
import com.valvanor.tiananyungu.model.ParkRefreshEvent;
import com.valvanor.tiananyungu.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.tiananyungu.utils.DateUtil;
import com.valvanor.tiananyungu.utils.DialogUtil;
import com.valvanor.tiananyungu.utils.PrefUtil;
import com.valvanor.tiananyungu.utils.ToActivity;
import com.valvanor.tiananyungu.widget.DebouncingClickListener;
import com.valvanor.tiananyungu.widget.RedDotView;

import java.text.ParseException;
import java.text.SimpleDateFormat;

import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import timber.log.Timber;

public class MessageRecycleAdapter extends LazyRecyclerAdapter<MessageBean.ListBean> {

    /**
     * Receives taps on a row's top title. It must be set before such a tap, because
     * notifyItemClick calls it directly.
     */
    private OnItemClickAdapter onItemClickAdapter;
    String sourceType;
    DialogUtil mDialog;
    /**
     * Built once in the constructor and reused for every icon load: centre-cropped, normal
     * priority, automatic disk caching.
     */
    RequestOptions requestOptions;

    public void setOnItemClickListener(OnItemClickAdapter listener) {
        this.onItemClickAdapter = listener;
    }


    public MessageRecycleAdapter(Context context, String sourceType) {
        super(context);
        this.sourceType = sourceType;
        this.mDialog = new DialogUtil(context);
        requestOptions = new RequestOptions().centerCrop()
                .priority(Priority.NORMAL)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);

    }

    @Override
    public View bindViews(ViewHolder mHolder, final int position) {

        ImageView icon = (ImageView) mHolder.findView(R.id.icon);
        TextView title_top = (TextView) mHolder.findView(R.id.title_main_tv);
        TextView update_time = (TextView) mHolder.findView(R.id.update_time);
        TextView tv_top_title = (TextView) mHolder.findView(R.id.tv_top);
        TextView tv_new_apply = (TextView) mHolder.findView(R.id.tv_new_apply);
        LinearLayout linear_top = (LinearLayout) mHolder.findView(R.id.linear_top);

        RedDotView unread_msg_tv = (RedDotView) mHolder.findView(R.id.unread_msg_tv);

        TextPaint tp = title_top.getPaint();
        tp.setFakeBoldText(true);

        final MessageBean.ListBean item = getItem(position);
        // isShowView decides two things: whether the header block shows, and whether the title
        // gets a top margin of dp_20 or none. Both are set on every bind, so a row view that
        // earlier held another item does not keep its spacing.
        linear_top.setVisibility(item.isShowView ? View.VISIBLE : View.GONE);
        if (linear_top.getVisibility() == View.VISIBLE) {
            linear_top.setLayoutParams((LinearLayout.LayoutParams) linear_top.getLayoutParams());
        }

        if (item.isShowView) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tv_top_title.getLayoutParams();
            params.topMargin = (int) mContext.getResources().getDimension(R.dimen.dp_20);
            tv_top_title.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) tv_top_title.getLayoutParams();
            params1.topMargin = 0;
            tv_top_title.setLayoutParams(params1);
        }

        // timeStr is the date part only, reformatted through "yyyy-MM-dd". It is shown only when
        // the day type is neither 1 nor 2.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        if (item.message != null && item.message.createTime != null) {
            String timeStr = null;
            try {
                timeStr = sdf.format(sdf.parse(item.message.createTime));
            } catch (ParseException e) {
            }
            // The last eight characters are read as "HH:mm:ss", and the slice drops the seconds:
            // for a value ending "14:30:05", substring(length-8, length-3) yields "14:30". Type 1
            // shows just that time, and type 2 prefixes it with the "yesterday" label.
            String currentTimeStr = item.message.createTime.toString().trim();
            if (1 == (DateUtil.getDayType(currentTimeStr))) {
                update_time.setText(currentTimeStr.substring(currentTimeStr.length() - 8, currentTimeStr.length() - 3));
            } else if (2 == DateUtil.getDayType(currentTimeStr)) {
                update_time.setText("昨天" + currentTimeStr.substring(currentTimeStr.length() - 8, currentTimeStr.length() - 3));
            } else {
                update_time.setText("" + timeStr);
            }
        } else {
            update_time.setText("");
        }


        title_top.setText("" + item.typeName);


        // A positive unreadCount shows the badge with the count and the "new messages to handle"
        // hint. Zero or less hides the badge and shows the "no messages" text.
        if (item.unreadCount > 0) {
            unread_msg_tv.setUnCheckNum(Long.valueOf(item.unreadCount));
            unread_msg_tv.setVisibility(View.VISIBLE);
            tv_new_apply.setText("您有新的消息需要处理");
        } else {
            unread_msg_tv.setVisibility(View.GONE);
            tv_new_apply.setText("暂无消息");
        }

        // imgUrl is handed to Glide unchanged, with no file-server prefix.
        Glide.with(mContext).load(item.imgUrl).apply(requestOptions).into(icon);


        tv_top_title.setOnClickListener(view -> {
            notifyItemClick(position, item, view);
        });


        // Approve notices are marked read before the backlog screen opens. OfficeShare opens the
        // about-me screen without a read call. Any other type is copied into a
        // MessageModel.DataBean (id, noticeType and typeName only) for the common message screen.
        mHolder.convertView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {

                if ("Approve".equals(item.noticeType)) {
                    markAsRead(item);
                    Intent intent = new Intent();
                    intent.setClass(mContext, BacklogTabActivity.class);
                    mContext.startActivity(intent);
                } else if (("OfficeShare").equals(item.noticeType)) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, AboutMeActivity.class);
                    mContext.startActivity(intent);
                } else {
                    MessageModel.DataBean dataBean = new MessageModel.DataBean();
                    dataBean.id = item.id;
                    dataBean.noticeType = item.noticeType;
                    dataBean.typeName = item.typeName;

                    ToActivity.openCommonMessage(mContext, dataBean);

                }
            }
        });


        return mHolder.convertView;
    }


    public interface OnItemClickAdapter {

        public void onItemClick(View view, int position, MessageBean.ListBean data);
    }

    private void notifyItemClick(int position, MessageBean.ListBean data, View view) {

        onItemClickAdapter.onItemClick(view, position, data);

    }

    /**
     * Returns at once on a null noticeType, so no request is sent. The request carries only the
     * notice type, with null as its second argument.
     */
    private void markAsRead(MessageBean.ListBean bean) {

        if (bean.noticeType == null) {
            return;

        }

        DataApi.setMessageRead(bean.noticeType, null, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResult((BaseResult) o, response);

            }

            // Logs the result as JSON when present, but posts the refresh event even for a null
            // result, using the park stored in PrefUtil.
            public void handleResult(BaseResult o, Response response) {
                if (o != null) {
                    Timber.i(o.toJson());

                }
                EventBus.getDefault().post(new ParkRefreshEvent(PrefUtil.getSelectedPark(), ParkRefreshEvent.Type.change));

            }

            @Override
            public void failure(HttpError error) {
                Timber.e("messageMarkRead:" + error.getMessage());
                error.printStackTrace();
            }
        });


    }


    @Override
    public int getItemLayoutId() {
        return R.layout.item_msg_recycleview;
    }

}
