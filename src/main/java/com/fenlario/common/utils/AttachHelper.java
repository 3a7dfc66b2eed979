/*
 * Turns the server's parallel comma-separated path and name lists into Attach entries with icons
 * picked by extension. It also opens a saved file with an app for its MIME type. Both rely on
 * extension(), the lower-cased text after the last dot.
 */
package com.fenlario.common.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.fenlario.common.entity.Attach;
import com.fenlario.common.entity.Group;
import com.valvanor.tiananyungu.R;

import java.io.File;
import java.util.Locale;

/**
 * Attachments of topics, documents and requisitions: the server sends their paths and names as
 * two comma-separated lists that line up by index.
 */
public class AttachHelper {

    /**
     * One Attach per path, labelled with the name at the same index (the path's file name when the
     * names run short). Empty entries are skipped.
     */
    public static Group<Attach> buildAttachGroup(String paths, String names) {
        Group<Attach> group = new Group<>();
        if (TextUtils.isEmpty(paths)) {
            return group;
        }
        String[] pathArr = paths.split(",");
        // Null names count as an empty list, so every entry takes its file name.
        String[] nameArr = names == null ? new String[0] : names.split(",");
        for (int i = 0; i < pathArr.length; i++) {
            String path = pathArr[i].trim();
            if (path.length() == 0) {
                continue;
            }
            // Names pair by raw index, counted before empty paths are skipped: paths
            // "a.doc,,b.pdf" with names "A,B" give b.pdf its file name, since index 2 has no name.
            String name = i < nameArr.length && nameArr[i].trim().length() > 0 ? nameArr[i].trim()
                    : FileUtil.getFileName(path);
            group.add(new Attach(null, getIconResId(path), name, path, null));
        }
        return group;
    }

    /** The icon for a file, chosen by its extension. */
    public static int getIconResId(String path) {
        String ext = extension(path);
        // No dot or a null path gives an empty extension, which takes the generic file icon.
        switch (ext) {
            case "doc":
            case "docx":
            case "txt":
                return R.drawable.office_attach_doc;
            case "xls":
            case "xlsx":
                return R.drawable.office_attach_xls;
            case "ppt":
            case "pptx":
                return R.drawable.office_attach_ppt;
            case "pdf":
                return R.drawable.office_attach_pdf;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.office_attach_image;
            default:
                return R.drawable.office_attach_file;
        }
    }

    /** Opens a downloaded file in an app that shows its type; tells the user when none can. */
    public static void openFile(Context context, String savePath) {
        // A missing or unset file shows a message instead of trying to open anything.
        if (TextUtils.isEmpty(savePath) || !new File(savePath).exists()) {
            CustomToast.showResource(context, R.string.office_file_not_found);
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension(savePath));
        try {
            context.startActivity(FileUtil.getOpenFileIntent(context, new File(savePath),
                    type == null ? "*/*" : type));
        } catch (ActivityNotFoundException | IllegalArgumentException e) {
            CustomToast.showResource(context, R.string.office_no_app_for_file);
        }
    }

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // Only the last dot counts: "report.final.PDF" gives "pdf".
        return dot < 0 ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }
}
