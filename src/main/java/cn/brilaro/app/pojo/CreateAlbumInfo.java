/*
 * Holds the reply to creating an album: an int status code and the new album's id as a string.
 */
package cn.brilaro.app.pojo;

public class CreateAlbumInfo {

	private int code;
	private String album_id;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(String album_id) {
		this.album_id = album_id;
	}

}
