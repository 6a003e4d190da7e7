/*
 * Defines the shared vocabulary for MPD playback control: integer message codes, string order
 * names, MPD song tag ids and a Bundle key for a timeout. Every message code from MSG_CONNECT to
 * MSG_GET_CURRENT_SONG_TAGS has an ORDER string of the matching name. The codes from
 * MSG_SILENT_RECONNECTION_TIME upward have none and cover reconnection, monitoring and handler
 * callbacks. The codes skip 10 to 15, 26 to 31, 42 to 47 and 53 to 84, so they cannot be walked as
 * a range, and a new code must not reuse an existing value.
 */
package cn.brilaro.app.constants;

/**
 * mpd播放相关的常量定义
 */
public class MpdConstants {

	/**
	 * 连接MPD
	 */
	public static final int MSG_CONNECT = 1;
	
	/**
	 *  获取连接结果
	 */
	public static final int MSG_IS_OK = 2;
	
	/**
	 * 获取连接出错信息
	 */
	public static final int MSG_GET_ERROR_MESSAGE = 3;
	
	/**
	 * 开始播放
	 */
	public static final int MSG_PLAY = 4;
	
	/**
	 * 停止播放
	 */
	public static final int MSG_STOP = 5;
	
	/**
	 * 暂停播放
	 */
	public static final int MSG_PAUSE = 6;
	
	/**
	 * 下一首
	 */
	public static final int MSG_NEXT = 7;
	
	/**
	 * 上一首
	 */
	public static final int MSG_PREV = 8;
	
	/**
	 * 播放某首歌曲
	 */
	public static final int MSG_PLAYPOS = 9;
	
	/**
	 * 调整播放位置
	 */
	public static final int MSG_SEEK = 16;
	
	/**
	 * 获取当前音量
	 */
	public static final int MSG_GET_VOLUME = 17;
	
	/**
	 * 设置当前音量
	 */
	public static final int MSG_SET_VOLUME = 18;
	
	/**
	 * 获取当前歌曲已播放时间
	 */
	public static final int MSG_GET_ELAPSEDTIME = 19;
	
	/**
	 * 获取当前歌曲总播放时间
	 */
	public static final int MSG_GET_TOTALTIME = 20;
	
	/**
	 * 获取当前MPDServer的状态
	 */
	public static final int MSG_GET_STATE = 21;
	
	/**
	 * 清空播放列表
	 */
	public static final int MSG_CLEAR_PLAYLIST = 22;
	
	/**
	 * 添加歌曲到播放列表
	 */
	public static final int MSG_ADD_SONG = 23;
	
	/**
	 * 加载并播放列表
	 */
	public static final int MSG_LOAD_PLAYLIST_AND_PLAY=24;
	
	/**
	 * 插入歌曲到播放列表并播放
	 */
	public static final int MSG_INSERT_SONG_TO_PLAYLIST_AND_PLAY=25;
	
	/**
	 * 添加歌曲列表到播放列表并开始播放
	 */
	public static final int MSG_ADD_SONGSLIST_TO_PLAYLIST_AND_PLAY = 32;
	
	/**
	 * 获取播放列表大小
	 */
	public static final int MSG_GET_PLAYLIST_SIZE = 33;
	
	/**
	 * 获取当前歌曲在播放列表中的位置
	 */
	public static final int MSG_GET_CURRENT_SONG_POSITION = 34;
	
	/**
	 * 获取播放列表中的内容
	 */
	public static final int MSG_LS_PLAYLIST=35;
	
	/**
	 * 删除播放列表中的某首歌曲
	 */
	public static final int MSG_DELETE_SONG = 36;
	
	/**
	 * 设置播放模式
	 */
	public static final int MSG_SET_PLAYMODE = 37;
	
	/**
	 * 更新USB
	 */
	public static final int MSG_UPDATE_USB = 38;
	
	/**
	 * 获取USB内的所有歌曲列表
	 */
	public static final int MSG_GET_USB_ALL_SONGS = 39;
	
	/**
	 * 获取USB内的内容
	 */
	public static final int MSG_GET_USB_CONTENTS = 40;
	
	/**
	 * USB是否已准备好
	 */
	public static final int MSG_IS_USB_READY = 41;
	
	/**
	 * 追加List集合歌曲到播放列表
	 */
	public static final int MSG_APPEND_SONGS_TO_PLAYLIST = 48;
	
	/**
	 * 获取当前播放歌曲的详细信息
	 */
	public static final int MSG_GET_CURRENT_SONG_TAGS=49;
	
