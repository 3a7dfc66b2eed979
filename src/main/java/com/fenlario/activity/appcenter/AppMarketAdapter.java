/*
 * Binds market app entries to list rows and drives each row's download-or-install button. getView
 * shows the logo, name and type, and labels the button from the app's state, moving state 0 to 2
 * when the file is already in the plugin directory. The button carries its AppInfo and ViewHolder
 * as tags. onClick reads them back and either starts a DownloadFileServiceUtil download, whose
 * Handler feeds progress into that row, or installs the cached file. Glide image loading pauses
 * during flings when the adapter is registered as the list's scroll listener.
 */
package com.fenlario.activity.appcenter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.entity.ProgressEntity;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.DownloadFileServiceUtil;
import com.fenlario.common.utils.FileLoader;
import com.fenlario.common.utils.FileUtil;
import com.fenlario.common.utils.HttpFileLoader;
import com.fenlario.model.appcenter.AppInfo;
import com.valvanor.tiananyungu.R;

import java.io.File;

/**
 * 热门应用列表适配器
 */
public class AppMarketAdapter extends BaseGroupAdapter<AppInfo> implements View.OnClickListener
        , AbsListView.OnScrollListener
        ,FileLoader.OnLoadCompleteListener {

    private Context mContext;
    private LayoutInflater inflater;
    private HttpFileLoader mFileLoader;
    /**
     * Holds the most recently started download service; each click in download state replaces it.
     */
    private DownloadFileServiceUtil downloadService;


    public AppMarketAdapter(Context context) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mFileLoader = new HttpFileLoader();
        mFileLoader.setOnLoadCompleteListener(this);
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row inflates the layout and caches its views in a ViewHolder
        // stored as the row tag, and a reused row takes that holder back, so findViewById runs
        // once per row.
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.appcenter_hot_item_layout, parent, false);
            viewHolder.photoIv = (ImageView) convertView.findViewById(R.id.app_photo_iv); // ＵＲＬ图片
            viewHolder.titleTv = (TextView) convertView.findViewById(R.id.app_title_tv);
            viewHolder.progressLayout = convertView.findViewById(R.id.progressbar_app_layout);
            viewHolder.sizeTv = (TextView) convertView.findViewById(R.id.tv_app_size);
            viewHolder.statusTv = (TextView) convertView.findViewById(R.id.tv_app_status);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressbar_app);
            viewHolder.typeTv = (TextView) convertView.findViewById(R.id.tv_app_type);
            viewHolder.downloadTv = (TextView) convertView.findViewById(R.id.tv_app_download);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final AppInfo app = (AppInfo) getItem(position);
        // The logo loads through Glide bound to the context, and the default message icon shows
        // both while loading and when the load fails.
        Glide.with(mContext).load(app.getMiLogo()).
                placeholder(R.drawable.cc_ic_msg_default_icon).
                error(R.drawable.cc_ic_msg_default_icon).
                centerInside().fitCenter()
                .into(viewHolder.photoIv);
        viewHolder.titleTv.setText(app.getAppName());
        viewHolder.typeTv.setText(app.getAppTypeName());

        // State 0 means not yet downloaded, but the label may still switch to install if the file
        // is found on disk; every other state is shown as install.
        if(0 == app.getAppState()){  // 应用为"下载"状态时

            viewHolder.downloadTv.setText(R.string.app_tip_operate_download);

            String azUrl = app.getAzUrl();
            if(!TextUtils.isEmpty(azUrl)){
                // The cache file name is the part of the install URL after the last slash, e.g.
                // dir/a.apk gives a.apk; with no slash, lastIndexOf gives -1 and the whole string
                // is used.
                int index = azUrl.lastIndexOf("/");
                String fileName = azUrl.substring(index + 1);
                File file = new File(CacheUtil.PLUGIN_DIR+fileName);
                if (file.exists()) { // 如果本地已下载过
                    // Marks the entry as downloaded, so a later click installs it instead of
                    // downloading it again.
                    app.setAppState(2);
                    viewHolder.downloadTv.setText(R.string.app_tip_operate_install);
                }
            }
        }else {
            viewHolder.downloadTv.setText(R.string.app_tip_operate_install);
        }


        // Tags are rewritten on every bind because a recycled row now shows a different app;
        // onClick and the download Handler read these keys back.
        viewHolder.downloadTv.setOnClickListener(this);
        viewHolder.downloadTv.setTag(R.layout.appcenter_hot_item_layout,app);
        viewHolder.downloadTv.setTag(R.id.tv_app_download,viewHolder);

        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        // Pausing requests while flinging skips loads for rows that only scroll past; any other
        // state, idle or touch scroll, resumes them.
        if (scrollState == SCROLL_STATE_FLING) {
            Glide.with(mContext).pauseRequests();
        } else {
            Glide.with(mContext).resumeRequests();
        }
    }

    @Override
    public void onClick(View v) {

        // Any handled click also sets mOperateFlag on the host, so the adapter's context must be
        // an AppCenterFragmentTab.
        if(R.id.tv_app_download == v.getId()){

            // Both tags are set in getView; if either is missing, the click is ignored.
            if(v.getTag(R.layout.appcenter_hot_item_layout)==null||v.getTag(R.id.tv_app_download)==null){
                return;
            }

            final AppInfo appInfo=(AppInfo)v.getTag(R.layout.appcenter_hot_item_layout);
            // One-element arrays let the anonymous Handler reach values it cannot capture
            // directly, including the service that is created only after the Handler exists.
            final ViewHolder[] holder=new ViewHolder[1];
            holder[0] =(ViewHolder)v.getTag(R.id.tv_app_download);

            String url = appInfo.getAzUrl();
            String fileName = "";
            if (!TextUtils.isEmpty(url)) {
                int index = url.lastIndexOf("/");
                fileName = url.substring(index + 1);
            }

            // A URL that is empty or ends in a slash yields no file name, so nothing is downloaded
            // or installed and a toast is shown instead.
            if(TextUtils.isEmpty(fileName)){
                CustomToast.showResource(mContext, R.string.tip_app_filename_error);
                return;
            }

            if(0 == appInfo.getAppState()   ){
                holder[0].progressLayout.setVisibility(View.VISIBLE);
                final DownloadFileServiceUtil[] service = new DownloadFileServiceUtil[1];
                // A Handler created with no Looper binds to the current thread, here the UI thread
                // running onClick, so handleMessage may touch views. A what of 0 means finished;
                // any other value is used as the progress-bar value, with a ProgressEntity holding
                // byte counts.
                final Handler handler = new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        ProgressEntity entity=(ProgressEntity)msg.obj;
                        if(msg.what==0){ // 下载完成
                            appInfo.setAppState(2);
                            // Checks that the row still shows this app before changing it; a row
                            // recycled for another entry is left alone, while the state change
                            // still lands on appInfo.
                            if(holder[0].downloadTv.getTag(R.layout.appcenter_hot_item_layout) == appInfo){
                                holder[0].progressLayout.setVisibility(View.INVISIBLE);
                                holder[0].downloadTv.setText(R.string.app_tip_operate_install);
                            }
                            // service[0] is assigned in onClick before this message can be
                            // handled, so it is set by the time completion arrives.
                            service[0].unbindAndStopService();
                        }else if(entity!=null && entity.getCurrentSize() !=null && entity.getLength()!=null
                                && holder[0].downloadTv.getTag(R.layout.appcenter_hot_item_layout) == appInfo){
                            // Byte counts are divided down to megabytes in integer arithmetic and
                            // then widened, e.g. 5767168 bytes gives 5.0.
                            float currentSize=(Integer)entity.getCurrentSize()/1024/1024;// 当前进度大小
                            float totalSize=(Integer)entity.getLength()/1024/1024;// 总大小
                            String sizeText = String.format(mContext.getResources().getString(R.string.tip_app_download_size),currentSize,totalSize);
                            holder[0].sizeTv.setText(sizeText);
                            holder[0].progressBar.setProgress(msg.what);
                        }
                    }
                };
                // Built with the application context, and stored in downloadService as well as
                // service[0].
                service[0] = downloadService = new DownloadFileServiceUtil (mContext.getApplicationContext(),handler);
                // Saves under fileName in the plugin directory, the same path getView checks to
                // detect a finished download.
                service[0].startOrCancelDownload(fileName,appInfo.getAzUrl(),CacheUtil.PLUGIN_DIR);
            }else if(2 == appInfo.getAppState()){

                // Installs from the same path the download wrote to.
                File file = new File(CacheUtil.PLUGIN_DIR+fileName);
                FileUtil.installApk(mContext, file);
            }
            ((AppCenterFragmentTab)mContext).mOperateFlag = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onLoadComplete(ProgressBar progress) {

    }
    public void stop() {

    }

    /**
     * Views of one row, looked up once at inflation and reused across binds.
     */
    static class ViewHolder{
        TextView spareTv;
        ImageView photoIv;
        TextView titleTv;
        TextView sizeTv;
        TextView statusTv;
        ProgressBar progressBar;
        TextView typeTv;
        TextView downloadTv;
        View progressLayout;
    }
}
