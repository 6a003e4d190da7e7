/*
 * Keeps its own song list and one index into it. Each change to the list adjusts the index so that
 * it goes on naming the same song where it can.
 */
package com.selvanix.sdk.entities;

import com.selvanix.player.AudioSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The play list of the music player: its songs and the position of the song that plays. The
 * audio path is the listen file of that song.
 */
public class ListSongSource implements AudioSource {
	private final List<BaseSong> songs = new ArrayList<BaseSong>();
	private int playPos;

	public void changeSongList(List<? extends BaseSong> list) {
		// Copies into its own list, so later changes to the caller's list don't reach it; play
		// restarts at the first song.
		songs.clear();
		songs.addAll(list);
		playPos = 0;
	}

	/** Adds the song at the head; the song that plays stays the same. */
	public void addSongFirst(BaseSong song) {
		songs.add(0, song);
		// Example: [A, B] playing B at 1, adding C gives [C, A, B] at 2, still B; on an empty list
		// the new song is already at 0.
		if (songs.size() > 1) {
			playPos++;
		}
	}

	public void addSongLast(BaseSong song) {
		songs.add(song);
	}

	/** Removes the song; the position keeps to the song that plays, or the next one. */
	public void removeSong(BaseSong song) {
		int index = songs.indexOf(song);
		if (index < 0) {
			return;
		}
		songs.remove(index);
		if (index < playPos) {
			playPos--;
		}
		// Example: [A, B, C] playing C at 2. Removing C leaves 2 past the end, so play goes back
		// to A at 0. Removing A instead gives 1, still C.
		if (playPos >= songs.size()) {
			playPos = 0;
		}
	}

	public BaseSong getCurrentSong() {
		// setPlayPos accepts any value, so an index outside the list yields null here and from
		// getAudioPath.
		return playPos >= 0 && playPos < songs.size() ? songs.get(playPos) : null;
	}

	@Override
	public String getAudioPath() {
		BaseSong song = getCurrentSong();
		return song == null ? null : song.getListenFile();
	}

	@Override
	public int getSize() {
		return songs.size();
	}

	@Override
	public void setPlayPos(int pos) {
		playPos = pos;
	}

	@Override
	public int getPlayPos() {
		return playPos;
	}
}
