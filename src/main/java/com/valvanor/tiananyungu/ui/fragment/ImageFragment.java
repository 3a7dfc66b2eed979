/*
 * One viewer page, built in code without a layout. create stores the URL in the fragment
 * arguments, and onCreateView reads it back, so the URL survives the fragment being recreated. The
 * page loads the URL with Glide, finishes the host on a tap and runs save on a long press. save
 * downloads the file on the app's thread pool, then returns to the main thread to pass it to the
 * host ImagesActivity.
 */
package com.valvanor.tiananyungu.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.valvanor.tiananyungu.CCApplicationDelegate;
import com.valvanor.tiananyungu.R;
import com.valvanor.tiananyungu.ui.image.ImagesActivity;

import java.io.File;

import timber.log.Timber;

/**
 * One page of the image viewer: the picture at a URL, fitted to the screen. A tap closes the
 * viewer; a long press saves the picture through ImagesActivity.saveImage.
 */
public class ImageFragment extends Fragment {

    private static final String ARG_URL = "url";

    /**
     * Use this instead of the constructor: arguments are restored by the system when it recreates
     * the fragment, and plain fields would not be.
     */
    public static ImageFragment create(String url) {
        ImageFragment fragment = new ImageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Missing arguments or key give a null url; the page then shows the default image, and
        // save returns at once.
        final String url = getArguments() == null ? null : getArguments().getString(ARG_URL);
        ImageView imageView = new ImageView(inflater.getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(this).load(url)
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentActivity activity = getActivity();
                // getActivity is null once the fragment is detached, so a late tap does nothing
                // instead of crashing.
                if (activity != null) {
                    activity.finish();
                }
            }
        });
        imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                save(url);
                // Returning true consumes the long press, so the click listener does not also fire
                // and close the viewer.
                return true;
            }
        });
        return imageView;
    }

    /**
     * The picture comes from Glide's cache (or the network) off the main thread and is handed to
     * the viewer, named after the last part of its URL.
     */
    private void save(final String url) {
        // Saving only works when the host is ImagesActivity; anywhere else the long press is
        // consumed and nothing happens.
        if (TextUtils.isEmpty(url) || !(getActivity() instanceof ImagesActivity)) {
            return;
        }
        final ImagesActivity activity = (ImagesActivity) getActivity();
        CCApplicationDelegate.mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // submit().get() blocks until the file is ready, which is why this runs on the
                    // thread pool; any failure, such as network error or interruption, is only
                    // logged.
                    final File file = Glide.with(activity).downloadOnly().load(url).submit().get();
                    // Everything after the last '/': "pics/a.jpg" gives "a.jpg"; with no '/'
                    // lastIndexOf is -1 and the whole URL is used.
                    final String name = url.substring(url.lastIndexOf('/') + 1);
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.saveImage(file, name);
                        }
                    });
                } catch (Exception e) {
                    Timber.e(e, "save image");
                }
            }
        });
    }
}
