/*
 * Shows up to nine picked pictures plus a trailing add cell. The picture list is rebuilt from
 * CCApplicationDelegate.mImageMap whenever the picker returns through onResult. Tapping the add
 * cell starts ImageMutiPickActivity for a result, so the host activity must pass its results to
 * onResult. dscsitemSubmit then uploads the local pictures one by one, on the calling thread, and
 * gathers the server paths.
 */
package com.fenlario.common.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.image.ImageMutiPickActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import timber.log.Timber;

/**
 * The picture grid of the release screens. Its pictures are the shared picks
 * (CCApplicationDelegate.mImageMap); the last cell, a picture with no file, opens the picker.
 */
public class ShareGridView extends GridView {
    /**
     * The host compares this code in onActivityResult before forwarding to onResult.
     */
    public static final int REQUEST_PICK_IMAGES = 0x3a1;
    private static final int MAX_IMAGES = 9;

    /** Set by the fresh-things release screen: its picks go through the picker's tag steps. */
    public boolean isFresh;

    /**
     * Real pictures first, then at most one placeholder; setImageList keeps that order.
     */
    private final List<ImageInfo> images = new ArrayList<>();
    private int picLoader = R.drawable.office_pic_placeholder;
    /**
     * Every cell is an image. The placeholder shows the add icon, and the others load through
     * Glide.
     */
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled SquareView is reused; any other view is replaced by a new one.
            SquareView view = convertView instanceof SquareView ? (SquareView) convertView : new SquareView(getContext());
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageInfo info = images.get(position);
            if (isPlaceholder(info)) {
                view.setImageResource(R.drawable.office_pic_add);
            } else {
                // A local file wins over the server path, so a picture picked on the device shows
                // without a download.
                Object source = !TextUtils.isEmpty(info._data) ? new File(info._data) : info.getServerPath();
                Glide.with(getContext()).load(source).placeholder(picLoader).into(view);
            }
            return view;
        }
    };

    public ShareGridView(Context context) {
        this(context, null);
    }

    public ShareGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(adapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell opens the picker, and only when the view's context is the
                // Activity itself, since startActivityForResult needs an Activity.
                if (isPlaceholder(images.get(position)) && getContext() instanceof Activity) {
                    Intent intent = new Intent(getContext(), ImageMutiPickActivity.class);
                    // isFresh goes to the picker under the key "serializable_key".
                    intent.putExtra("serializable_key", isFresh);
                    ((Activity) getContext()).startActivityForResult(intent, REQUEST_PICK_IMAGES);
                }
            }
        });
        // A new grid starts with just the add cell.
        images.add(new ImageInfo());
    }

    private static boolean isPlaceholder(ImageInfo info) {
        // A picture with neither a local path nor a server path is treated as the add cell.
        return TextUtils.isEmpty(info._data) && TextUtils.isEmpty(info.getServerPath());
    }

    /** The cells: the pictures, then the add cell while fewer than nine are picked. */
    public List<ImageInfo> getImageList() {
        // This is the live list, so changes made by a caller show up at the next adapter refresh.
        return images;
    }

    /** The pictures without the add cell. */
    public List<ImageInfo> getRealImageList() {
        List<ImageInfo> list = new ArrayList<>();
        for (ImageInfo info : images) {
            if (!isPlaceholder(info)) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Placeholders in the input are dropped, so the result never holds more than one add cell.
     */
    public void setImageList(ArrayList<ImageInfo> list) {
        images.clear();
        for (ImageInfo info : list) {
            if (!isPlaceholder(info)) {
                images.add(info);
            }
        }
        // Nine or more pictures leave no add cell. Extra pictures past nine are not cut off.
        if (images.size() < MAX_IMAGES) {
            images.add(new ImageInfo());
        }
        adapter.notifyDataSetChanged();
    }

    /** The drawable shown while a picture loads. */
    public void setPicLoader(int resId) {
        picLoader = resId;
        adapter.notifyDataSetChanged();
    }

    /** Shows the shared picks again. */
    public void updateAdapter() {
        // The grid follows the map's iteration order.
        setImageList(new ArrayList<ImageInfo>(CCApplicationDelegate.mImageMap.values()));
    }

    /** Drops every pick. */
    public void clearCache() {
        // Clearing the shared map and setting count to zero affects every screen reading them, not
        // just this grid.
        CCApplicationDelegate.mImageMap.clear();
        CCApplicationDelegate.count = 0;
        setImageList(new ArrayList<ImageInfo>());
    }

    /** Called with the host's activity results: the picker's picks are shown. */
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks and other request codes leave the grid unchanged.
        if (requestCode == REQUEST_PICK_IMAGES && resultCode == Activity.RESULT_OK) {
            updateAdapter();
        }
    }

    /**
     * Uploads the picked files for the item dscsItemId (blocking: call it off the main thread) and
     * returns the server paths of the pictures that made it, with those already on the server.
     */
    public List<String> dscsitemSubmit(UpPicType type, String dscsItemId) {
        // Server paths of pictures already uploaded go in first; newly uploaded ones are appended
        // after them.
        List<String> paths = new ArrayList<>();
        List<ImageInfo> local = new ArrayList<>();
        for (ImageInfo info : getRealImageList()) {
            if (!TextUtils.isEmpty(info._data)) {
                // A name is given only once. With time 1000, the second local picture gets
                // "10001", and a later submit reuses it.
                if (info.getNewPath() == null) {
                    info.setNewPath("" + System.currentTimeMillis() + local.size());
                }
                local.add(info);
            } else {
                paths.add(info.getServerPath());
            }
        }
        // Each model returned for the local pictures is posted as a multipart form with its server
        // path and its file.
        for (PublishImageModel model : GridViewHelper.cacheFile(type, local)) {
            File file = new File(model.getFilePath());
            RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("path", model.getServerPath())
                    .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                    .build();
            Request request = new Request.Builder().url(model.getFormatUrl(dscsItemId, "")).post(body).build();
            // try-with-resources closes the response body whether the call succeeds or fails.
            try (Response response = CCApplicationDelegate.getInstance().mHttpClient.newCall(request).execute()) {
                // A non-2xx response leaves the path out without logging anything.
                if (response.isSuccessful()) {
                    paths.add(model.getServerPath());
                }
            } catch (Exception e) {
                // A failed call is logged and skipped; the remaining pictures are still uploaded.
                Timber.e(e, "upload failed: %s", model.getFilePath());
            }
        }
        return paths;
    }
}
