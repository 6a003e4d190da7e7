/*
 * Adds nothing to SongAdapter; its constructor only passes the context through to the parent.
 */
package cn.brilaro.app.adapter;

import android.content.Context;

/**
 * The song-list results of the plan screen's search, each row a cover with title and subtitle;
 * the list itself is {@link SongAdapter}.
 */
public class SearchSongListAdapter extends SongAdapter {

    public SearchSongListAdapter(Context context) {
        super(context);
    }
}
