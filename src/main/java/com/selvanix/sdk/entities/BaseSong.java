/*
 * Data object for one song. Every field has a getter, but only ids, names, singers and logo have
 * setters, so listen file, lyrics, disc and track values come only from the filled answer.
 * Identity is the song id alone, so lists and hash sets treat two copies of a song as one.
 */
package com.selvanix.sdk.entities;

import java.io.Serializable;

/**
 * A song of the music library as the server describes it. Gson fills the fields from the answer's
 * snake_case keys (song_id, song_name, album_id, album_name, artist_id, artist_name, singers, logo,
 * listen_file, lyric_file, lyric_text, lyric_trc, cd_serial, track).
 */
public class BaseSong implements Serializable {
	private long songId;
	private String songName;
	private long albumId;
	private String albumName;
	private long artistId;
	private String artistName;
	private String singers;
	private String logo;
	private String listenFile;
	private String lyricFile;
	private String lyricText;
	private String lyricTrc;
	/**
	 * Both stay 0 when the answer has no cd_serial or track.
	 */
	private int cdSerial;
	private int track;

	public long getSongId() {
		return songId;
	}

	public void setSongId(Long songId) {
		this.songId = songId;
	}

	public String getSongName() {
		return songName;
	}

	public void setSongName(String songName) {
		this.songName = songName;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public long getArtistId() {
		return artistId;
	}

	public void setArtistId(Long artistId) {
		this.artistId = artistId;
	}

	public String getArtistName() {
		return artistName;
	}

	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}

	public String getSingers() {
		return singers;
	}

	public void setSingers(String singers) {
		this.singers = singers;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/** The song's cover: its logo. */
	public String getImageUrl() {
		// Returns the logo as is, without the width parameter that OnlineAlbum, OnlineArtist and
		// OnlineCollect add.
		return logo;
	}

	public String getListenFile() {
		return listenFile;
	}

	public String getLyricFile() {
		return lyricFile;
	}

	public String getLyricText() {
		return lyricText;
	}

	public String getLyricTrc() {
		return lyricTrc;
	}

	public int getCdSerial() {
		return cdSerial;
	}

	public int getTrack() {
		return track;
	}

	/** Songs are the same when their ids are. */
	@Override
	public boolean equals(Object o) {
		// instanceof also accepts subclasses, so a subclass copy with the same id is equal;
		// ListSongSource.removeSong finds its song through this.
		return o instanceof BaseSong && ((BaseSong) o).songId == songId;
	}

	@Override
	public int hashCode() {
		// Folds the high 32 bits into the low ones, as Long.hashCode does; id 5 gives 5, and equal
		// ids always give equal hashes.
		return (int) (songId ^ (songId >>> 32));
	}
}
