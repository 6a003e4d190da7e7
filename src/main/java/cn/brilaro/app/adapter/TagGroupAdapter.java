/*
 * Shows groups of SongListTag items, one group per row, each row being a TagFlowLayout filled by a
 * new TagAdapter on every bind. Selection state lives in a map from group index to the selected
 * tag positions. setData passes that map in, and it is shared with the caller. Rows are
 * pre-selected from the map, and the select listener writes each new selection back under the
 * row's group index, read from the flow layout's tag. setData must run before rows are drawn, and
 * its map must be non-null for selections to be saved.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.SongListTag;
import app.util.Logger;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Map;
import java.util.Set;

public class TagGroupAdapter extends BaseAdapter {
    public static final String TAG = "TagGroupAdapter";
    private SongListTag[][] tagGroups;
    private Context mContext;
    /**
     * Key is the group index, value is the set of selected tag positions within that group.
     */
    private Map<Integer, Set<Integer>> checkedTags;
    private LayoutInflater inflate;

    public TagGroupAdapter(Context context) {
        this.mContext = context;
        inflate = LayoutInflater.from(mContext);
    }

    public Map<Integer, Set<Integer>> getCheckedTags() {
        return checkedTags;
    }

    @Override
    public int getCount() {
        return tagGroups == null ? 0 : tagGroups.length;
    }

    @Override
    public SongListTag[] getItem(int position) {
        return tagGroups == null ? null : tagGroups[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TagViewHolder tagViewHolder;
        if (convertView == null) {
            tagViewHolder = new TagViewHolder();
            // 找到listview子item布局
            convertView = inflate.inflate(R.layout.item_tag_group, null);
            // 实例化item布局的控件
            tagViewHolder.flowLayout = (TagFlowLayout) convertView.findViewById(R.id.id_flowlayout);
            // 添加一个标签
            convertView.setTag(tagViewHolder);
        } else {
            tagViewHolder = (TagViewHolder) convertView.getTag();
        }
        // Marks which group this possibly recycled layout now shows, so the listener below stores
        // the selection under the right key.
        tagViewHolder.flowLayout.setTag(position);
        // The anonymous classes below need a final reference to the holder.
        final TagViewHolder capturedHolder = tagViewHolder;
        // A fresh adapter is built on each bind, so the group's tag views are inflated again every
        // time the row is drawn.
        TagAdapter<SongListTag> songListTagAdapter = new TagAdapter<SongListTag>(
                tagGroups[position]) {
            @Override
            public View getView(FlowLayout parent, int position, SongListTag s) {
                // Inflated against the flow layout for its layout params, with attachToRoot false
                // so the flow layout itself adds the view.
                TextView tv = (TextView) inflate.inflate(R.layout.item_tag, capturedHolder.flowLayout,
                        false);
                tv.setText(s.getName());

                return tv;
            }
        };

        // 填充之前选中的标签
        if (checkedTags != null) {
            // A group with no entry in the map gives null here.
            Set<Integer> currentSelectedSongLisTagIds = checkedTags.get(position);
            songListTagAdapter.setSelectedList(currentSelectedSongLisTagIds);
        }

        tagViewHolder.flowLayout.setAdapter(songListTagAdapter);

        tagViewHolder.flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // The index comes from the tag set on this bind, not from a value captured when
                // the listener was made.
                int currentGroupPos = (int) capturedHolder.flowLayout.getTag();
                // checkedTags must be non-null at this point. The new set replaces any earlier
                // selection for the group, and the change is visible to whoever passed the map in.
                checkedTags.put(currentGroupPos, selectPosSet);
                Logger.i(TAG, checkedTags.toString());
            }
        });
        return convertView;
    }

    public void setData(SongListTag[][] tagGroups, Map<Integer, Set<Integer>> checkedTags) {
        this.tagGroups = tagGroups;
        this.checkedTags = checkedTags;
    }

    public class TagViewHolder {
        TagFlowLayout flowLayout;

    }
}
