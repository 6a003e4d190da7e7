package cn.brilaro.app.constants;

/**
 * 功能说明：APP  页面类型常量集合
 */
public class PageType {
	/**
	 * 首页
	 */
	public static final int HOME = 0;
	/**
	 * 音乐搜索结果页
	 */
	public static final int SEARCH = 1;
	/**
	 * 收藏页
	 */
	public static final int COLLECTION = 2;
	/**
	 * 缓存列表
	 */
	public static final int CACHE = 3;
	/**
	 * U盘歌曲列表
	 */
	public static final int USB = 4;
	/**
	 * 设置页
	 */
	public static final int SETTING = 5;
	/**
	 * 喜马拉雅
	 */
	public static final int XMLY = 6;
	/**
	 * KDGS
	 */
	public static final int KDGS = 7;
	/**
	 * QT
	 */
	public static final int QT = 8;
	/**
	 * XSJY
	 */
	public static final int XSJY = 9;
	/**
	 * 目录
	 */
	public static final int CATEGORY = 10;

	/**
	 * 专辑列表
	 */
	public static final int BEEBA_ALBUM = 11;

	/**
	 * JS_WEB
	 */
	public static final int JS_WEB = 12;

	/**
	 * 专辑
	 */
	public static final int ALBUM = 13;
	/**
	 * 喜马拉雅专辑音乐列表
	 */
	public static final int FMXOSMUSIC = 14;
	/**
	 * 播放控制界面
	 */
	public static final int PLAYER = 15;
	/**
	 * 喜马拉雅专辑
	 */
	public static final int XMLY_ALBUM = 16;
	/**
	 * 已购喜马拉雅音频专辑
	 */
	public static final int PURCHASED_ALBUM = 17;
	/**
	 * 组织
	 */
	public static final int ORGANIZATION = 18;

	/**
	 * 喜马拉雅免费专辑
	 */
	public static final int XMLY_FREE_ALBUM = 19;
}
