/*
 * Backs a list of second-level menu rows, each showing a title, a track count and a thumbnail. The
 * caller hands in its list with setItems, then the list widget pulls rows through getCount and
 * getView. clear() empties that same list in place. Neither setItems nor clear() refreshes the
 * view on its own.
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
import cn.brilaro.app.pojo.MenuSecondInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *
 * 二级菜单的adapter
 *
 */

public class BeebaSecondMenuAdapter extends BaseAdapter{
    private final static String TAG = "BeebaSecondMenuAdapter";
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Null until setItems is called. getCount then reports 0 and getItem returns null.
     */
    private List<MenuSecondInfo> items; // item数据

    public static class BeebaMenuViewHolder {
        TextView titleText;
        ImageView iconImage;
        TextView totalText;
    }

    @SuppressLint("UseSparseArrays")
    public BeebaSecondMenuAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if(items != null){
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
    public Object getItem(int position) {
        if(items != null){
            return items.get(position);
        }
        return null;
    }

    public List<MenuSecondInfo> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BeebaMenuViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new BeebaMenuViewHolder();
            view = inflater.inflate(R.layout.item_beeba_second_data, null);
            holder.titleText = (TextView) view.findViewById(R.id.tv_device_title);//歌单的名字
            holder.iconImage = (ImageView) view.findViewById(R.id.iv_song_icon); //歌单左边图片
            holder.totalText = (TextView) view.findViewById(R.id.tv_song_tatol);//歌曲的数量
            view.setTag(holder);
        } else {
            holder = (BeebaMenuViewHolder) view.getTag();
        }
        // A null entry leaves every field of a recycled row as it was last bound.
        MenuSecondInfo item = items.get(position);
        if (item != null) {
            holder.titleText.setText(item.getTitle());
            holder.totalText.setText(item.getTotal()+" 首");
            ImageLoader.getInstance().displayImage(item.getThumb_url(),holder.iconImage, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_02));
        }
        return view;
    }

    public void setItems(List<MenuSecondInfo> items) {
        this.items = items;
    }
}
