package com.fenlario.model.pic;

import java.io.Serializable;

/**
 * 上传图片类型
 * 
 */
public enum UpPicType implements Serializable
{
	/** 活动 */
	huodong,
	/** 话题 */
	topic,
	/** 分享 */
	share,
	/** 任务 */
	task,
	/** 文档 */
	article,
	/** 发布用话题订阅 */
	subscribe,
	/** 接待人员 */
	reception, 
	/** 宿舍管理 */
	dorm, 
	/** 请假管理 */
	leave, 
	/** 会议管理 */
	metting, 
	/**  其它*/
	other,
	
	/** 添加文件*/
	ecuploadfile
}
