/*
 * Builds upload records and server path strings for images chosen in a grid. cacheFile turns local
 * images into PublishImageModel entries with create status. getAllImagePath joins local and
 * network image paths into one comma-separated string. Both name server files with
 * setImageServerPath: a date prefix from the current time, then a suffix, then the extension of
 * the local file. clearMap resets the image count and map held statically on
 * CCApplicationDelegate.
 */
package com.fenlario.common.ui.widget;

import android.text.TextUtils;

import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.utils.CacheUtil;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import timber.log.Timber;

/**
 * 图片选择GridView工具类
 *
 */
public class GridViewHelper {
    /**
     * 缓存文件
     */
    public static java.util.ArrayList<PublishImageModel> cacheFile(UpPicType type, List<ImageInfo> imageInfos) {
        java.util.ArrayList<PublishImageModel> list = new java.util.ArrayList<>();
        // Null or empty input yields an empty list, never null.
        if (imageInfos == null || imageInfos.isEmpty()) {
            return list;
        }
        for (ImageInfo pic : imageInfos) {
            // Images without a local path are skipped, so the result can be shorter than the
            // input.
            if (TextUtils.isEmpty(pic._data)) {
                continue;
            }
            PublishImageModel model = new PublishImageModel();
            String timeName = setImageServerPath(pic.getNewPath(), pic._data);
            Timber.i("serverImgPath: " + timeName);
            model.setStatus(PublishImageModel.PublishStatus.create);
            model.setFilePath(pic._data);
            model.setServerPath(timeName);
            model.setPicType(type);
            list.add(model);
        }
        return list;
    }

    public static String getNewFilePath(String suffix, String old) {
        return CacheUtil.UPLOAD_PIC_DIR + suffix + CommonUtils.getImageSuffix(old);

    }

    public static String setImageServerPath(String suffix, String old) {
        // The prefix is computed from the clock on each call, so the same image can get different
        // server paths at different times.
        String datePrefix = StringFormatters.datePathFormat.format(new Date().getTime());
        return datePrefix + suffix + CommonUtils.getImageSuffix(old);
    }

    public static String getAllImagePath(ShareGridView shareGridView) {
        if (shareGridView == null) {
            return "";
        }
        StringBuilder value = new StringBuilder();
        List<ImageInfo> imageInfos = shareGridView.getImageList();
        for (int i = 0; i < imageInfos.size(); i++) {
            ImageInfo imageInfo = imageInfos.get(i);
            // Every image, network ones included, gets a new path made of the current millisecond
            // followed by its index. For example, time 1000 at index 2 gives "10002". The index
            // keeps names distinct within one millisecond.
            imageInfo.setNewPath("" + new Date().getTime() + i);
            if (imageInfo._data != null && imageInfo._data.trim().length() > 0) {
                // A comma goes in only before a later entry, so entries with neither a local nor a
                // network path add nothing, not even a separator.
                if (value.length() > 0) {
                    value.append(",");
                }
                value.append("/user"+GridViewHelper.setImageServerPath(imageInfo
                        .getNewPath(), imageInfo._data));
            } else {
                //网络图片
                if (imageInfo.getServerPath() != null && imageInfo.getServerPath().trim().length() > 0) {
                    if (value.length() > 0) {
                        value.append(",");
                    }
                    // 添加网络图片路径
                    value.append(imageInfo.getServerPath());
                }
            }
        }
        return value.toString();
    }

    public static void clearMap(){
        CCApplicationDelegate.count = 0;
        CCApplicationDelegate.mImageMap.clear();
    }
}
