/*
 * Lists DragonflyThirdlyInfo stations with a name, a frequency or description, a cover image and a
 * play-state indicator. getView binds each row through a tagged holder. It then compares the row's
 * name with the current song title from AppStateHelper, and checks the player state from
 * DeviceConnectManager. From these it picks which of three indicator views is visible: the
 * animated icon, the static icon or the play button. The animation is the playAnimation view's
 * background, which must be an AnimationDrawable.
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
import cn.brilaro.app.pojo.DragonflyThirdlyInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DragonflyThirdlyAdapter extends BaseAdapter {
    private static final String TAG = "DragonflyThirdlyAdapter";
    private Context context;
    private LayoutInflater inflater = null;
    private List<DragonflyThirdlyInfo> items;

    /**
     * Starts at -1 and is changed only through setPlayPosition.
     */
    private int playPosition = -1;

    /**
     * Created lazily on the first playing row and reused after that; it posts to the thread that
     * created it, the one calling getView.
     */
    private Handler handler;

    @SuppressLint("UseSparseArrays")
    public DragonflyThirdlyAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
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
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<DragonflyThirdlyInfo> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DragonflyThirdlyInfo songInfo = null;
        DragonflyThirdlyViewHolder holder;
        View rowView = convertView;
        //查看当前视图是否可重用
        if (rowView == null) {
            holder = new DragonflyThirdlyViewHolder();
            rowView = inflater.inflate(R.layout.item_dragonfly_thirdly_data, null);
            holder.title = (TextView) rowView.findViewById(R.id.tv_song_title);
            holder.fm = (TextView) rowView.findViewById(R.id.tv_song_fm);
            holder.icon = (ImageView) rowView.findViewById(R.id.iv_song_icon);
            holder.playButton = (ImageView) rowView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimation = (ImageView) rowView.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayAnimation = (ImageView) rowView.findViewById(R.id.iv_static_state_himalaya_play_animation);
            rowView.setTag(holder);
        } else {
            holder = (DragonflyThirdlyViewHolder) rowView.getTag();
        }

        // A null list or an out-of-range position is caught and printed, leaving songInfo null so
        // the binding block below is skipped.
        try {
            songInfo = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fetched before the null check because every branch below starts or stops this same
        // drawable.
        AnimationDrawable ad = (AnimationDrawable) holder.playAnimation.getBackground();//获取动画

        // 判断是否有播放的
        String currentTitle = AppStateHelper.getCurrentSongTitle(context);
        // currentTitle is read once per row; a null or empty title sends the row to the
        // play-button branch at the end.
        if (songInfo != null) {
            // 歌名
            holder.title.setText(songInfo.getName());

            // A frequency wins over a description: a frequency of 97.1 shows as "FM 97.1MHz"; with
            // neither, the line is hidden with GONE.
            if (!TextUtils.isEmpty(songInfo.getFrequency())) {
                holder.fm.setText("FM " + songInfo.getFrequency() + "MHz");
                holder.fm.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(songInfo.getDesc())) {
                holder.fm.setText(songInfo.getDesc());
                holder.fm.setVisibility(View.VISIBLE);
            } else {
                holder.fm.setVisibility(View.GONE);
            }

            // 加载封面图
            ImageLoader.getInstance().displayImage(songInfo.getPic(), holder.icon, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));



            // Matching is by exact name equality, so two rows with the same name would both show
            // as current.
            if (!TextUtils.isEmpty(currentTitle)) {
                if (currentTitle.equals(songInfo.getName())) {
                    // 根据设备的播放状态显示不同的小音符图标
                    int playState = DeviceConnectManager.getPlayerState();

                    // 2 表示正在播放
                    if (playState == 2) {
                        holder.playAnimation.setVisibility(View.VISIBLE);

                        holder.playButton.setVisibility(View.INVISIBLE);

                        holder.staticPlayAnimation.setVisibility(View.INVISIBLE);

                        if (handler == null) {
                            handler = new Handler();
                        }
                        if (handler != null) {
                            // Starting is deferred by 300 ms; the runnable captures this row's
                            // drawable and starts it whenever it runs.
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    ad.start();
                                }
                            }, 300);
                        }

                    } else {
                        // Any other player state shows the static icon and stops the animation, so
                        // a recycled row that was animating stops too.
                        holder.playAnimation.setVisibility(View.INVISIBLE);

                        holder.playButton.setVisibility(View.INVISIBLE);

                        holder.staticPlayAnimation.setVisibility(View.VISIBLE);

                        ad.stop();
                    }


                } else {
                    // Rows that are not the current song show the play button; stopping here
                    // matters because a recycled view may come from a row that was animating.
                    holder.staticPlayAnimation.setVisibility(View.INVISIBLE);

                    holder.playAnimation.setVisibility(View.INVISIBLE);

                    //显示播放按钮图片
                    holder.playButton.setVisibility(View.VISIBLE);

                    ad.stop();
                }

            } else {
                holder.staticPlayAnimation.setVisibility(View.INVISIBLE);

                holder.playAnimation.setVisibility(View.INVISIBLE);

                //显示播放按钮图片
                holder.playButton.setVisibility(View.VISIBLE);

                ad.stop();
            }
        }


        // 在标题上记录位置
        holder.title.setTag(position);

        return rowView;
    }

    public void setItems(List<DragonflyThirdlyInfo> items) {
        this.items = items;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Holds the six child views found once per inflated row, so binds avoid repeated findViewById
     * lookups.
     */
    public static class DragonflyThirdlyViewHolder {
        TextView title;
        TextView fm;
        ImageView icon;
        ImageView playButton;
        ImageView playAnimation;
        ImageView staticPlayAnimation;
    }
}
