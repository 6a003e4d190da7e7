/*
 * Holds the source names shown for content, the collection-type codes and the list-source codes,
 * all as plain string constants.
 */
package cn.brilaro.app.constants;

public class MusicSource {

	/**
	 * The source names are Chinese display text, so a comparison against them only matches text in
	 * exactly this form.
	 */
	public final static String RECORD = "原创";
	public final static String XIAMI = "虾米音乐";
	public final static String QINGTING = "蜻蜓.fm";
	public final static String XMLY = "喜马拉雅";
	public final static String KAOLA = "考拉FM";
	public final static String DOUBAN = "豆瓣FM";
	public final static String ECEC = "早教频道";
	public final static String IDADDY = "口袋故事";
	public final static String VOICE = "语音搜索";

	/**
	 * 集合类型：自定义
	 */
	public final static String COLLECTION_TYPE_CUSTOM = "custom";
	/**
	 * 集合类型：列表
	 */
	public final static String COLLECTION_TYPE_LIST = "list";
	/**
	 * 集合类型：fm
	 */
	public final static String COLLECTION_TYPE_FM = "fm";
	/**
	 * 集合类型：歌曲
	 */
	public final static String COLLECTION_TYPE_SONG = "song";
	
	/**
	 * 列表来源：喜马拉雅
	 */
	public final static String LIST_FROM_XMLY = "xmly";

	/**
	 * 列表来源：早教频道
	 */
	public final static String LIST_FROM_ECEC = "ecec";

}
