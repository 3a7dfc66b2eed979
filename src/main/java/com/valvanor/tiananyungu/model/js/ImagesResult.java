/*
 * JSResult carrying a list of image local ids.
 */
package com.valvanor.tiananyungu.model.js;

import java.util.List;

public class ImagesResult extends JSResult {

	public List<String> localIds;

	public ImagesResult(boolean status) {
		super(status);
	}

}
