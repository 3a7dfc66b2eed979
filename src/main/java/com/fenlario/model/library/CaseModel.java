/*
 * Bundles five lists for one result: libraries, FAQ entries, library details, second-level counts
 * and third-party details. Each setter stores the list reference it is given and each getter
 * returns that same reference, so nothing is copied. Every list is null until it is set.
 */
package com.fenlario.model.library;

import com.fenlario.model.topic.ThirdlyParticulars;

import java.io.Serializable;
import java.util.List;

/**
 * 实例model类
 */
public class CaseModel implements Serializable{
	
	/**
	 * The fixed serial version keeps serialized instances readable after compatible changes to the
	 * class. Serialization also needs every list element type to be Serializable.
	 */
	private static final long serialVersionUID = 8271732548919291390L;

	/** 知识库列表 */
	private List<Library1> libraryList;
	
	/** 行业共享 */
	private List<Know> faqList;
	
	/** 库列表 */
	private List<LibraryDetail> particularsList;
	
	/**
	 * Like the other lists, this one starts null, so callers must check it before iterating.
	 */
	private List<LibraryCount> librarySecondList;
	
	/** 第三方 */
	private List<ThirdlyParticulars> thirdlyParticularsList;
	
	public List<Library1> getLibraryList() {
		return libraryList;
	}
	public void setLibraryList(List<Library1> libraryList) {
		this.libraryList = libraryList;
	}
	public List<Know> getFaqList() {
		return faqList;
	}
	public void setFaqList(List<Know> faqList) {
		this.faqList = faqList;
	}
	public List<LibraryDetail> getParticularsList() {
		return particularsList;
	}
	public void setParticularsList(List<LibraryDetail> particularsList) {
		this.particularsList = particularsList;
	}
	public List<LibraryCount> getLibrarySecondList() {
		return librarySecondList;
	}
	public void setLibrarySecondList(List<LibraryCount> librarySecondList) {
		this.librarySecondList = librarySecondList;
	}
	public List<ThirdlyParticulars> getThirdlyParticularsList() {
		return thirdlyParticularsList;
	}
	public void setThirdlyParticularsList(
			List<ThirdlyParticulars> thirdlyParticularsList) {
		this.thirdlyParticularsList = thirdlyParticularsList;
	}
	
	
}
