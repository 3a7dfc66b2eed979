/*
 * Holds a group of library entries and a page result side by side. The accessors store and return
 * the references unchanged, and both fields are null until set.
 */
package com.fenlario.model.library;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class LibraryResult implements SnsType, Serializable {

	private static final long serialVersionUID = 1L;

	private Group<Library> docLibraryList;

	private LibraryPageResult docLibraryPage;

	public Group<Library> getDocLibraryList() {
		return docLibraryList;
	}

	public void setDocLibraryList(Group<Library> docLibraryList) {
		this.docLibraryList = docLibraryList;
	}

	public LibraryPageResult getDocLibraryPage() {
		return docLibraryPage;
	}

	public void setDocLibraryPage(LibraryPageResult docLibraryPage) {
		this.docLibraryPage = docLibraryPage;
	}

}
