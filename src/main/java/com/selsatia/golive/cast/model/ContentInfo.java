/*
 * Immutable holder for three string identifiers (content id, program id and content type), set
 * once in the constructor and exposed only through getters.
 */
package com.selsatia.golive.cast.model;

public class ContentInfo {
	
	private String contentId;
	private String programId;
	private String contentType;
	
	public ContentInfo(String contentId, String programId, String contentType) {
		this.contentId = contentId;
		this.programId = programId;
		this.contentType = contentType;
	}
	
	public String getContentId() {
		return contentId;
	}
	
	public String getProgramId() {
		return programId;
	}
	
	public String getContentType() {
		return contentType;
	}
	
}
