/*
 * Share content sent by the page. The title and desc arrive URL-encoded and are read through
 * decode.
 */
package com.valvanor.tiananyungu.model.js;

import com.valvanor.tiananyungu.model.BaseModel;

import java.net.URLDecoder;

/**
 * 页面传入的分享内容
 */
public class ShareToModel extends BaseModel {
	public String type;
	public String link;
	public String title;
	public String desc;
	public String imgUrl;

	/**
	 * 页面对标题和描述做了 URL 编码；解不开时原样返回
	 */
	public String decode(String text) {
		if (text == null) {
			return "";
		}
		try {
			// For example, a+b%20c becomes "a b c": a + also turns into a space.
			return URLDecoder.decode(text, "UTF-8");
		} catch (Exception e) {
			return text;
		}
	}
}
