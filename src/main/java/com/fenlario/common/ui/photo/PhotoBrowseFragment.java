/*
 * One gallery page: shows a cropped thumbnail and a progress bar while Glide loads the full image
 * into a zoomable PhotoView, then hides both once that load ends, whether it succeeds or fails.
 * The adapter must call setThumbnailUrl and setOriginalUrl before onCreateView runs, since the
 * view reads those fields only once. With no original URL the page stays empty and gets no
 * listeners. A tap on the photo or on the view around it finishes the host activity, and a long
 * press opens a two-item dialog.
 */
package com.fenlario.common.ui.photo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.fenlario.common.ui.widget.photoview.PhotoViewAttacher;
import com.valvanor.tiananyungu.Constants;
import com.valvanor.tiananyungu.R;

import timber.log.Timber;

public class PhotoBrowseFragment extends Fragment {
    private PopupWindow popupWindow;
    /**
     * The URLs are plain fields, not fragment arguments, so the fragment itself does not keep them
     * across recreation; the adapter sets them again in instantiateItem.
     */
    String thumbnailUrl;
    String originalUrl;
    private Context mContext;

    /**
     * 缩略图
     * 在未加载好的时候显示
     * @param thumbnailUrl
     */
    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * 原图的地址
     * @param originalUrl
     */
    public void setOriginalUrl(String originalUrl) {
        this.originalUrl = originalUrl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Holds the host activity, captured in onCreate, for the Glide requests and the dialog.
        mContext = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.item_pager_image, container, false);
        PhotoView mImageView = (PhotoView) rootView.findViewById(R.id.image_ppp);
        final ImageView tempImage = (ImageView) rootView.findViewById(R.id.temp_iv);
        final ProgressBar loadingBar = (ProgressBar) rootView.findViewById(R.id.loading);
        // The thumbnail is loaded only when there is an original. It is drawn in a separate
        // ImageView alongside the PhotoView and hidden once the full image load ends.
        if (null != originalUrl) {
            loadingBar.setVisibility(View.VISIBLE);
            tempImage.setVisibility(View.VISIBLE);
            //加载缩略图
            Glide.with(mContext)
                    .load(thumbnailUrl)//加载要处理的图片
                    .centerCrop()//设置图片的尺寸
                    .into(tempImage);

            //加载原图
            Glide.with(mContext)
                    .load(originalUrl)//加载要处理的图片
                    .centerInside()
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            loadingBar.setVisibility(View.GONE);
                            tempImage.setVisibility(View.GONE);
                            // Returning false leaves Glide's normal failure handling for the
                            // target in place; this listener only hides the placeholder views.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            loadingBar.setVisibility(View.GONE);
                            tempImage.setVisibility(View.GONE);
                            // Returning false lets Glide still place the drawable in mImageView;
                            // this listener only hides the progress bar and the thumbnail.
                            return false;
                        }
                    }).into(mImageView);//把图片设置给原始载体



            mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    Timber.i("imageView  onLongClick");

                    showSaveDialog();
                    // Returning true consumes the long press so no click follows it.
                    return true;
                }
            });
            // Both tap listeners close the gallery, so a single tap exits wherever it lands on the
            // page.
            mImageView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View arg0, float arg1, float arg2) {
                    getActivity().finish();
                }
            });
            mImageView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

                @Override
                public void onViewTap(View arg0, float arg1, float arg2) {
                    getActivity().finish();
                }
            });
        }
        return rootView;
    }

    void showSaveDialog() {

        // Item 0 is the save entry and item 1 is cancel; the dialog is dismissed after either
        // choice.
        new AlertDialog.Builder(mContext)
                .setAdapter(
                        new ArrayAdapter<>(mContext,
                                android.R.layout.simple_list_item_1, new String[]{"保存图片", "取消"}),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (which == 0) {
                                    String downloadDir = Constants.downloadDir;
                                }
                                dialog.dismiss();
                            }
                        }).create().show();

    }

    /**
     * 将图片插入系统媒体库并通知刷新
     *
     * @param path
     */
    void saveImage(String path) {
        try {
            // insertImage copies the file at path into MediaStore and returns the new image's URI
            // as a string, or null if the insert fails.
            String fileName = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), path, "", "");
            Uri uri = Uri.parse("file://" + Constants.downloadDir + fileName);
            // An ACTION_MEDIA_MOUNTED broadcast asks the system to rescan media at the given URI.
            Intent intent = new Intent(Intent.ACTION_MEDIA_MOUNTED, uri);
            mContext.sendBroadcast(intent);
        } catch (Exception ex) {
            // Any failure, including a missing file, is only printed, and the caller gets no
            // signal.
            ex.printStackTrace();
        }
    }
}
