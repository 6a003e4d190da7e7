/*
 * Holds the result of an album listing: an int status code, a total kept as text, and a list of
 * entries of the inner class infos. Each entry carries all of its fields as strings. The getters
 * and setters store and return the same references, so a caller that changes the returned list
 * changes this object's list.
 */
package cn.brilaro.app.pojo;

import java.util.List;

public class AlbumInfo {

	private int code;
	/**
	 * The total is a String, so a caller that needs a number must parse it and handle text that is
	 * not numeric.
	 */
	private String total;
	/**
	 * The list is null until setInfos is called; each element is an instance of the inner class
	 * infos.
	 */
	private List<infos> infos;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public List<infos> getInfos() {
		return infos;
	}

	public void setInfos(List<infos> infos) {
		this.infos = infos;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	/**
	 * infos is a non-static inner class, so every instance is bound to an enclosing AlbumInfo, and
	 * creating one directly needs an outer instance (outer.new infos()). Every field is a String,
	 * including id, size, count, duration and the is_ flags, so numbers and flags are stored
	 * exactly as given and must be converted by whoever reads them.
	 */
	public class infos {
		private String coverimg;
		private String book_publish;
		private String file_name;
		private String book_isbn;
		private String id;
		private String create_time;
		private String size;
		private String user_id;
		private String count;
		private String is_open;
		private String status;
		private String is_book;
		private String url;
		private String upload_id;
		private String ref_card_id;
		private String duration;
		private String book_name;
		private String name;
		private String record_id;

		public String getCoverimg() {
			return coverimg;
		}

		public void setCoverimg(String coverimg) {
			this.coverimg = coverimg;
		}

		public String getBook_publish() {
			return book_publish;
		}

		public void setBook_publish(String book_publish) {
			this.book_publish = book_publish;
		}

		public String getFile_name() {
			return file_name;
		}

		public void setFile_name(String file_name) {
			this.file_name = file_name;
		}

		public String getBook_isbn() {
			return book_isbn;
		}

		public void setBook_isbn(String book_isbn) {
			this.book_isbn = book_isbn;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getCreate_time() {
			return create_time;
		}

		public void setCreate_time(String create_time) {
			this.create_time = create_time;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}

		public String getCount() {
			return count;
		}

		public void setCount(String count) {
			this.count = count;
		}

		public String getIs_open() {
			return is_open;
		}

		public void setIs_open(String is_open) {
			this.is_open = is_open;
		}

		public String getStatus() {
			return status;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public String getIs_book() {
			return is_book;
		}

		public void setIs_book(String is_book) {
			this.is_book = is_book;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public String getUpload_id() {
			return upload_id;
		}

		public void setUpload_id(String upload_id) {
			this.upload_id = upload_id;
		}

		public String getRef_card_id() {
			return ref_card_id;
		}

		public void setRef_card_id(String ref_card_id) {
			this.ref_card_id = ref_card_id;
		}

		public String getDuration() {
			return duration;
		}

		public void setDuration(String duration) {
			this.duration = duration;
		}

		public String getBook_name() {
			return book_name;
		}

		public void setBook_name(String book_name) {
			this.book_name = book_name;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getRecord_id() {
			return record_id;
		}

		public void setRecord_id(String record_id) {
			this.record_id = record_id;
		}
	}
}