	/**
	 * 无声重连后重新连接MPD的时间
	 */
	public static final int MSG_SILENT_RECONNECTION_TIME = 50;
	
	/**
	 * 开始无声重连
	 */
	public static final int MSG_START_SILENT_RE_CONNECTION = 51;
	
	/**
	 * 检查MPD连接状态
	 */
	public static final int MSG_CHECK_MPD_CONNECTION_STATE = 52;
	
	/**
	 * 循环定时器
	 */
	public static final int MSG_MPD_MONITOR_TIMER = 85;
	
	/**
	 * MPD播放状态
	 */
	public static final int MSG_MPD_HANDLER_INTERFACE_PLAY_STATE = 86;
	
	/**
	 * MPD客户端信息
	 */
	public static final int MSG_MPD_HANDLER_INTERFACE_MPDCLIENT_INFO = 87;
	
	/**
	 * 改变歌曲播放信息
	 */
	public static final int MSG_MPD_HANDLER_INTERFACE_CHANGE_SONG_INFO = 88;
	
	/**
	 * MPD处于连接失败状态
	 */
	public static final int MSG_MPD_HANDLER_INTERFACE_EXCUTE_CONNECT_MPD_FAILURE_STATE = 89;
	
	/**
	 * 连接MPD
	 */
	public static final String ORDER_CONNECT = "connect";
	
	/**
	 *  获取连接结果
	 */
	public static final String ORDER_IS_OK = "isok";
	
	/**
	 * 获取连接出错信息
	 */
	public static final String ORDER_GET_ERROR_MESSAGE = "getErrorMessage";
	
	/**
	 * 开始播放
	 */
	public static final String ORDER_PLAY = "play";
	
	/**
	 * 停止播放
	 */
	public static final String ORDER_STOP = "stop";
	
	/**
	 * 暂停播放
	 */
	public static final String ORDER_PAUSE = "pause";
	
	/**
	 * 下一首
	 */
	public static final String ORDER_NEXT = "next";
	
	/**
	 * 上一首
	 */
	public static final String ORDER_PREV = "prev";
	
	/**
	 * 播放某首歌曲
	 */
	public static final String ORDER_PLAYPOS = "playPos";
	
	/**
	 * 调整播放位置
	 */
	public static final String ORDER_SEEK = "seek";
	
	/**
	 * 获取当前音量
	 */
	public static final String ORDER_GET_VOLUME = "getVolume";
	
	/**
	 * 设置当前音量
	 */
	public static final String ORDER_SET_VOLUME = "setVolume";
	
	/**
	 * 获取当前歌曲已播放时间
	 */
	public static final String ORDER_GET_ELAPSEDTIME = "getElapsedTime";
	
	/**
	 * 获取当前歌曲总播放时间
	 */
	public static final String ORDER_GET_TOTALTIME = "getTotalTime";
	
	/**
	 * 获取当前MPDServer的状态
	 */
	public static final String ORDER_GET_STATE = "getState";
	
	/**
	 * 清空播放列表
	 */
	public static final String ORDER_CLEAR_PLAYLIST = "clearPlaylist";
	
	/**
	 * 添加歌曲到播放列表
	 */
	public static final String ORDER_ADD_SONG = "addSong";
	
	/**
	 * 加载并播放列表
	 */
	public static final String ORDER_LOAD_PLAYLIST_AND_PLAY = "loadPlayListAndPlay";
	
	/**
	 * 插入歌曲到播放列表并播放
	 */
	public static final String ORDER_INSERT_SONG_TO_PLAYLIST_AND_PLAY = "insertSongToPlayListAndPlay";
	
	/**
	 * 追加List集合歌曲到播放列表
	 */
	public static final String ORDER_APPEND_SONGS_TO_PLAYLIST = "appendSongsToPlayList";
	
	/**
	 * 添加歌曲列表到播放列表并开始播放
	 */
	public static final String ORDER_ADD_SONGSLIST_TO_PLAYLIST_AND_PLAY = "addSongsListToPlayListAndPlay";
	
	/**
	 * 获取播放列表大小
	 */
	public static final String ORDER_GET_PLAYLIST_SIZE = "getPlayListSize";
	
	/**
	 * 获取当前歌曲在播放列表中的位置
	 */
	public static final String ORDER_GET_CURRENT_SONG_POSITION = "getCurrentSongPosition";
	
	/**
	 * 获取播放列表中的内容
	 */
	public static final String ORDER_LS_PLAYLIST = "lsPlaylist";
	
	/**
	 * 删除播放列表中的某首歌曲
	 */
	public static final String ORDER_DELETE_SONG = "deleteSong";
	
