/*
 * Media image record extending a library ImageInfo with id, path, bucket and date strings, plus a
 * camera flag and a position. The content URI is derived from the id.
 */
package com.valvanor.tiananyungu.model;

import android.net.Uri;

public class ImageInfo extends com.fenlario.common.entity.ImageInfo {

    public String id;
    public String path;
    public String name;
    public String title;
    public String size;
    public String bucketName;
    public String bucketId;
    public String picasaId;
    public String dateModified;
    public String dateAdded;
    public String thumbnailPath;

    public boolean isCamera = false;
    /**
     * -1 means no position has been assigned; the constructors do not change it.
     */
    public int position = -1;

    public ImageInfo() {
    }

    /**
     * Sets only the ten given fields. thumbnailPath stays null, isCamera stays false and position
     * stays -1. The parameter dataAdded is stored in dateAdded.
     */
    public ImageInfo(String id, String path, String name, String title, String size, String bucketName, String bucketId, String picasaId, String dateModified, String dataAdded) {
        this.id = id;
        this.path = path;
        this.name = name;
        this.title = title;
        this.size = size;
        this.bucketName = bucketName;
        this.bucketId = bucketId;
        this.picasaId = picasaId;
        this.dateModified = dateModified;
        this.dateAdded = dataAdded;
    }


    /**
     * Appends id as the last path segment of the external images media URI, so id "42" yields that
     * base followed by /42.
     */
    @Override
    public Uri getUri() {
        Uri baseUri = Uri.parse("content://media/external/images/media");
        return Uri.withAppendedPath(baseUri, id);
    }
}
