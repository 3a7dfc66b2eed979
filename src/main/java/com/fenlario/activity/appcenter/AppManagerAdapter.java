/*
 * Fills the app-management list, where each row shows an AppInfo's logo loaded by Glide, its name,
 * its type name and an add or remove label chosen by appState. Tapping the label reads the item
 * and its row holder back from view tags. The change is then written through AppHelper.addApp or
 * AppHelper.deleteApps, the item's state is flipped in memory, and the host AppCenterFragmentTab
 * is marked as changed, so the adapter's context must be that activity. Glide requests pause while
 * the list flings.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.tiananyungu.R;

public class AppManagerAdapter extends BaseGroupAdapter<AppInfo>
        implements View.OnClickListener, AbsListView.OnScrollListener, FileLoader.OnLoadCompleteListener {

    private Context mContext;
    private HttpFileLoader mFileLoader;
    private LayoutInflater inflater;

    public AppManagerAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
    }

    public void stop() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates the row and looks up its child views only for a new row. Recycled rows reuse
        // the ViewHolder stored as the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.appcenter_hot_item_layout, parent, false);
            holder.appIcon = (ImageView) convertView.findViewById(R.id.app_photo_iv);
            holder.appTitle = (TextView) convertView.findViewById(R.id.app_title_tv);
            holder.progressLayout = convertView.findViewById(R.id.progressbar_app_layout);
            holder.appSize = (TextView) convertView.findViewById(R.id.tv_app_size);
            holder.appStatus = (TextView) convertView.findViewById(R.id.tv_app_status);
            holder.appProgress = (ProgressBar) convertView.findViewById(R.id.progressbar_app);
            holder.appType = (TextView) convertView.findViewById(R.id.tv_app_type);
            holder.appDownload = (TextView) convertView.findViewById(R.id.tv_app_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        AppInfo app = (AppInfo) getItem(position);

        // An empty logo is passed as null, so Glide shows the default icon instead of loading
        // anything.
        Glide.with(mContext)
                .load(TextUtils.isEmpty(app.getMiLogo()) ? null : app.getMiLogo())
                .placeholder(R.drawable.cc_ic_msg_default_icon)
                .error(R.drawable.cc_ic_msg_default_icon)
                .centerInside()
                .fitCenter()
                .into(holder.appIcon);

        holder.appTitle.setText(app.getAppName());
        holder.appType.setText(app.getAppTypeName());
        // STATE_INSTALLED shows the remove label and 4 shows the add label. The click handler
        // moves an item between these two states.
        if (app.getAppState() == AppHelper.STATE_INSTALLED) {
            holder.appDownload.setText(R.string.app_tip_operate_remove);
            holder.appDownload.setTextColor(mContext.getResources().getColor(R.color.cc_sub_title));
        } else if (app.getAppState() == 4) { // not added
            holder.appDownload.setText(R.string.app_tip_operate_add);
            holder.appDownload.setTextColor(mContext.getResources().getColor(R.color.cc_home_side_yellow));
        }

        holder.appDownload.setOnClickListener(this);
        // Both tags use resource ids as keys, as View.setTag(int, Object) requires. This lets
        // onClick get this row's AppInfo and ViewHolder back from the clicked view.
        holder.appDownload.setTag(R.layout.appcenter_hot_item_layout, app);
        holder.appDownload.setTag(R.id.tv_app_download, holder);

        return convertView;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_app_download) {
            // A view missing either tag is ignored.
            if (view.getTag(R.layout.appcenter_hot_item_layout) != null && view.getTag(R.id.tv_app_download) != null) {
                AppInfo appInfo = (AppInfo) view.getTag(R.layout.appcenter_hot_item_layout);
                ViewHolder currentViewHolder = (ViewHolder) view.getTag(R.id.tv_app_download);

                // 4 marks an entry that is not on the user's list. After either branch, and even
                // when neither matches, the host's mOperateFlag is set. That cast throws
                // ClassCastException when the adapter was built with any other context.
                if (appInfo.getAppState() == 4) {

                    // For example, seven installed rows give position 6. addApp then raises the
                    // position of the row with its fixed uuid by one.
                    int position = AppHelper.findApps(new String[]{"appstate"}
                            , new String[]{AppHelper.STATE_INSTALLED + ""}).size() - 1; //最后一个位置 排在"添加应用"按钮（也就是原来最后一个应用）前面
                    appInfo.setPosition(position);
                    // The state is set before addApp so the row is saved as installed.
                    appInfo.setAppState(AppHelper.STATE_INSTALLED);
                    AppHelper.addApp(appInfo);
                    currentViewHolder.appDownload.setText(R.string.app_tip_operate_remove);
                    notifyDataSetChanged();
                    Toast.makeText(this.mContext, "添加成功", Toast.LENGTH_LONG).show();

                } else if (appInfo.getAppState() == AppHelper.STATE_INSTALLED) {// 点击删除动作
                    // HTML5 entries are deleted by app name and all others by package name, so
                    // every row sharing that name or package is removed.
                    if (appInfo.getExt().equals(AppHelper.TYPE_HTML5)) {
                        AppHelper.deleteApps(new String[]{"appname"}, new String[]{appInfo.getAppName()});

                    } else {
                        AppHelper.deleteApps(new String[]{"packagename"}, new String[]{appInfo.getPackageName()});
                    }
                    currentViewHolder.appDownload.setText(R.string.app_tip_operate_add);
                    // Setting 4 in memory lets the next tap on the same item add it again. The
                    // item itself stays in the adapter's list.
                    appInfo.setAppState(4);
                    Toast.makeText(mContext, "移除成功", Toast.LENGTH_LONG).show();
                    notifyDataSetChanged();
                }

                ((AppCenterFragmentTab) mContext).mOperateFlag = true;
            }
        }
    }

    static class ViewHolder {
        ImageView appIcon;
        TextView appTitle;
        TextView appType;
        TextView appSize;
        TextView appExtraText;
        TextView appStatus;
        View progressLayout;
        ProgressBar appProgress;
        TextView appDownload;
    }

    @Override
    public void onLoadComplete(final ProgressBar loadProgressBar) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Pauses Glide during a fling and resumes it on idle or touch scrolling, so images are not
        // fetched for rows that fly past.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
            Glide.with(mContext).pauseRequests();
        } else {
            Glide.with(mContext).resumeRequests();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