	/**
	 * 设置播放模式
	 */
	public static final String ORDER_SET_PLAYMODE = "setPlayMode";
	
	/**
	 * 更新USB
	 */
	public static final String ORDER_UPDATE_USB = "updateUsb";
	
	/**
	 * 获取USB内的所有歌曲列表
	 */
	public static final String ORDER_GET_USB_ALL_SONGS = "getUsbAllSongs";
	
	/**
	 * 获取USB内的内容
	 */
	public static final String ORDER_GET_USB_CONTENTS = "getUsbContents";
	
	/**
	 * USB是否已准备好
	 */
	public static final String ORDER_IS_USB_READY = "isUsbReady";
	
	/**
	 * 获取当前播放歌曲的详细信息
	 */
	public static final String ORDER_GET_CURRENT_SONG_TAGS="getCurrentSongTags";
	
	/***********************************MPD歌曲各种标签信息start************************************************/
		
	public static final int MPD_TAG_UNKNOWN = -1;
	
	/**
	 * Tag ids start at 0 and run without gaps to 16, so an id can index an array of MPD_TAG_COUNT
	 * slots directly; UNKNOWN at -1 falls outside it and has to be checked first.
	 */
	public static final int MPD_TAG_ARTIST = 0;

	/**
	 * Album tag, index 1; renumbering any tag breaks the gap-free run that MPD_TAG_COUNT counts
	 * on.
	 */
	public static final int MPD_TAG_ALBUM = 1;

	/**
	 * Album artist, index 2, a separate slot from ARTIST at 0, so the two values are stored and
	 * looked up independently.
	 */
	public static final int MPD_TAG_ALBUM_ARTIST = 2;

	/**
	 * Song title, index 3; in a tag array of MPD_TAG_COUNT entries this is the fourth slot.
	 */
	public static final int MPD_TAG_TITLE = 3;

	/**
	 * Track tag, index 4; DISC at 11 is a separate id, so track and disc positions occupy separate
	 * slots.
	 */
	public static final int MPD_TAG_TRACK = 4;
	
	/**
	 * Name tag, index 5, a separate id from TITLE at 3.
	 */
	public static final int MPD_TAG_NAME = 5;

	/**
	 * Genre tag, index 6, part of the same gap-free run.
	 */
	public static final int MPD_TAG_GENRE = 6;

	/**
	 * Date tag, index 7; the constant is only an id and fixes no date format.
	 */
	public static final int MPD_TAG_DATE = 7;

	/**
	 * Composer, index 8; it and PERFORMER at 9 are separate ids from ARTIST at 0.
	 */
	public static final int MPD_TAG_COMPOSER = 8;

	/**
	 * Performer tag, index 9, the slot after COMPOSER.
	 */
	public static final int MPD_TAG_PERFORMER = 9;

	/**
	 * Comment tag, index 10.
	 */
	public static final int MPD_TAG_COMMENT = 10;

	/**
	 * Disc tag, index 11, the last plain tag before the MusicBrainz id tags at 12 to 16.
	 */
	public static final int MPD_TAG_DISC = 11;

	/**
	* A unique tagging standard by the MusicBrainz project.  ID identifying
	* the artist.
	*/
	public static final int MPD_TAG_MUSICBRAINZ_ARTISTID = 12;

	/**
	* A unique tagging standard by the MusicBrainz project.  ID identifying
	* the album.
	*/
	public static final int MPD_TAG_MUSICBRAINZ_ALBUMID = 13;

	/**
	* A unique tagging standard by the MusicBrainz project.  ID identifying
	* the album artist.
	*/
	public static final int MPD_TAG_MUSICBRAINZ_ALBUMARTISTID = 14;

	/**
	* A unique tagging standard by the MusicBrainz project.  ID identifying
	* the track.
	*/
	public static final int MPD_TAG_MUSICBRAINZ_TRACKID = 15;
	
	/**
	* A unique tagging standard by the MusicBrainz project.  ID identifying
	* the release track.
	*/
	public static final int MPD_TAG_MUSICBRAINZ_RELEASETRACKID = 16;

	/**
	 * Count of valid tag ids: 0 through 16 make 17, so it can size a tag-indexed array or bound a
	 * loop over tags. It is not itself a tag, and a tag added after 16 needs this raised by one to
	 * stay in range.
	 */
	public static final int MPD_TAG_COUNT = 17;
	
	/***********************************MPD歌曲各种标签信息end************************************************/
	
	/**MPD超时时间的Bundle key*/
	public static final String BUNDLE_KEY_MPD_TIME_OUT = "BUNDLE_KEY_MPD_TIME_OUT";

}
