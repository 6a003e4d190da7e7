/*
 * Plain data holder for one book row filled in by the network handler. Search results set name,
 * isbn, publisher, content, cover and total. Recommended-book results set id, name, cover, content
 * type, content, total and paging. Fields left unset stay null, or 0 for the two page counters.
 */
package cn.brilaro.app.makecard;

/**
 * 图书信息
 */
public class BookInfo {

	/**
	 * Read and written through getId/setId, not through accessors named after the field.
	 */
	private String bookId;
	private String book_name;           // 图书名称
	private String book_isbn;           // 图书编号
	private String book_publish;        // 图书出版社
	private String content;             // 图书内容
	private String img;                 // 图书封面

	private String url;
	private String action;
	private String copyright;
	private String add_time;
	private String member_id;
	private String status;

	/**
	 * Copied from the response-level total into every row, so each item in one list carries the
	 * same value, as text.
	 */
	private String total;           // 图书结果总数
	private String if_card;         // 是否已经制卡
	private String buy_link;        // 购买链接
	/**
	 * Stored as text; the recommended-book parser reads it as an int and appends an empty string,
	 * so 3 becomes "3".
	 */
	private String content_type;    // 内容子类
	/**
	 * Page count and current page come from the recommended-book response; the search parsers
	 * never set them, so search rows keep 0.
	 */
	private int pagetotal;
	private int pagecurrent;

	public String getAction() {
		return action;
	}

	public String getAdd_time() {
		return add_time;
	}

	public String getBook_isbn() {
		return book_isbn;
	}

	public String getBook_name() {
		return book_name;
	}

	public String getBook_publish() {
		return book_publish;
	}

	public String getBuy_link() {
		return buy_link;
	}

	public String getContent() {
		return content;
	}

	public String getContent_type() {
		return content_type;
	}

	public String getImg() {
		return img;
	}

	public String getCopyright() {
		return copyright;
	}

	/**
	 * Null for search results, since only the recommended-book parser calls setId.
	 */
	public String getId() {
		return bookId;
	}

	public String getIf_card() {
		return if_card;
	}

	public String getMember_id() {
		return member_id;
	}

	public int getPagecurrent() {
		return pagecurrent;
	}

	public int getPagetotal() {
		return pagetotal;
	}

	public String getStatus() {
		return status;
	}

	public String getTotal() {
		return total;
	}

	public String getUrl() {
		return url;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}

	public void setBook_isbn(String book_isbn) {
		this.book_isbn = book_isbn;
	}

	public void setBook_name(String book_name) {
		this.book_name = book_name;
	}

	public void setBook_publish(String book_publish) {
		this.book_publish = book_publish;
	}

	public void setBuy_link(String buy_link) {
		this.buy_link = buy_link;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	public void setId(String bookId) {
		this.bookId = bookId;
	}

	public void setIf_card(String if_card) {
		this.if_card = if_card;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public void setPagecurrent(int pagecurrent) {
		this.pagecurrent = pagecurrent;
	}

	public void setPagetotal(int pagetotal) {
		this.pagetotal = pagetotal;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
