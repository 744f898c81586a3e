/*
 * Serializable overlay entry linking a paragraph id and its text to an audio reference with clip
 * begin and end values. Every field is a string stored without parsing or checks, and each stays
 * null until it is set.
 */
package com.rentalio.database.datamodels;

import java.io.Serializable;

public class ChapterOverlay implements Serializable {

	private String parId;
	private String text;
	private String audio;
	private String clipBegin;
	private String clipEnd;
	
	 public ChapterOverlay(){
		 
	 }
	
	public String getParId() {
		return parId;
	}
	public void setParId(String parId) {
		this.parId = parId;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getAudio() {
		return audio;
	}
	public void setAudio(String audio) {
		this.audio = audio;
	}
	public String getClipBegin() {
		return clipBegin;
	}
	public void setClipBegin(String clipBegin) {
		this.clipBegin = clipBegin;
	}
	public String getClipEnd() {
		return clipEnd;
	}
	public void setClipEnd(String clipEnd) {
		this.clipEnd = clipEnd;
	}
	
	
	
}
