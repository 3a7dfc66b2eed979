/*
 * Wraps a document-library response: a Group of Library entries and a LibraryPageResult, both
 * filled by deserialization and exposed through getters and setters.
 */
package com.fenlario.model.topic;

import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsType;

import java.io.Serializable;

public class LibraryResult  implements SnsType,Serializable {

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
