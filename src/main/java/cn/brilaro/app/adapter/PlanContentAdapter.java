/*
 * Backs a ListView of plan contents that mixes single songs and song lists, with a separate row
 * layout for each content type. getView inflates the layout for the row's type only when no
 * recycled view is passed in, then binds the title; for song lists it also binds the count, an
 * approximate duration and the cover. Each row's delete button removes that item from the shared
 * list, refreshes the list and notifies the RemoveItemListener set through setICallbackRemoveItem.
 * setItems keeps a reference to the caller's list, so clear() and deletions change that same list.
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
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.PlanContentBean;
import cn.brilaro.app.util.CommonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Locale;

public class PlanContentAdapter extends BaseAdapter {

    public static final String TAG = "PlanContentAdapter";
    private LayoutInflater inflater = null;
    private List<PlanContentBean> items;
    private RemoveItemListener removeListener;
    private Context context;

    public static final int TYPE_SONG = 0;
    public static final int TYPE_SONGLIST = 1;
    /**
     * Returned by getViewTypeCount. The ListView recycles a view only between rows of the same
     * type, so a song-list row always gets a view whose holder carries the cover, count and
     * duration fields.
     */
    public static final int TYPE_COUNT = 2;

    public static class ViewHolder {
        TextView title;
        ImageView deleteButton;
        TextView count;
        TextView duration;
        ImageView cover;
    }

    public PlanContentAdapter(Context cxt) {
        this.context = cxt;
        inflater = LayoutInflater.from(cxt);
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public PlanContentBean getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount(){
        return TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position){
        // A null entry is treated as a song row. Otherwise the bean's content type is returned
        // directly, so it must be 0 or 1 to stay below TYPE_COUNT.
        PlanContentBean planContentBean = items.get(position);
        if(planContentBean==null){
            return TYPE_SONG;
        }
        return planContentBean.getContent_type();
    }

    public List<PlanContentBean> getItems() {
        return items;
    }

    @Override
    public View getView(final int position,View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            int type = getItemViewType(position);
            switch (type){
                case TYPE_SONG:
                    // Song rows only fill in the title and delete button; their count, duration
                    // and cover holder fields stay null.
                    view = inflater.inflate(R.layout.item_plan_song, null);
                    break;
                case TYPE_SONGLIST:
                    view = inflater.inflate(R.layout.item_plan_songlist, null);
                    holder.cover = (ImageView) view.findViewById(R.id.iv_song_cover);
                    holder.count = (TextView) view.findViewById(R.id.tv_song_count);
                    holder.duration = (TextView) view.findViewById(R.id.tv_duration);
                    break;
            }
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.deleteButton = (ImageView) view.findViewById(R.id. iv_delete);
            view.setTag(holder);
        } else {
            holder = ((ViewHolder) view.getTag());
        }

        PlanContentBean bean = items.get(position);
        if (bean != null) {
            int contentType = bean.getContent_type();
            int img_type = bean.getImg_type();

            holder.title.setText(bean.getTitle());
            if(contentType==PlanContentAdapter.TYPE_SONGLIST){
                holder.count.setText(bean.getCount()+"条声音");
                // The duration line appears only when CommonUtils.secondsToMinutes returns a
                // positive value, e.g. 12 is shown as 约12分钟. Zero or less hides the line with
                // GONE.
                int minutes = CommonUtils.secondsToMinutes(bean.getDuration());
                if(minutes > 0){
                    holder.duration.setText(String.format(Locale.CHINA,"约%d分钟",minutes));
                    holder.duration.setVisibility(View.VISIBLE);
                }else{
                    holder.duration.setVisibility(View.GONE);
                }

                // img_type 0 loads the bean's image URL through ImageLoader, with options built
                // from song_set_02. Types 1 and 2 set fixed local icons. Any other value leaves
                // the cover the recycled view already had.
                switch (img_type){
                    case 0:
                        ImageLoader.getInstance().displayImage(bean.getImg(),holder.cover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_02));
                        break;
                    case 1:
                        holder.cover.setImageResource(R.drawable.ic_favorites_custom);
                        break;
                    case 2:
                        holder.cover.setImageResource(R.drawable.ic_cache_list);
                        break;
                }
            }

            // The position is stored on the button and read back on click, so the listener removes
            // the index this recycled button was bound to last.
            holder.deleteButton.setTag(position);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = ((Integer) v.getTag()).intValue();
                    // The loop only acts when i equals index. An index past the end removes
                    // nothing and fires no callback.
                    for (int i = 0; i < items.size(); i++) {
                        if (index != i)
                            continue;
                        items.remove(i);  // 删除列表项上的数据
                        notifyDataSetChanged();// 刷新列表
                        if (removeListener != null)
                            removeListener.onItemRemove();
                        break;
                    }
                }
            });
        }
        return view;
    }

    public void setICallbackRemoveItem(RemoveItemListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * 删除列表项的回调接口
     *
     */
    public interface RemoveItemListener {
        void onItemRemove();
    }

    public void setItems(List<PlanContentBean> items) {
        this.items = items;
    }
}
