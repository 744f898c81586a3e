/*
 * Serializable glossary entry with an id, term, definition, translation, pronunciation, and audio,
 * video, image and URL references, all strings that are null until set. Some accessor names differ
 * from their fields: getGlossary_id reads glossaryId, getDefination reads definition and
 * getPronouncition reads pronunciation.
 */
package com.rentalio.database.datamodels;

import java.io.Serializable;

public class GlossaryVO implements Serializable {

	private String glossaryId;
	private String term;
	private String definition;
	private String translation;
	private String pronunciation;
	private String audio;
	private String video;
	private String image;
	private String url;

	public GlossaryVO(){

	}

	public String getGlossary_id() {
		return glossaryId;
	}

	public void setGlossary_id(String _glossary_id) {
		this.glossaryId = _glossary_id;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String _term) {
		this.term = _term;
	}

	public String getDefination() {
		return definition;
	}

	public void setDefination(String _definition) {
		this.definition = _definition;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String _translation) {
		this.translation = _translation;
	}

	public String getPronouncition() {
		return pronunciation;
	}

	public void setPronouncition(String _pronounciation) {
		this.pronunciation = _pronounciation;
	}

	public String getAudio() {
		return audio;
	}

	public void setAudio(String _audio) {
		this.audio = _audio;
	}

	public String getVideo() {
		return video;
	}

	public void setVideo(String _video) {
		this.video = _video;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String _image) {
		this.image = _image;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String _url) {
		this.url = _url;
	}





}
