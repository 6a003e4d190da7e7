package cn.brilaro.app.discovery.best.hot;

/**
 * Builds ranking list addresses from a content type and a time period, using the constants below.
 */
public class HotRankUrls {

	/**热门排行榜--日榜**/
	public static final String DAY = "today";
	/**热门排行榜--周榜**/
	public static final String WEEK = "week";
	/**热门排行榜--月榜**/
	public static final String MONTH = "month";
	/**连载推荐类型**/
	public static final String SERIAL_BOOK = "serial_book";
	/**所有书籍**/
	public static final String BOOK = "book";
	/**所有专辑**/
	public static final String LIST = "list";
	
	/**
	 * 获取排行榜 URL
	 * @param type 排行榜类型
	 * @param time 排行榜时间段
	 * @return 排行榜 URL
	 */
	public static String check_ranking_list(String type, String time){
		// The type and time are joined into the file name with "_rank_" between them; for example,
		// type "list" and time "week" give ".../list_rank_week.json". The arguments are not
		// checked, so a null argument appears as the text "null".
		return "http://contents.rankhost.example/rank/json/"+ type +"_rank_"+ time +".json";
	}
	
}
