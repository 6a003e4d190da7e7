/*
 * Lists the tracks of a category with title, album name and cover, and marks each track whose
 * title matches the title of the song currently playing. For such a row, the player state from
 * DeviceConnectManager chooses between an animated playing indicator and a static paused one.
 * Every other row shows a plain play button. setItems shares the caller's list, and
 * setPlayPosition only stores a value that getPlayPosition returns.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.KaolaAssignCategoryContentInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 考拉-分类详情界面
 *
 */
public class KaolaAssignCategoryContentAdapter extends BaseAdapter {

    private static final String TAG = "KaolaAssignCategoryContentAdapter";

    private Context context;

    private List<KaolaAssignCategoryContentInfo> items;
    private LayoutInflater inflater = null;
    private Handler handler;

    /**
     * This is -1 until setPlayPosition is called, and getView never reads it.
     */
    private int playPosition = -1;

    @SuppressLint("UseSparseArrays")
	public KaolaAssignCategoryContentAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	public static class ViewHolder {
        TextView titleView;
        TextView descView;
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
	
	public List<KaolaAssignCategoryContentInfo> getItems() {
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
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_kaola_assign_category_content_data, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.descView = (TextView) convertView.findViewById(R.id.tv_album_description);
            holder.iconView = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.playButton = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimView = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayView = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

	    KaolaAssignCategoryContentInfo item = null;
	    try {
            item = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

	    // 动画
        final AnimationDrawable animation = (AnimationDrawable) holder.playAnimView.getBackground();
        // Matching is by title text, so every track with the same title as the playing song shows
        // the playing state.
        final String selectSongName = AppStateHelper.getCurrentSongTitle(context);
        
	    if (item != null) {

            holder.titleView.setText(item.getTitle());
            holder.descView.setText(item.getAlbumName());
            ImageLoader.getInstance().displayImage(item.getCover(), holder.iconView,
                    DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

            // 判断是时要显示动画、暂停还是播放按钮
            if (!TextUtils.isEmpty(selectSongName) && selectSongName.equals(item.getTitle())) {
                // 选中了当前播放的歌曲
                if (DeviceConnectManager.getPlayerState() == 2) {
                    // 播放状态
                    holder.playAnimView.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.INVISIBLE);
                    holder.staticPlayView.setVisibility(View.INVISIBLE);

                    // One Handler is created lazily on the thread running getView and is reused
                    // for all later rows.
                    if (handler == null) {
                        handler = new Handler();
                    }
                    if (handler != null) {
                        // Starting the animation is posted 300 ms later rather than run here, and
                        // each rebind of a playing row posts another start.
                        handler.postDelayed(new Runnable() {
                            public void run() {
                                animation.start();
                            }
                        }, 300);
                    }

                } else {
                    // 暂停状态
                    holder.playAnimView.setVisibility(View.INVISIBLE);
                    holder.playButton.setVisibility(View.INVISIBLE);
                    holder.staticPlayView.setVisibility(View.VISIBLE);
                    // 暂停动画
                    animation.stop();
                }

            } else {
                // 没有选中当前播放的歌曲
                holder.staticPlayView.setVisibility(View.INVISIBLE);
                // Non-matching rows stop the animation too, because a recycled view may still
                // carry the running animation of the row it showed last.
                holder.playAnimView.setVisibility(View.INVISIBLE);
                holder.playButton.setVisibility(View.VISIBLE);
                // 暂停动画
                animation.stop();
            }

	    }

		// The title view is tagged with the row position even when the item lookup failed.
		holder.titleView.setTag(position);

		return convertView;
	}

	public void setItems(List<KaolaAssignCategoryContentInfo> items) {
		// The caller's list itself is stored, so clear() and getItems() act on that same list. The
		// caller must call notifyDataSetChanged afterwards to redraw.
		this.items = items;
	}

	/**
	 * 设置当前播放的位置
	 */
	public void setPlayPosition(int position) {
        this.playPosition = position;
	}

}
