/*
 * Serializable holder of a file type, a file path and two nullable Boolean flags for preview and
 * download.
 */
package com.valvanor.tiananyungu.model;

import java.io.Serializable;

public class EmailStrModel extends BaseModel implements Serializable {
    public String fileType;
    public String filePath;
    public Boolean isPreview;
    public Boolean isDownload;
}
