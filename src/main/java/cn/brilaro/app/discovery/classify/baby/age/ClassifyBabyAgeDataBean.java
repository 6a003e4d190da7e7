/*
 * Only the infos list lives here. The code and total are in the separate Basic class, so reading
 * them means mapping the same JSON into Basic as well. total is kept as a string.
 */
package cn.brilaro.app.discovery.classify.baby.age;

import java.util.List;

/**
 * A page of song lists for one baby age: the lists (cover and title) and, in {@link Basic}, the
 * reply's own fields read from the same JSON.
 */
public class ClassifyBabyAgeDataBean {

	private List<Infos> infos;

	public List<Infos> getInfos() {
		return infos;
	}

	public static class Basic {
		private int code;
		private String total;

		public int getCode() {
			return code;
		}

		public String getTotal() {
			return total;
		}
	}

	public static class Infos {
		private String id;
		private String title;
		private String img;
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

		public String getM3u_url() {
			return m3u_url;
		}
	}
}
