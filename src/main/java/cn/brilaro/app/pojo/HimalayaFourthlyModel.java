/*
 * Nests a track list one level down: callers reach tracks through getAlbum().getTracks(), so they
 * must check album for null first.
 */
package cn.brilaro.app.pojo;

import java.io.Serializable;
import java.util.List;

/**
 * Himalaya answer of the fourth level: {"album":{"tracks":[...]}}.
 */
public class HimalayaFourthlyModel implements Serializable {
	private Album album;

	public Album getAlbum() {
		return album;
	}

	public void setAlbum(Album album) {
		this.album = album;
	}

	/**
	 * A static nested class, so an Album needs no enclosing HimalayaFourthlyModel instance to be
	 * created or serialized.
	 */
	public static class Album implements Serializable {
		private List<HimalayaFourthlyTracksInfo> tracks;

		public List<HimalayaFourthlyTracksInfo> getTracks() {
			return tracks;
		}

		public void setTracks(List<HimalayaFourthlyTracksInfo> tracks) {
			this.tracks = tracks;
		}
	}
}
