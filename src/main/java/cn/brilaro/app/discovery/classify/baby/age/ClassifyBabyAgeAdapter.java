/*
 * Binds a list of age-category entries to rows that each show a cover image, a title and a play
 * button, for use in an Android list view. Callers hand over the list with setItems and a
 * PlaySongListener with setIPlaySongList. getView fills recycled rows through a ViewHolder and
 * tags each play button with its row position. A click reads that tag back, looks the entry up in
 * the current list and passes it to the listener, so nothing plays until a listener is set. When
 * noNeedShowPlayBtn is true, the play button is hidden on rows bound after that.
 */
package cn.brilaro.app.discovery.classify.baby.age;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.util.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ClassifyBabyAgeAdapter extends BaseAdapter {
    private static final String TAG = "ClassifyBabyAgeDataListAdapter";

    /**
     * Held by reference, not copied: setItems stores the caller's list, so clear() empties that
     * same list.
     */
    private List<ClassifyBabyAgeDataBean.Infos> items;
    private Context context;
    private LayoutInflater inflater = null;

    private boolean noNeedShowPlayBtn;
    private String type;
    private PlaySongListener playSongListener;

    public ClassifyBabyAgeAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    public interface PlaySongListener {
        /**
         * 播放分类-宝宝年龄的列表内容
         */
        void playSongListClassifyAge(ClassifyBabyAgeDataBean.Infos info);
    }
    /**
     * Leaves items null if no list was ever set; after clearing, getCount returns 0, and the list
     * view only redraws once the caller notifies it, since nothing here does.
     */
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
        // The row position doubles as the id, so an id follows the slot, not the entry, when the
        // list changes.
        return position;
    }

    public String getType() {
        return type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so layout parameters from the row's root are not
            // resolved against the list.
            convertView = inflater.inflate(R.layout.item_rank_song_list, null);

            holder.imageCover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.playButton = (ImageButton) convertView.findViewById(R.id.ibtn_play_song_list);
            holder.serialNumber = (TextView) convertView.findViewById(R.id.tv_serial_number);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.subTitle = (TextView) convertView.findViewById(R.id.tv_sub_title);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or too-short list makes get throw; the catch leaves info null, the row keeps
        // whatever a recycled view showed, and the play button below is still wired.
        ClassifyBabyAgeDataBean.Infos info = null;
        try {
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            if (isNoNeedShowPlayBtn()) {
                CommonUtils.setViewVisibilityState(holder.playButton, View.GONE);
            }

            CommonUtils.setViewVisibilityState(holder.subTitle, View.GONE);
            CommonUtils.setViewVisibilityState(holder.serialNumber, View.GONE);
            // The serial number is the one-based position padded to two digits: position 0 gives
            // "01", position 11 gives "12"; it is filled although hidden just above.
            CommonUtils.showTextViewContent(holder.serialNumber, String.format("%02d", position + 1));
            CommonUtils.showTextViewContent(holder.title, info.getTitle());
            String imageUrl = info.getImg();
            ImageLoader.getInstance().displayImage(imageUrl, holder.imageCover,
                    DisplayOptionsFactory.getDisplayImageOptions(R.drawable.ic_beeba_song_list_default_pic));
        }

        // A fresh listener is set on each bind, and the position tag is reset each time, so a
        // recycled row always points at the entry it now shows.
        holder.playButton.setOnClickListener(new PlayButtonClickListener());
        holder.playButton.setTag(Integer.valueOf(position));

        return convertView;
    }

    public boolean isNoNeedShowPlayBtn() {
        return noNeedShowPlayBtn;
    }

    public void setIPlaySongList(PlaySongListener listener) {
        playSongListener = listener;
    }

    public void setItems(List<ClassifyBabyAgeDataBean.Infos> items) {
        this.items = items;
    }

    public void setNoNeedShowPlayBtn(boolean noNeedShowPlayBtn) {
        this.noNeedShowPlayBtn = noNeedShowPlayBtn;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Caches the row's child views in the row's tag so findViewById runs only when a row is first
     * inflated.
     */
    public class ViewHolder {
        ImageView imageCover;
        ImageButton playButton;
        TextView serialNumber;
        TextView title;
        TextView subTitle;
    }

    /**
     * Reads from the live list at click time, so the entry can differ from the one shown if the
     * list changed without a redraw.
     */
    private ClassifyBabyAgeDataBean.Infos getInfoAt(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Does nothing when no listener is set or the entry is null.
     */
    private void playSong(ClassifyBabyAgeDataBean.Infos info) {
        if (playSongListener != null) {
            if (info != null) {
                playSongListener.playSongListClassifyAge(info);
            }
        }
    }

    /**
     * 点击播放当前列表
     */
    class PlayButtonClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Only the play button's id is handled; its tag holds the Integer position set in
            // getView.
            int id = view.getId();
            switch (id) {
                case R.id.ibtn_play_song_list:
                    int position = (Integer) view.getTag();
                    playSong(getInfoAt(position));
                    break;

                default:
                    break;

            }
        }
    }

}
