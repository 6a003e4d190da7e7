/*
 * Keeps process-wide playback state in public static fields: the current track ids, the
 * lyric-panel and collect flags, the source flags and the lyric path. Any code can read or write
 * these fields directly. ControlPlayerVariable also exposes five of the flags.
 */
package cn.brilaro.app.pojo;

public class ControlPlayStaicPojo {

	 /**
	  * -1 is the starting value, and clearControlPlayStaicPojo restores it, while playlist_id and
	  * id go back to 0.
	  */
	 public static int trackSongId = -1;//歌曲id
	 public static int playlist_id = 0;//歌曲在歌单内的id
	 public static int id = 0;
	 public static boolean isHasExpanded = false;//歌词面板是否展开
	 public static boolean isHasCollectThisSong = false;//当前歌曲是否已被收藏
	 public static boolean isLikeHandleing = false;//是否正在收藏或取消收藏
	 public static boolean  status = false;
	 public static boolean  isStatusDelete = false;
	 public static boolean  isNullPlayList = false;
	 public static boolean  isQQMusic = false;
	 public static boolean  isUsb = false;
	 public static boolean  isXiami = false;
	 public static String  id_collectSong;
	 public static String  playlist_id_collectSong;
	 public static String song_lrc_path = "";//歌词地址

	 /**
	  *  清空管理的所有数据
	  */
	public static void clearControlPlayStaicPojo(){
		
		// This resets the three ids and every boolean flag and nulls the two collect-song strings;
		// song_lrc_path is not touched, so it keeps its last value.
		trackSongId = -1;
		playlist_id = 0;
		id = 0;
		
		isHasExpanded = false;
		isHasCollectThisSong = false;
		isLikeHandleing = false;
		  
	    status = false;
	    isStatusDelete = false;
	    isNullPlayList = false;
	    isQQMusic = false;
	    isUsb = false;
	    isXiami = false;
	    id_collectSong = null;
	    playlist_id_collectSong = null;
	    
	}

}
