/*
 * Scans the device's external image store and caches the results in static collections: every kept
 * image in a flat list, and the same images grouped by bucket id. getBuckets runs the scan lazily,
 * or again when refresh is true, and returns a new list of the cached buckets, while getImages
 * hands out the live flat list. The collections are static but the loaded flag belongs to the
 * instance, and getInstance keeps a single instance so the two stay in step through clear and
 * loadImages. getImagePathById reuses the content resolver that loadImages assigns, so a scan must
 * have run first.
 */
package com.valvanor.tiananyungu.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.model.ImageBucket;
import com.valvanor.tiananyungu.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class ImagesHelper {

    private static final String TAG = "ImagesHelper";
    /**
     * 记录所有的图片集合
     */
    private static ArrayList<ImageInfo> imageList = new ArrayList<ImageInfo>();
    /**
     * 记录文件夹对应的图片
     */
    private static HashMap<String, ImageBucket> bucketMap = new HashMap<String, ImageBucket>();
    /**
     * Assigned only inside loadImages, from the application context.
     */
    private ContentResolver mContentResolver;
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ImagesHelper instance;
    private ImagesHelper() {

    }

    /**
     * 单例获取实例
     *
     * @return
     */
    public static ImagesHelper getInstance() {
        if (instance == null) {
            instance = new ImagesHelper();
        }
        return instance;
    }

    /**
     * 是否已经加载过Images
     */
    boolean loaded = false;

    /**
     * 加载所有的图片 1．加载所有图片，记录图片的相关信息 2.将图片按文件夹归类，并记录相关信息
     */
    private void loadImages() {
        long dtime = System.currentTimeMillis();
        mContentResolver = CCApplicationDelegate.getAppContext().getContentResolver();
        // Clearing first makes a rescan replace the cache instead of appending duplicates, and
        // resets loaded to false until the loop finishes.
        clear();

        String[] projection = new String[]{MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE,
                MediaStore.Images.Media.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.DATE_ADDED};

        // Rows come newest first by date added, so both the flat list and each bucket keep that
        // order.
        Cursor cursor = mContentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                null, null, MediaStore.Images.Media.DATE_ADDED+" desc");
        // A null cursor skips the scan entirely and loaded stays false, so every later getBuckets
        // call tries again.
        if (cursor != null) {
            try {
                // This is the raw row count taken before filtering, so it can exceed the size of
                // getImages when files are missing, empty or under the skipped folders.
                imageCount = cursor.getCount();

                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA));

                    File file = new File(path);
                    // Skips rows whose file no longer exists or has zero length, and any path
                    // containing ccplus/temp or ccplus/uppic.
                    if (!file.exists() || file.length() <= 0 || path.contains("ccplus/temp") || path.contains("ccplus/uppic")) {
                        continue;
                    }

                    String image_id = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media._ID));
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME));
                    String title = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
                    String size = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
                    String bucket_displayName = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    String bucket_id = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
                    String picasa_id = cursor
                            .getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.PICASA_ID));

                    String dateModified = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED));
                    String dateAdded = cursor.getString(cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));

                    // 构造ImageBucket对象，将相关图片添加到ImageBucket
                    ImageBucket bucket = bucketMap
                            .get(bucket_id);
                    // The first row seen for a bucket id creates its bucket and names it from that
                    // row's display name; later rows with the same id only add to it.
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucketMap.put(bucket_id,
                                bucket);
                        bucket.bucketId = bucket_id;
                        bucket.bucketName = bucket_displayName;
                    }

                    ImageInfo imageItem = new ImageInfo(image_id, path, name, title, size, bucket_displayName, bucket_id, picasa_id, dateModified, dateAdded);
                    imageItem._id = image_id;
                    imageItem._data = path;

                    bucket.addImage(imageItem);

                    imageList.add(imageItem);

                }
                // Set only after every row is read; an exception part way leaves loaded false so
                // the next getBuckets rescans, while the partly filled collections remain until
                // then.
                loaded = true;
            } catch (Exception e) {
                e.printStackTrace();
                loaded = false;
            } finally {
                // The cursor is closed whether the loop finished or threw.
                cursor.close();
            }
        }

        Log.d(TAG, "get data use time: " + (System.currentTimeMillis() - dtime)
                + " ms");
    }

    public int imageCount;

    /**
     * 得到图片集
     * @return
     */
    public ArrayList<ImageBucket> getBuckets(boolean refresh) {
        // refresh forces a rescan even when data is already loaded.
        if (refresh || !loaded) {
            loadImages();
        }

        // Builds a new list from the map values, so callers can reorder it without touching the
        // cache; the order follows HashMap iteration, not date.
        ArrayList<ImageBucket> tmpList = new ArrayList<ImageBucket>();
        Iterator<Entry<String, ImageBucket>> itr = bucketMap.entrySet()
                .iterator();
        while (itr.hasNext()) {
            Map.Entry<String, ImageBucket> entry = itr
                    .next();
            tmpList.add(entry.getValue());
        }

        return tmpList;
    }


    /**
     * 得到原始图像路径
     *
     * @param image_id
     * @return
     */
    String getImagePathById(String image_id) {
        String path = null;
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // mContentResolver is assigned only by loadImages, so this lookup depends on getBuckets
        // having been called before.
        Cursor cursor = mContentResolver
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection, MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(image_id)},
                        null);
        if (cursor != null) {
            try {
                // When no row matches, moveToFirst fails and reading the column throws; the catch
                // leaves path null.
                cursor.moveToFirst();
                path = cursor
                        .getString(cursor
                                .getColumnIndex(MediaStore.Images.Media.DATA));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return path;
    }

    public ArrayList<ImageInfo> getImages() {
        // Returns the cached list itself, so its contents change on the next clear or scan.
        return imageList;
    }

    public void clear() {
        // Resetting the flag together with the collections makes the next getBuckets reload.
        loaded = false;
        imageList.clear();
        bucketMap.clear();
    }
}
