/*
 * A serializable record of one artist: an int id, a name and a sort-letters string, each read and
 * written only through its plain getter and setter.
 */
package cn.brilaro.app.sort.listview;

import java.io.Serializable;

public class ArtistSortModel implements Serializable {
	private int artistId;
	private String name;
	private String sortLetters;

	public int getArtistId() {
		return artistId;
	}

	public void setArtistId(int artistId) {
		this.artistId = artistId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

}
