/*
 * Shows recommended collects from a list of the SDK's OnlineCollect objects, binding each row's
 * name and image through the image loader. The holder also finds the play-button, animation and
 * extra text views in the layout, but getView sets only the title and image, so those views keep
 * their layout state. setItems and getItems share the caller's list. setPlayPosition stores a
 * value that getPlayPosition returns, and that value has no effect on drawing.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanix.sdk.entities.OnlineCollect;

import java.util.List;

/**
 * 虾米-精选集推荐列表适配器
 *
 */
public class XiamiCollectsRecommendAdapter extends BaseAdapter {

    private static final String TAG = "XiamiCollectsRecommendAdapter";

    private Context context;

    private List<OnlineCollect> items;
    private LayoutInflater inflater = null;
    private Handler handler;

    /**
     * This is -1 until setPlayPosition is called.
     */
    private int playPosition = -1;

    @SuppressLint("UseSparseArrays")
	public XiamiCollectsRecommendAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public static class ViewHolder {
        TextView titleView;
        TextView fmView;
        ImageView iconView;
        ImageView playButton;
        ImageView playAnimView;
        ImageView staticPlayView;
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
	
	public List<OnlineCollect> getItems() {
		return items;
	}
	
	public int getPlayPosition() {
		return playPosition;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_xiami_collects_recommend_data, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.fmView = (TextView) convertView.findViewById(R.id.tv_song_fm);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.playButton = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimView = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayView = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	    // A failed lookup is printed and leaves item null, so the row keeps whatever the recycled
	    // view showed.
	    OnlineCollect item = null;
	    try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

	    if (item != null) {
            holder.titleView.setText(item.getCollectName());
            ImageLoader.getInstance().displayImage(item.getImageUrl(200), holder.iconView,
                    DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
	    }

		// The position is tagged on the title view even when the lookup failed, so anything
		// reading the tag gets the row index, not the collect.
		holder.titleView.setTag(position);

		return convertView;
	}

	public void setItems(List<OnlineCollect> items) {
		// The caller's list is stored without copying, so the caller's later changes show up after
		// the next notifyDataSetChanged.
		this.items = items;
	}

	/**
	 * 设置当前播放的位置
	 */
	public void setPlayPosition(int position) {
        this.playPosition = position;
	}

}
