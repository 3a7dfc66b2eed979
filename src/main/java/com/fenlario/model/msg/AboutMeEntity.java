/*
 * Models one entry in a message feed: the sender's name and photo, the time, the content, the
 * reply it answers and several type codes. Gson fills it from JSON, and two fields take their
 * values from JSON keys named after tasks rather than after the fields themselves. Every value,
 * including the numeric codes, is a String, and the accessors only store and return them.
 */
package com.fenlario.model.msg;

import com.google.gson.annotations.SerializedName;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

/***
 * 和我相关Model
 * 
 */
public class AboutMeEntity implements SnsType, Serializable{
	private static final long serialVersionUID = 1L;
	/** 父评论Id 不为空表示回复*/
	private String parentid;
	/** 话题id */
	private String discussionid;
	/** 类型：2(回复)，1（赞） 话题类型（3分享，2活动，1任务） */
	private String topictypeid;
	/** 内容 */
	@SerializedName("taskTitle")
	private String content;
	/***消息类型(1:点赞2评论3回复)*/
	private String messageType;
	/** 消息类型 */
	private String message;
	/** 回复内容 */
	private String parentreply;
	/** 时间 */
	private String updateTime;
	/** 昵称 */
	private String sponsorName;
	/**发起人头像*/
	private String sponsorphotoUrl;
	/**
	 * Gson reads and writes this field under the JSON key taskId, and content above maps to
	 * taskTitle in the same way. Renaming either Java field leaves the JSON mapping as it is,
	 * while changing an annotation value changes which key is read.
	 */
	@SerializedName("taskId")
	private String  topicId;
	
	public String getParentid() {
		return parentid;
	}
	public void setParentid(String parentid) {
		this.parentid = parentid;
	}
	public String getDiscussionid() {
		return discussionid;
	}
	public void setDiscussionid(String discussionid) {
		this.discussionid = discussionid;
	}
	public String getTopictypeid() {
		return topictypeid;
	}
	public void setTopictypeid(String topictypeid) {
		this.topictypeid = topictypeid;
	}
	public String getSponsorName() {
		return sponsorName;
	}
	public void setSponsorName(String sponsorName) {
		this.sponsorName = sponsorName;
	}
	public String getSponsorphotoUrl() {
		return sponsorphotoUrl;
	}
	public void setSponsorphotoUrl(String sponsorphotoUrl) {
		this.sponsorphotoUrl = sponsorphotoUrl;
	}
	public String getTopicId() {
		return topicId;
	}
	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * The type codes are held as text, so callers must compare against strings such as "1", not
	 * the int 1.
	 */
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getParentreply() {
		return parentreply;
	}
	public void setParentreply(String parentreply) {
		this.parentreply = parentreply;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
