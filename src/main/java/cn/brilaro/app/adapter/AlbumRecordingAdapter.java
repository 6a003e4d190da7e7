/*
 * Adapts the album screen's three-method IDeleteData to the list's OnItemActionListener. All list
 * behaviour comes from RecordListAdapter; this subclass only translates the callback, dropping the
 * position that item clicks carry.
 */
package cn.brilaro.app.adapter;

import android.content.Context;

import cn.brilaro.app.pojo.AlbumInfo;

/**
 * The recordings list of the album screen; the list itself is {@link RecordListAdapter}. Its
 * item callback takes only the tapped recording.
 */
public class AlbumRecordingAdapter extends RecordListAdapter {

    /**
     * Caller-facing callback; unlike OnItemActionListener, clickItem gets no position.
     */
    public interface IDeleteData {
        void clickItem(AlbumInfo.infos item);

        void edit(String recordId, String recordCover, String recordFileName, String recordIntro, String recordTypeId);

        void delete(String recordId, int position);
    }

    /** The "more" button of a recording, under the name the album screen uses. */
    public interface IRecyclerViewDataAdapter extends OnMoreClickListener {
    }

    public AlbumRecordingAdapter(Context context) {
        super(context);
    }

    public void setIDeleteData(final IDeleteData listener) {
        // The listener must not be null: the wrapper calls it without a check on every action.
        setIDeleteData(new OnItemActionListener() {
            @Override
            public void delete(String recordId, int position) {
                listener.delete(recordId, position);
            }

            @Override
            public void edit(String recordId, String recordCover, String recordFileName, String recordIntro, String recordTypeId) {
                listener.edit(recordId, recordCover, recordFileName, recordIntro, recordTypeId);
            }

            @Override
            public void clickItem(AlbumInfo.infos item, int position) {
                // The position is dropped here; a caller that needs it must locate the item
                // itself.
                listener.clickItem(item);
            }
        });
    }
}
