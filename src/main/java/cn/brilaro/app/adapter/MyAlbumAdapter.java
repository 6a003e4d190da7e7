/*
 * Gives AlbumAdapter the class and callback names the album screen expects; it adds no behaviour,
 * and IDeleteData is OnAlbumActionListener under another name.
 */
package cn.brilaro.app.adapter;

import android.content.Context;

/**
 * The recording-album list of the album screen; the list itself is {@link AlbumAdapter}.
 */
public class MyAlbumAdapter extends AlbumAdapter {

    /** Click, edit and delete of an album, under the name the album screen uses. */
    public interface IDeleteData extends OnAlbumActionListener {
    }

    public MyAlbumAdapter(Context context) {
        super(context);
    }
}
