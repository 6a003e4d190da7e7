/*
 * Lists KaolaCategoryListInfo categories in a ListView, each row showing the category name and a
 * logo. The logo is loaded by the Universal Image Loader singleton with options built from
 * song_set_01. Rows are recycled through a holder in the view's tag, and the list comes from
 * setItems.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.KaolaCategoryListInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class KaolaCategoryListAdapter extends BaseAdapter{

    private static final String TAG = "KaolaCategoryListAdapter";

    private Context context;
    private List<KaolaCategoryListInfo> items;
    private LayoutInflater inflater = null;

    @SuppressLint("UseSparseArrays")
    public KaolaCategoryListAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public static class KaolaCategoryViewHolder{
        TextView nameView;  // 标题View
        ImageView logoView;  //logo 图标View
        RelativeLayout container;      //父布局
    }

    /**
     * Clears the caller's own list in place; the adapter keeps no separate copy.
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
        // The row id is just the position.
        return position;
    }

    @Override
    public Object getItem(int position) {
        if(items != null){
            return items.get(position);
        }

        return null;
    }

    public List<KaolaCategoryListInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        KaolaCategoryViewHolder holder = null;

        // A fresh row is inflated from item_kaola_ceategory_list_data and its three views are
        // cached in the holder. Later calls with a recycled row read that holder from the tag.
        if(convertView == null){
            holder = new KaolaCategoryViewHolder();
            convertView = inflater.inflate(R.layout.item_kaola_ceategory_list_data, null);

            holder.nameView = (TextView) convertView.findViewById(R.id.tv_device_title);
            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlyt_conten_parent);

            convertView.setTag(holder);
        } else {
            holder = (KaolaCategoryViewHolder) convertView.getTag();
        }

        KaolaCategoryListInfo group = null;
        // A null list or a bad index is caught and printed. The row is then returned without new
        // name or logo.
        try {
            group = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(group != null){
            //类别名称
            holder.nameView.setText(group.getName());

            //logo设置
            ImageLoader.getInstance().displayImage(group.getLogo(), holder.logoView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));


        }


        return convertView;
    }

    public void setItems(List<KaolaCategoryListInfo> items) {
        this.items = items;
    }

}
