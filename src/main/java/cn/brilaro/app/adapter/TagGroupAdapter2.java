/*
 * Renders each group of SongListTag entries as one row of single-select tag text views inside an
 * AutoLayoutContainer, and remembers the chosen tag indices per group. setData must be given both
 * the tag groups and the selection map before the list draws, because getView reads both. The map
 * is keyed by group position and holds tag indices within that group. When the user picks a tag,
 * the container's selection set replaces that group's entry, and the whole map is passed to the
 * TagSelectListener.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.SongListTag;
import app.util.Logger;
import cn.brilaro.app.view.AutoLayoutContainer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TagGroupAdapter2 extends BaseAdapter {

    public static final String TAG = "TagGroupAdapter";
    private LayoutInflater inflater;
    private Context context;

    /**
     * tagGroups[g][i] is tag i of group g, and g is also the row position.
     */
    private SongListTag[][] tagGroups;
    private Map<Integer, Set<Integer>> selectedTags;
    private TagSelectListener listener;

    public TagGroupAdapter2(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
    }


    @Override
    public int getCount() {
        return null == tagGroups ? 0 : tagGroups.length;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so each row's selection
        // is rebuilt from selectedTags.
        View view = inflater.inflate(R.layout.item_tag_group2, null);
        final AutoLayoutContainer autoLine = (AutoLayoutContainer) view.findViewById(R.id.alc_horizontal);
        autoLine.setMultipleSelectEnable(false);
        // Groups of more than 15 tags use two rows: 16 tags give 2 rows, 15 give 1.
        if (tagGroups[position].length > 15) {
            autoLine.setRows(2);
        } else {
            autoLine.setRows(1);
        }
        List<View> viewArrayList = new ArrayList<>();
        for (int i = 0; i < tagGroups[position].length; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.item_tag, null);
            item.setText(tagGroups[position][i].getName());
            Set<Integer> selectedTagIds = selectedTags.get(position);
            //save last selected tag on autoLine
            if (null != selectedTagIds && selectedTagIds.size() > 0) {
                for (int id : selectedTagIds) {
                    // Stored ids are indices within the group, so a set holding 2 selects the
                    // third tag.
                    if (i == id) {
                        item.setSelected(true);
                        autoLine.setInitSelectedView(item);
                        break;
                    }
                }
            }

            viewArrayList.add(item);
        }
        Logger.i(TAG, "setTagViewList:" + viewArrayList.size());
        autoLine.setTagViewList(viewArrayList);

        autoLine.setOnSelectListener(new AutoLayoutContainer.OnSelectListener() {
            @Override
            public void onSelect(View view, Set<Integer> selectSet) {
                // Writes into the same map object passed to setData, so the caller's map holds the
                // new selection too.
                selectedTags.put(position, selectSet);
                if (listener != null) {
                    listener.OnTagViewClick(selectedTags);
                }
            }
        });
        return view;
    }


    public void setData(@NonNull SongListTag[][] tagGroups, @NonNull Map<Integer, Set<Integer>> selectedTags) {
        this.tagGroups = tagGroups;
        this.selectedTags = selectedTags;
    }

    public void setListener(TagSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public SongListTag[] getItem(int position) {
        // A position outside the array throws ArrayIndexOutOfBoundsException instead of returning
        // null.
        return tagGroups == null ? null : tagGroups[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface TagSelectListener {
        void OnTagViewClick(Map<Integer, Set<Integer>> selectedTags);
    }
}
