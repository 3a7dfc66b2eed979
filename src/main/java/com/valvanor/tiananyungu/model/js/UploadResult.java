/*
 * JSResult for an upload: storage paths, postfix and image dimensions.
 */
package com.valvanor.tiananyungu.model.js;

public class UploadResult extends JSResult {
	public String storagePath;
	public String postfix;
	public String scaleImageStoragePath;
	public int imageHight;
	public int imageWidth;

	public UploadResult(boolean status) {
		super(status);
	}

}
