/*
 * Carries the tag values TagWriter reads straight from the package-private fields. A null or empty
 * text, or a null or empty picture, leaves that frame out, and cdSerial and track are written as
 * decimal text.
 */
package com.selvanix.audio.mp3tag;

/**
 * The tags to write into an MP3 file: texts, disc and track numbers, and a cover picture with its
 * MIME type.
 */
public class TagBean {
	String title;
	String singers;
	String album;
	String albumArtist;
	Integer cdSerial;
	Integer track;
	byte[] apic;
	String apicType;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSingers(String singers) {
		this.singers = singers;
	}

	public void setAlbum(String album) {
		this.album = album;
	}

	public void setAlbumArtist(String albumArtist) {
		this.albumArtist = albumArtist;
	}

	public void setCdSerial(Integer cdSerial) {
		this.cdSerial = cdSerial;
	}

	public void setTrack(Integer track) {
		this.track = track;
	}

	public void setApic(byte[] apic, String apicType) {
		this.apic = apic;
		this.apicType = apicType;
	}
}
