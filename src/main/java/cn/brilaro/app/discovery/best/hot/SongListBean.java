/*
 * A holder with getters only, filled by field-name mapping from JSON. The play count is kept as a
 * string, so any numeric use has to parse it first.
 */
package cn.brilaro.app.discovery.best.hot;

import java.util.List;

/**
 * A page of the hot ranking: its song lists, each with cover, title, play count and the m3u
 * address that plays it.
 */
public class SongListBean {

	private int code;
	private List<Infos> infos;

	public int getCode() {
		return code;
	}

	public List<Infos> getInfos() {
		return infos;
	}

	public static class Infos {
		private String id;
		private String title;
		private String img;
		private String plays;
		private String m3u_url;

		public String getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getImg() {
			return img;
		}

		public String getPlays() {
			return plays;
		}

		public String getM3u_url() {
			return m3u_url;
		}
	}
}
