/*
 * Describes one first-level directory: its id, title, total count, user and company ids, its
 * second-level entries, a new-upload list and a separate sancount value, all with plain accessors.
 */
package com.fenlario.model.library;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 一级目录
 */
public class Library1 implements Serializable{
	
	private static final long serialVersionUID = 1413662336814594333L;

	/** 一级id */
	private int id;
	
	/** 目录名称 */
	private String oneTitle;
	
	/** 二级目录 */
	private List<LisbrarySecond> librarySecond = new ArrayList<LisbrarySecond>();
	
	/** 总数 */
	private int count;
	
	private int userId;
	
	/** 用户企业id */
	private int   sCid;
	
	/** 新上传 */
	private List<LisbrarySecond> newUploadList = new ArrayList<LisbrarySecond>();
	
	/**
	 * Nothing in this class keeps sancount and count in step. Each changes only through its own
	 * setter.
	 */
	private int sancount;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getOneTitle() {
		return oneTitle;
	}

	public void setOneTitle(String oneTitle) {
		this.oneTitle = oneTitle;
	}

	/**
	 * Both list fields start as empty ArrayLists, so this getter and getNewUploadList return a
	 * non-null list until a setter is passed null.
	 */
	public List<LisbrarySecond> getLibrarySecond() {
		return librarySecond;
	}

	/**
	 * This replaces the list reference outright. Passing null drops the empty default, and code
	 * that iterates the getter's result would then throw.
	 */
	public void setLibrarySecond(List<LisbrarySecond> librarySecond) {
		this.librarySecond = librarySecond;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * The accessor names keep the field's lowercase s, so they are getsCid and setsCid rather than
	 * getSCid.
	 */
	public int getsCid() {
		return sCid;
	}

	public void setsCid(int sCid) {
		this.sCid = sCid;
	}

	public List<LisbrarySecond> getNewUploadList() {
		return newUploadList;
	}

	public void setNewUploadList(List<LisbrarySecond> newUploadList) {
		this.newUploadList = newUploadList;
	}

	public int getSancount() {
		return sancount;
	}

	public void setSancount(int sancount) {
		this.sancount = sancount;
	}

	
	
}
