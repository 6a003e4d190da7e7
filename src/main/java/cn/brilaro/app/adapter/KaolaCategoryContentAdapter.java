/*
 * Fills a ListView with KaolaCategoryContentInfo entries; each row shows an image, a name and an
 * optional description. getView recycles rows through a holder kept in the view's tag. Image
 * fetching goes to the Universal Image Loader singleton, with display options built from the
 * song_set_01 drawable.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.KaolaCategoryContentInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class KaolaCategoryContentAdapter extends BaseAdapter{

    private static final String TAG = "KaolaCategoryContentAdapter";

    private Context context;
    private List<KaolaCategoryContentInfo> items;
    private LayoutInflater inflater = null;

    @SuppressLint("UseSparseArrays")
    public KaolaCategoryContentAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class KaolaContentViewHolder{
        ImageView iconView;  // 图标View
        TextView titleView;  // 标题View
        TextView tagView;  //标签View
    }

    /**
     * Empties the list object passed to setItems, not a copy. The ListView still needs
     * notifyDataSetChanged to refresh.
     */
    public void clear() {
        if(items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        if(items != null){
            return items.size();
        }

        return 0;
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the row id.
        return position;
    }

    @Override
    public Object getItem(int position) {
        if(items != null){
            return items.get(position);
        }

        return null;
    }

    public List<KaolaCategoryContentInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KaolaContentViewHolder holder = null;

        // Only a newly inflated row looks up its views; recycled rows reuse the holder stored in
        // their tag.
        if(convertView == null){
            holder = new KaolaContentViewHolder();
            convertView = inflater.inflate(R.layout.item_kaola_category_content_data, null);

            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_device_title);
            holder.tagView = (TextView)convertView.findViewById(R.id.tv_tags);
            convertView.setTag(holder);
        } else {
            holder = (KaolaContentViewHolder) convertView.getTag();
        }

        KaolaCategoryContentInfo info = null;
        // A failed lookup leaves info null, so nothing below is rebound and a recycled row keeps
        // its old image and text.
        try {
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(info != null){
            //背景图设置
            ImageLoader.getInstance().displayImage(info.getImg(), holder.iconView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            //类别名称
            holder.titleView.setText(info.getName());

            //描述
            String description = info.getDescription();
            // An empty or null description hides the tag view; otherwise the view is made visible
            // again. This matters because a recycled row may have been hidden by an earlier
            // binding.
            if(TextUtils.isEmpty(description)){
                holder.tagView.setVisibility(View.GONE);
            }
            else{
                holder.tagView.setText(description);
                holder.tagView.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    public void setItems(List<KaolaCategoryContentInfo> items) {
        this.items = items;
    }

}
