/*
 * Presents song search results and marks the row whose title matches the current song title kept
 * by AppStateHelper. For that row, the player state from DeviceConnectManager decides between a
 * running animation and a static play icon; every other row shows the plain play icon. Rows are
 * recycled through a SongViewHolder in the view's tag, and the list from setItems is held by
 * reference. getView picks the marked row by title, not by playPosition.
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
import cn.brilaro.app.pojo.SearchXimalayaInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchXimalayaSongsAdapter extends BaseAdapter {

    private static final String TAG = "SearchXimalayaSongsAdapter";
    private List<SearchXimalayaInfo> items;
    private LayoutInflater inflater = null;
    private Context context;
    private int playPosition = -1;
    
    /**
     * Created on the first bind of a playing row and then reused. A no-argument Handler posts to
     * the looper of the thread that created it, which here is the thread calling getView.
     */
    private Handler handler;

    @SuppressLint("UseSparseArrays")
    public SearchXimalayaSongsAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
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

    @Override
    public long getItemId(int id) {
        return id;
    }

    public List<SearchXimalayaInfo> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder;
        if (convertView == null) {
            holder = new SongViewHolder();
            convertView = inflater.inflate(R.layout.item_himalaya_fourthly_data, null);

            holder.title = (TextView) convertView.findViewById(R.id.tv_song_title); // 标题
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            
            holder.playIcon = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);//播放按钮
            holder.playAnimation = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);//正在播放动画按钮
            holder.staticPlayIcon = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);//静止状态下的播放按钮
            convertView.setTag(holder);
        } else {
            holder = (SongViewHolder) convertView.getTag();
        }
        
        SearchXimalayaInfo info = null;
        try {
			info = items.get(position);
		} catch (Exception e) {
			e.printStackTrace();
		}
        
    	//播放动画    
    	final AnimationDrawable animation = (AnimationDrawable) holder.playAnimation.getBackground();
    	
    	// Read once per bind. An empty or null title means no row counts as current, so every row
    	// falls to the not-playing branch.
    	final String currentSongTitle = AppStateHelper.getCurrentSongTitle(context);
        
        if(info != null){
        	holder.title.setText(info.getTitle());
        	
        	ImageLoader.getInstance().displayImage(info.getCover_url_middle(), holder.cover, 
					DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
        	 
        	// A row is current only on an exact, case-sensitive title match: a current title "Song
        	// A" marks a row titled "Song A" but not one titled "song a".
        	if (!TextUtils.isEmpty(currentSongTitle) && info.getTitle().equals(currentSongTitle)) {
                //正在播放
            	if(DeviceConnectManager.getPlayerState() == 2){
            		// Player state 2 shows the animated icon and hides both static icons. Any
            		// other state, for the current row, shows only the static play icon.
            		holder.playAnimation.setVisibility(View.VISIBLE);
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    holder.staticPlayIcon.setVisibility(View.INVISIBLE);//播放状态下隐藏静止状态下的播放按钮
                    
                    if(handler == null){
            			handler = new Handler();
            		}
            		
            		if(handler != null){
            			// Starts the animation 300 ms later through the shared handler. The
            			// runnable keeps the AnimationDrawable taken from playAnimation's
            			// background, which the layout must provide as an AnimationDrawable.
            			handler.postDelayed(new Runnable() {
            				
            				@Override
            				public void run() {
            					// 执行正在播放动画
            	            	animation.start();
            				}
            			}, 300L);
            		}
            		
            	}else{//暂停播放
            		// The animation is stopped here so that a recycled view that was animating for
            		// another row stops too.
            		holder.playAnimation.setVisibility(View.INVISIBLE);
                    holder.playIcon.setVisibility(View.INVISIBLE);
                    holder.staticPlayIcon.setVisibility(View.VISIBLE);
                    // 停止正在播放动画
                	animation.stop();
            	}
            } else {
                //未播放
            	holder.staticPlayIcon.setVisibility(View.INVISIBLE);
                // Non-current rows reset all three icons and stop the animation, because a
                // recycled view may still carry a playing row's state.
                holder.playAnimation.setVisibility(View.INVISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                // 停止正在播放动画
            	animation.stop();
            }
        	
        }
        
        // Tags the title with this row's position on every bind, even when info is null, so the
        // tag matches the view's current slot.
        holder.title.setTag(position);

        return convertView;
    }

    public void setItems(List<SearchXimalayaInfo> items) {
        this.items = items;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    public static class SongViewHolder {
        TextView title;//标题
        
        ImageView cover;//图标
        
        ImageView playIcon;//播放按钮
        ImageView playAnimation; // 正在播放动画按钮
        ImageView staticPlayIcon;//静止状态下的播放按钮
    }

}
