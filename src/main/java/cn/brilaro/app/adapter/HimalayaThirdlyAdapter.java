/*
 * Binds a list of collection records into ListView rows with a small cover, a title and a track
 * count line. The list arrives through setItems and is held by reference, so clear empties the
 * caller's list as well; a null list shows no rows.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.HimalayaThirdlyInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HimalayaThirdlyAdapter extends BaseAdapter {
    private static final String TAG = "HimalayaThirdlyAdapter";

    private Context context; // 当前上下文
    private LayoutInflater inflater = null;
    private List<HimalayaThirdlyInfo> items;  //某个子列表下面的全部歌曲列表

    @SuppressLint("UseSparseArrays")
    public HimalayaThirdlyAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        }
        return null;
    }

    /**
     * The position serves as the id, so ids do not stay with an item when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<HimalayaThirdlyInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        final HimalayaThirdlyViewHolder holder;
        // Views are reused: the three child views are looked up once per inflated row and kept in
        // a holder attached as the view's tag.
        if (convertView == null) {
            holder = new HimalayaThirdlyViewHolder();
            convertView = inflater.inflate(R.layout.item_himalaya_thirdly_data, null);

            holder.icon = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_device_title);
            holder.tags = (TextView) convertView.findViewById(R.id.tv_tags);

            convertView.setTag(holder);
        } else {
            holder = (HimalayaThirdlyViewHolder) convertView.getTag();
        }

        HimalayaThirdlyInfo item = null;
        // A failed lookup is printed and leaves item null, so the recycled row keeps its old
        // cover, title and count.
        try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (item != null) {
            // Cover loading goes through the shared ImageLoader with song_set_01 passed to the
            // display options.
            ImageLoader.getInstance().displayImage(item.getCover_url_small(), holder.icon, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            holder.title.setText(item.getTitle());
            // The count is joined with the unit character, e.g. tracks_count 12 gives "12 首".
            String countStr = item.getTracks_count() + " 首";
            holder.tags.setText(countStr);
        }

        return convertView;
    }

    public void setItems(List<HimalayaThirdlyInfo> items) {
        this.items = items;
    }

    public static class HimalayaThirdlyViewHolder {
        ImageView icon;
        TextView title;
        TextView tags;
    }

}
