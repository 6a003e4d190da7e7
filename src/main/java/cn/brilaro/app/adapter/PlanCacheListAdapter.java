/*
 * Lists cached song lists as rows with a fixed cache icon, the list title and its item count. Each
 * row also carries an add-to-plan button whose clicks go to an AddToPlanListener. The caller
 * supplies the list with setItems and the listener with setListener. clear() empties the caller's
 * list in place without refreshing the view.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.mpd.MpdclientEntity;

import java.util.List;

/**
 *
 * 缓存列表的adapter
 *
 */

public class PlanCacheListAdapter extends BaseAdapter{
    /**
     * 类型：歌曲
     */
    public static final int TYPE_SONG = 0;
    /**
     * 类型：歌单
     */
    public static final int TYPE_SONGLIST = 1;
    /**
     * listview中item的类型总数
     */
    public static final int TYPE_COUNT = 2;

    //日志的标签
    public static final String TAG = "PlanCacheListAdapter";

    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Null until setItems is called. getCount then reports 0 and getItem returns null.
     */
    private List<MpdclientEntity> cacheLists; // 歌单数据

    /**
     * May be null, in which case button clicks are ignored.
     */
    private AddToPlanListener listener;

    // 缓存item控件的类
    public static class PlanCacheViewHolder {
        ImageView coverImage;
        TextView titleText;
        ImageView deleteButton;
        TextView countText;
    }

    public PlanCacheListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if(cacheLists != null)
            cacheLists.clear();
    }

    @Override
    public int getCount() {
        return cacheLists == null ? 0 : cacheLists.size();
    }

    @Override
    public MpdclientEntity getItem(int position) {
        return cacheLists == null ? null : cacheLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<MpdclientEntity> getItems() {
        return cacheLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PlanCacheViewHolder holder;
        View v = convertView;
        if (v == null) {
            holder = new PlanCacheViewHolder();
            v = inflater.inflate(R.layout.item_plan_songlist, null);
            holder.coverImage = (ImageView) v.findViewById(R.id.iv_song_cover);
            holder.countText = (TextView) v.findViewById(R.id.tv_song_count);
            holder.titleText = (TextView) v.findViewById(R.id.tv_title);
            holder.deleteButton = (ImageView) v.findViewById(R.id.iv_delete);
            v.setTag(holder);
        } else {
            holder = (PlanCacheViewHolder) v.getTag();
        }

        MpdclientEntity cacheList = cacheLists.get(position);
        if (cacheList != null) {
            holder.coverImage.setImageResource(R.drawable.ic_cache_list); //封面
            holder.titleText.setText(cacheList.getTitle()); //设置歌单名
            holder.countText.setText(cacheList.getCount() + "条声音"); //歌单中声音的数量
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setImageResource(R.drawable.ic_add_influence_song);
            // The position is stored on the button and read back at click time, and it is
            // overwritten on each bind. After recycling, a click therefore resolves to the entry
            // currently shown in that row. The listener runs only when it is set and that entry is
            // non-null.
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    MpdclientEntity cacheList = cacheLists.get(position);
                    if (listener != null && cacheList != null) {
                        listener.addCacheListToPlan(cacheList);
                    }
                }
            });
        }
        return v;
    }

    public void setItems(List<MpdclientEntity> cacheSonglists) {
        this.cacheLists = cacheSonglists;
    }

    public void setListener(AddToPlanListener listener) {
        this.listener = listener;
    }

    /**
     * 添加到计划监听器
     */
    public interface AddToPlanListener {
         void addCacheListToPlan(MpdclientEntity songlist);
    }
}
