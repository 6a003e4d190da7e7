/*
 * Static Java front end to the native mpdclient library, which is loaded once when the class
 * initializes. Every control, query, playlist and USB method is a native call that returns a
 * boolean, an int, a list or an MpdclientInfo from the library. The int constants are the codes
 * these calls exchange: play modes for setPlayMode and getPlayMode, tag kinds for
 * getCurrentSongTags, and player states for getState. isOK and getErrorMessage expose status and
 * error text from the native side.
 */
package cn.brilaro.app.mpd;

import java.util.List;

public class Mpdclient {

	/**
	 * Play-mode codes 0 to 3 for setPlayMode and getPlayMode. Separate boolean setters and getters
	 * also exist for random, single, repeat and consume.
	 */
	public static final int MPDCLIENT_PLAYMODE_NORMAL = 0;
	public static final int MPDCLIENT_PLAYMODE_REPEAT = 1;//循环
	public static final int MPDCLIENT_PLAYMODE_SINGLE = 2;//单曲
	public static final int MPDCLIENT_PLAYMODE_RANDOM = 3;//随机

	/**
	 * Tag codes run from 0 to 16, and -1 marks an unknown tag. getCurrentSongTags takes an array
	 * of these codes.
	 */
	public static final int MPDCLIENT_TAG_UNKNOWN = -1;

	public static final int MPDCLIENT_TAG_ARTIST = 0;
	public static final int MPDCLIENT_TAG_ALBUM = 1;
	public static final int MPDCLIENT_TAG_ALBUM_ARTIST = 2;
	public static final int MPDCLIENT_TAG_TITLE = 3;
	public static final int MPDCLIENT_TAG_TRACK = 4;
	public static final int MPDCLIENT_TAG_NAME = 5;
	public static final int MPDCLIENT_TAG_GENRE = 6;
	public static final int MPDCLIENT_TAG_DATE = 7;
	public static final int MPDCLIENT_TAG_COMPOSER = 8;
	public static final int MPDCLIENT_TAG_PERFORMER = 9;
	public static final int MPDCLIENT_TAG_COMMENT = 10;
	public static final int MPDCLIENT_TAG_DISC = 11;

	public static final int MPDCLIENT_TAG_MUSICBRAINZ_ARTISTID = 12;
	public static final int MPDCLIENT_TAG_MUSICBRAINZ_ALBUMID = 13;
	public static final int MPDCLIENT_TAG_MUSICBRAINZ_ALBUMARTISTID = 14;
	public static final int MPDCLIENT_TAG_MUSICBRAINZ_TRACKID = 15;
	public static final int MPDCLIENT_TAG_MUSICBRAINZ_RELEASETRACKID = 16;

	/**
	 * One more than the highest tag code, 16, so an array of this length has a slot for every tag.
	 */
	public static final int MPDCLIENT_TAG_COUNT = 17;

	/**
	 * getState codes. Disconnected is -1, below the 0 to 3 range used for unknown, stop, playing
	 * and pause.
	 */
	public static final int MPDCLIENT_STATE_DISCONNECTED = -1;

	public static final int MPDCLIENT_STATE_UNKOWN = 0;
	public static final int MPDCLIENT_STATE_STOP = 1;
	public static final int MPDCLIENT_STATE_PLAYING = 2;
	public static final int MPDCLIENT_STATE_PAUSE = 3;

	static {
		// Runs once at class initialization. If the library cannot be found, loading throws
		// UnsatisfiedLinkError and no method of this class can be used.
		System.loadLibrary("mpdclient");
	}

	public static native boolean isOK();

	public static native String getErrorMessage();

	public static native boolean connect(String host, int port);

	public static native boolean disconnect();

	public static native boolean setPlayMode(int playMode);

	public static native boolean setRandom(boolean random);

	public static native boolean getRandom();


	public static native boolean setConsume(boolean consume);

	public static native boolean getConsume();

	public static native boolean setSingle(boolean single);

	public static native boolean getSingle();

	public static native boolean setRepeat(boolean repeat);

	public static native boolean getRepeat();

	public static native boolean prev();

	public static native boolean pause();

	public static native boolean stop();

	public static native boolean next();

	public static native int getState();

	public static native boolean seek(int time);

	public static native List<MpdclientEntity> lsPlaylist();

	public static native List<String> getCurrentSongTags(int tags[]);

	public static native boolean playPos(int pos);

	public static native boolean play();

	public static native int getTotalTime();

	public static native int getElapsedTime();

	public static native boolean deleteSong(int pos);

	public static native boolean setVolume(int volume);

	public static native int getVolume();

	public static native boolean addSong(String uri);

	public static native boolean insertSongToPlayListAndPlay(String uri);

	public static native boolean appendSongsToPlayList(List<String> uris);

	/**
	 * Takes the list of URIs, a position and a flag that asks to clear the playlist before adding.
	 */
	public static native boolean addSongsToPlayListAndPlay(List<String> uris,
			int pos, boolean clearPlaylist);

	public static native boolean clearPlaylist();

	public static native int getPlayMode();

	public static native int getCurrentSongPosition();

	public static native MpdclientInfo getInfo();

	public static native int getPlayListSize();

	public static native int updateUsb();

	public static native List<MpdclientEntity> getUsbContents(String path);

	public static native List<MpdclientEntity> getUsbAllSongs();

	public static native boolean loadPlayListAndPlay(String playlistName, int songIndex);

	public static native boolean isUsbReady();


}
