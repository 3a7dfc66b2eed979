/*
 * Holds one headline item: ids, times, title, picture, jump URL, an int top flag and two untyped
 * fields.
 */
package com.valvanor.tiananyungu.model;

public class HeaderEntity extends BaseModel{

	public String createTime; // 创建时间
	public String id; // 资讯id
	public String lashUpdateTime; // 最后更新时间
	public String title; // 标题
	public String titlePicture; // 标题图片
    public String jumpUrl;
    public int isTop;
    public Object urlMobile;
    public Object bannerType;
}
