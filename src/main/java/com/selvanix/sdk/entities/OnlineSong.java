/*
 * Represents a song from the online library on top of BaseSong. Most members just call the
 * BaseSong version unchanged. The two that add work are getListenFile, which decrypts the stored
 * listen address, and getImageUrl(int), which derives a sized image address.
 */
package com.selvanix.sdk.entities;

import com.selvanix.sdk.utils.Encryptor;
import com.selvanix.sdk.utils.ImageUtil;

public class OnlineSong extends BaseSong {

	public enum Quality {
		L, M;
	}

	@Override
	public long getAlbumId() {
		return super.getAlbumId();
	}

	@Override
	public String getAlbumName() {
		return super.getAlbumName();
	}

	@Override
	public long getArtistId() {
		return super.getArtistId();
	}

	@Override
	public String getArtistName() {
		return super.getArtistName();
	}

	@Override
	public int getCdSerial() {
		return super.getCdSerial();
	}

	/**
	 * Passes the address from getImageUrl() and the requested width to ImageUtil.transferImgUrl
	 * and returns its result.
	 */
	public String getImageUrl(int w) {
		return ImageUtil.transferImgUrl(getImageUrl(), w);
	}

	@Override
	public String getListenFile() {
		// The stored value is passed through Encryptor.decryptUrl on every read, so callers of
		// this getter get the decrypted form while BaseSong keeps the stored form.
		String url = super.getListenFile();
		return Encryptor.decryptUrl(url);
	}

	@Override
	public String getLogo() {
		return super.getLogo();
	}

	@Override
	public String getLyricFile() {
		return super.getLyricFile();
	}

	@Override
	public String getLyricText() {
		return super.getLyricText();
	}

	@Override
	public String getLyricTrc() {
		return super.getLyricTrc();
	}

	@Override
	public String getSingers() {
		return super.getSingers();
	}

	@Override
	public long getSongId() {
		return super.getSongId();
	}

	@Override
	public String getSongName() {
		return super.getSongName();
	}

	@Override
	public int getTrack() {
		return super.getTrack();
	}

	/**
	 * The setters take boxed Long ids, as BaseSong declares them, and pass them through unchanged.
	 */
	@Override
	public void setAlbumId(Long albumId) {
		super.setAlbumId(albumId);
	}

	@Override
	public void setAlbumName(String albumName) {
		super.setAlbumName(albumName);
	}

	@Override
	public void setArtistId(Long artistId) {
		super.setArtistId(artistId);
	}

	@Override
	public void setArtistName(String artistName) {
		super.setArtistName(artistName);
	}

	@Override
	public void setLogo(String logo) {
		super.setLogo(logo);
	}

	@Override
	public void setSingers(String singers) {
		super.setSingers(singers);
	}

	@Override
	public void setSongId(Long songId) {
		super.setSongId(songId);
	}

	@Override
	public void setSongName(String songName) {
		super.setSongName(songName);
	}
}
