/*
 * Describes one second-level directory: its id and title, a document count, the id of its
 * first-level parent, a total quantity and a list of recent uploads.
 */
package com.fenlario.model.library;

import java.io.Serializable;
import java.util.List;

/**
 * 二级列表
 */
public class LisbrarySecond implements Serializable {
	private static final long serialVersionUID = -6455347892147531224L;

	/** 二级id */
	private int id;

	/** 二级名称 */
	private String twoTitle;

	/** 文档数 */
	private int count;
	/** 一级id */
	private int fId;
	/** 总量数 */
	private int quantity;
	
	/** 最新上传列表 */
	private List<Object> particularsList;
	

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTwoTitle() {
		return twoTitle;
	}

	public void setTwoTitle(String twoTitle) {
		this.twoTitle = twoTitle;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/**
	 * The accessor names keep the field's lowercase f, so they are getfId and setfId.
	 */
	public int getfId() {
		return fId;
	}

	public void setfId(int fId) {
		this.fId = fId;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	/**
	 * The list is typed as Object, so callers must cast each element themselves. It starts null,
	 * unlike the lists Library1 creates up front, so check it before iterating.
	 */
	public List<Object> getParticularsList() {
		return particularsList;
	}

	public void setParticularsList(List<Object> particularsList) {
		this.particularsList = particularsList;
	}

	
}
