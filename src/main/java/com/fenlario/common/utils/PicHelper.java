/*
 * Turns picture and attachment lists into full preview URLs and adapters, and opens a photo
 * browser or a downloaded attachment on tap. Pictures are split into index-aligned thumbnail and
 * original URL arrays for PictureAdapter. Attachments become an Attach group whose item taps start
 * an HttpFileLoader download. After the download, the completion listener opens the file named in
 * the progress bar's tag.
 */
package com.fenlario.common.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.AttachAdapter;
import com.fenlario.activity.commonadapter.PictureAdapter;
import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.ServerFile;
import com.fenlario.common.entity.SnsFileItem;
import com.fenlario.common.ui.photo.PhotoBrowseActivity;
import com.valvanor.tiananyungu.R;

import java.util.ArrayList;
import java.util.List;

public class PicHelper {
    private PicHelper() {}

    public static String[] toFullUrls(String path) {
        // An empty or null path yields an empty array. Otherwise each comma-separated part gets
        // the preview base prefix, so "a.jpg,b.jpg" gives two full URLs in the same order.
        if (TextUtils.isEmpty(path)) return new String[0];
        String[] urls = path.split(",");
        for (int i = 0; i < urls.length; i++) {
            urls[i] = Global.getEcFilePreviewUrl() + urls[i];
        }
        return urls;
    }

    public static void startPhotoBrowse(
            Context context, int position, String[] thumbnailUrls, String[] orginalUrls) {
        Intent intent = new Intent(context, PhotoBrowseActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("thumbnails", thumbnailUrls);
        intent.putExtra("originals", orginalUrls);
        context.startActivity(intent);
    }

    /**
     * 返回两个数组：缩略图地址和原图地址
     */
    public static <T> String[][] splitPictureUrls(List<T> pictures) {
        List<String> thumbnails = new ArrayList<String>();
        List<String> originals = new ArrayList<String>();

        // Both lists grow together, so index i names the same picture in each. A SnsFileItem with
        // an attached ServerFile contributes only the ServerFile paths, and one without
        // contributes its own paths. Items of any other type are skipped.
        for (T picture : pictures) {
            ServerFile serverFile = null;
            SnsFileItem snsItem = null;

            if (picture instanceof ServerFile) {
                serverFile = (ServerFile) picture;
            } else if (picture instanceof SnsFileItem) {
                snsItem = (SnsFileItem) picture;
                serverFile = snsItem.getSnsServerFile();
                if (serverFile != null) {
                    // 故意置null, 同一张图片，不重复添加
                    snsItem = null;
                }
            }

            if (serverFile != null || snsItem != null) {
                if (serverFile != null) {
                    thumbnails.add(Global.getEcFilePreviewUrl() + serverFile.getShortpath());
                    originals.add(Global.getEcFilePreviewUrl() + serverFile.getFilePath());
                } else if (snsItem != null) {
                    thumbnails.add(Global.getEcFilePreviewUrl() + snsItem.getShortPath());
                    originals.add(Global.getEcFilePreviewUrl() + snsItem.getFilePath());
                }
            }

        }

        return new String[][]{
                thumbnails.toArray(new String[0]),
                originals.toArray(new String[0])
        };
    }

    public static <T> void bindPictureGrid(Context context, GridView g, int picWidth, List<T> pictures) {
        final String[][] urls = splitPictureUrls(pictures);

        // Adapter positions match the arrays, so the tapped position indexes both arrays directly.
        g.setAdapter(new PictureAdapter(context, picWidth, urls[0]));
        g.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startPhotoBrowse(context, position, urls[0], urls[1]);
            }

        });
    }

    public static <T> Group<Attach> toAttachGroup(List<T> attachments) {
        Group<Attach> attachGroup = new Group<Attach>();

        // Resolves types the same way as splitPictureUrls. The icon comes from the file path, and
        // the display name comes from the original or item file name.
        for (T attachment : attachments) {
            ServerFile serverFile = null;
            SnsFileItem snsItem = null;

            if (attachment instanceof ServerFile) {
                serverFile = (ServerFile) attachment;
            } else if (attachment instanceof SnsFileItem) {
                snsItem = (SnsFileItem) attachment;
                serverFile = snsItem.getSnsServerFile();
                if (serverFile != null) {
                    // 故意置null, 同一个文件，不重复添加
                    snsItem = null;
                }
            }

            if (serverFile != null || snsItem != null) {
                if (serverFile != null) {
                    int resId = AttachHelper.getIconResId(serverFile.getFilePath());
                    attachGroup.add(new Attach(null, resId, serverFile.getOriginalFileName(), serverFile.getFilePath(),
                            null));
                } else if (snsItem != null) {
                    int resId = AttachHelper.getIconResId(snsItem.getFilePath());
                    attachGroup.add(new Attach(null, resId, snsItem.getFileName(), snsItem.getFilePath(), null));
                }
            }
        }
        return attachGroup;
    }

    public static <T> void bindAttachList(final Context context, ListView l, final HttpFileLoader fileLoader, List<T> attachments) {
        final Group<Attach> group = toAttachGroup(attachments);
        AttachAdapter adapter = new AttachAdapter(context);
        l.setAdapter(adapter);
        adapter.setGroup(group);

        l.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProgressBar p = (ProgressBar) view.findViewById(R.id.progressbar_attach);
                // Showing the bar before openAttach makes its progress visible while the download
                // runs.
                p.setVisibility(View.VISIBLE);
                openAttach(context, group.get(position), p, fileLoader);
            }
        });

        if (fileLoader != null) {
            // Replaces any completion listener already set on this loader. The tag holds whatever
            // string finishLoad stored, and that path is opened with the application context.
            fileLoader.setOnLoadCompleteListener(new FileLoader.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(ProgressBar currentProgressBar) {
                    Object installPath = currentProgressBar.getTag();

                    AttachHelper.openFile(context.getApplicationContext(), (String) installPath);
                }
            });
        }
    }

    private static void openAttach(Context context, Attach attach, ProgressBar p, HttpFileLoader fileLoader) {
        Object tag = p.getTag();
        // A null tag means there is no result yet. A bar above 0 is taken as a download in
        // progress, so a second tap does not start another. Once finishLoad has set the tag, a tap
        // opens the stored path directly.
        if (tag == null) { // not downloaded yet
            if (p.getProgress() == 0 && fileLoader != null) {
                fileLoader.load(Global.getEcFilePreviewUrl() + attach.attachUrl, p);
            }
        } else {
            AttachHelper.openFile(context, (String) tag);
        }
    }

}
