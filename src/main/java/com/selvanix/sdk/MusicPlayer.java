/*
 * Plays a list of songs by pairing a ListSongSource, which holds the list and current position,
 * with an AudioPlayer that does the playback. Song setters edit the list and then hand it to the
 * player through setAudioSource, while playback controls, settings and most listeners go straight
 * to the player. The player's completion and error events come back to this class, which drops the
 * player argument and forwards them to the listeners registered here, if any.
 */
package com.selvanix.sdk;

import com.selvanix.player.PlayMode;
import com.selvanix.player.AudioPlayer;
import com.selvanix.player.impl.PlayerFactory;
import com.selvanix.sdk.entities.BaseSong;
import com.selvanix.sdk.entities.ListSongSource;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a AudioPlayer together with a ListSongSource. Changes to the list reach the manager only
 * when setAudioSource is called.
 */
public class MusicPlayer implements AudioPlayer.CompletionListener,
		AudioPlayer.ErrorListener {

	/**
	 * 当前的播放列表
	 * */
	private ListSongSource mListSongSource = new ListSongSource();

	/**
	 * Created with the field and given its media player and its error and completion hooks in the
	 * constructor, so it is ready before any other method runs.
	 */
	AudioPlayer mManager = new AudioPlayer();

	private OnCompletionListener mCompletionListener;
	private OnErrorListener mErrorListener;

	/**
	 * 新建一个MusicPlayer
	 */
	public MusicPlayer() {
		// The factory-made media player is set first, and the two listener registrations route the
		// player's events into onCompletion and onError below.
		mManager.setMediaPlayer(PlayerFactory.createMediaPlayer());
		mManager.setOnErrorListener(this);
		mManager.setOnCompletionListener(this);
	}

	/**
	 * 在播放列表中插入song
	 * 
	 * @param song
	 */
	public void addSongFirst(BaseSong song) {
		mListSongSource.addSongFirst(song);
	}

	/**
	 * 在播放列表中插入song
	 */
	public void addSongLast(BaseSong song) {
		mListSongSource.addSongLast(song);
	}

	/**
	 * 获取当前缓存的位置
	 *
	 * @return 当前音频的缓存位置
	 */
	public int getBufferPosition() {
		return mManager.getBufferPosition();
	}

	/**
	 * 获取当前播放进度
	 * 
	 * @return 当前音频的播放进度
	 */
	public int getCurrentPosition() {
		return mManager.getCurrentPosition();
	}

	/**
	 * 获取播放列表中的当前歌曲
	 * 
	 * @return 当前歌曲
	 */
	public BaseSong getCurrentSong() {
		return mListSongSource.getCurrentSong();
	}

	/**
	 * 获取音频的长度
	 * 
	 * @return 音频的长度
	 */
	public int getDuration() {
		return mManager.getDuration();
	}

	/**
	 * 获取当前AudioPlayer的playMode
	 * 
	 * @return 当前AudioPlayer的playMode
	 */
	public PlayMode getPlayMode() {
		return mManager.getPlayMode();
	}

	/**
	 * 音频是否正在播放中
	 * 
	 * @return 当前音频是否正在播放中
	 */
	public boolean isPlaying() {
		return mManager.isPlaying();
	}

	/**
	 * 监听播放完成的回调
	 */
	@Override
	public void onCompletion(AudioPlayer player, int code) {
		// With no listener set the event is dropped, and the player itself is never passed on.
		if (this.mCompletionListener != null) {
			this.mCompletionListener.onCompletion(code);
		}
	}

	/**
	 * 监听播放错误的回调
	 */
	@Override
	public void onError(AudioPlayer player, int what, int extra) {
		if (this.mErrorListener != null) {
			this.mErrorListener.onError(what, extra);
		}
	}

	/**
	 * 暂停当前播放
	 */
	public void pause() {
		mManager.pause();
	}

	/**
	 * 开始播放
	 */
	public void play() {
		mManager.play();
	}

	/**
	 * 播放下一个
	 */
	public void playNext() {
		mManager.playNext();
	}

	/**
	 * 播放上一个
	 */
	public void playPrev() {
		mManager.playPrev();
	}

	/**
	 * 手动释放AudioPlayer
	 */
	public void release() {
		// 释放AudioPlayer
		mManager.release();
	}

	/**
	 * 在播放列表中删除song
	 */
	public void removeSong(BaseSong song) {
		// Removing the current song changes what should play, so the edited list is handed to the
		// player again. Removing any other song only edits the list, and the player sees that
		// change on the next setAudioSource.
		if (mListSongSource.getCurrentSong().equals(song)) {
			mListSongSource.removeSong(song);
			mManager.setAudioSource(mListSongSource);
		} else {
			mListSongSource.removeSong(song);
		}
	}

	/**
	 * 跳到指定位置进行播放
	 * 
	 * @param pos
	 *            播放进度
	 */
	public void seekTo(int pos) {
		this.mManager.seekTo(pos);
	}

	/**
	 * 设置是否自动下载
	 * 
	 * @param autoDownLoad
	 *            是否自动下载
	 * 
	 */
	public void setAutoDownload(boolean autoDownLoad) {
		mManager.setAutoDownload(autoDownLoad);
	}

	/**
	 * 当设置自动下载以后，直接调用此方法设置自动的文件存放目录
	 * 
	 * @param autoDownLoadFilePath
	 *            自动下载的文件存放目录
	 */
	public void setAutoDownloadFilePath(String autoDownLoadFilePath) {
		mManager.setAutoDownloadFilePath(autoDownLoadFilePath);
	}

	/**
	 * 设置是否自动播放下一首
	 * 
	 * @param autoPlayNext
	 *            是否自动播放下一首
	 */
	public void setAutoPlayNext(boolean autoPlayNext) {
		mManager.setAutoPlayNext(autoPlayNext);
	}

	public void setOnAutoDownloadCompleteListener(
			OnAutoDownloadCompleteListener listener) {
		if (this.mManager != null)
			this.mManager.setOnAutoDownloadCompleteListener(listener);
	}

	/**
	 * 监听播放完成的回调
	 */
	public void setOnCompletionListener(OnCompletionListener listener) {
		this.mCompletionListener = listener;
	}

	/**
	 * 设置监听器错误的回调
	 */
	public void setOnErrorListener(OnErrorListener listener) {
		this.mErrorListener = listener;
	}

	/**
	 * 监听播放器Prepared的回调
	 */
	public void setOnPreparedListener(OnPreparedListener listener) {
		if (this.mManager != null)
			this.mManager.setOnPreparedListener(listener);
	}

	/**
	 * 监听播放器currentSong改变的回调
	 */
	public void setOnSongChangeListener(OnSongChangedListener l) {
		if (this.mManager != null)
			this.mManager.setOnSongChangedListener(l);
	}

	/**
	 * 设置MusicPlayer的playMode
	 * 
	 * @param playMode
	 *            播放模式
	 */
	public void setPlayMode(PlayMode playMode) {
		mManager.setPlayMode(playMode);
	}

	/**
	 * 设置一支song来播放
	 */
	public void setSong(BaseSong onlineSong) {
		// A null song is ignored and the old list stays. Otherwise the list is replaced by a
		// one-song list and pushed to the player.
		if (onlineSong != null) {
			List<BaseSong> songs = new ArrayList<BaseSong>();
			songs.add(onlineSong);
			mListSongSource.changeSongList(songs);
			mManager.setAudioSource(mListSongSource);
		}
	}

	/**
	 * 设置一个songList来播放
	 * 
	 * @param songs
	 *            音频列表
	 */
	public void setSongs(List<? extends BaseSong> songs) {
		// Starts from the first song, at index 0.
		setSongs(songs, 0);
	}

	/**
	 * 设置一个songList来播放，并使得这个songList从第index个song开始播放
	 * 
	 * @param songs
	 *            音频列表
	 * @param index
	 *            开始播放的首个音频
	 */
	public void setSongs(List<? extends BaseSong> songs, int index) {
		// The list must be replaced and its play position set before the source is passed on, so
		// the player reads the new list at the given index; for example, setSongs(list, 2) starts
		// at the third song.
		mListSongSource.changeSongList(songs);
		mListSongSource.setPlayPos(index);
		mManager.setAudioSource(mListSongSource);
	}

	/**
	 * Like the prepared and song-changed interfaces below, this adds no methods to the AudioPlayer
	 * listener type it extends, so such listeners are handed to the player directly.
	 */
	public static interface OnAutoDownloadCompleteListener extends
			AudioPlayer.DownloadListener {
	}

	/**
	 * Unlike those, the completion and error interfaces are separate types that receive only the
	 * code values, through onCompletion and onError above.
	 */
	public static interface OnCompletionListener {
		public void onCompletion(int code);
	}

	public static interface OnErrorListener {
		public void onError(int what, int extra);
	}

	public static interface OnPreparedListener extends
			AudioPlayer.PreparedListener {
	}

	public static interface OnSongChangedListener extends
			AudioPlayer.SongChangedListener {
	}

}
