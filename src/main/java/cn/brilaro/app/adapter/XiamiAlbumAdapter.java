/*
 * Shows a list of online albums. Each row gets the album name and a cover loaded by the shared
 * ImageLoader from getImageUrl(200). The holder also captures a second text view, a play button
 * and two play-animation views, but binding sets only the title, the cover and a position tag. The
 * album list is kept by reference, and neither setItems nor clear refreshes the widget.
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
import com.selvanix.sdk.entities.OnlineAlbum;

import java.util.List;

public class XiamiAlbumAdapter extends BaseAdapter {

    private static final String TAG = "XiamiAlbumListAdapter";

    /**
     * Null until setItems is called; until then getCount reports 0 and getItem returns null.
     */
    private List<OnlineAlbum> albums;

    @SuppressWarnings("unused")
    private Handler handler;

    private Context context;

    private LayoutInflater inflater = null;
    /**
     * Starts at -1 and changes only through setPlayPosition.
     */
    private int playPosition = -1;

    @SuppressLint("UseSparseArrays")
    public XiamiAlbumAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (albums != null) albums.clear();
    }

    @Override
    public int getCount() {
        if (albums != null) {
            return albums.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {

        if (albums != null) {
            return albums.get(position);
        }

        return null;
    }

    public List<OnlineAlbum> getItems() {
        return albums;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A recycled row's views come from its AlbumHolder tag. Only the title, the cover and the
     * title's tag are updated here, so the other holder views keep the state the layout or an
     * earlier row left them in.
     */
    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumHolder holder;
        if (convertView == null) {
            holder = new AlbumHolder();
            convertView = inflater.inflate(R.layout.item_xiami_album_list_data, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.songFm = (TextView) convertView.findViewById(R.id.tv_song_fm);
            holder.cover = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.playButton = (ImageView) convertView.findViewById(R.id.iv_himalaya_play);
            holder.playAnimation = (ImageView) convertView.findViewById(R.id.iv_himalaya_play_animation);
            holder.staticPlayAnimation = (ImageView) convertView.findViewById(R.id.iv_static_state_himalaya_play_animation);

            convertView.setTag(holder);
        } else {
            holder = (AlbumHolder) convertView.getTag();
        }

        // A null list or an out-of-range position raises an exception that is caught and logged.
        // The row then keeps its recycled title and cover.
        OnlineAlbum item = null;
        try {
            item = albums.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (item != null) {
            String title = item.getAlbumName();
            holder.title.setText(title);

            //加载封面
            ImageLoader.getInstance().displayImage(item.getImageUrl(200), holder.cover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));

        }

        // The title view carries the row position as its tag, refreshed on each bind so a recycled
        // row reports its current position.
        holder.title.setTag(position);

        return convertView;
    }

    public void setItems(List<OnlineAlbum> albums) {
        this.albums = albums;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * Caches the album row's views so findViewById runs only on first inflation.
     */
    public static class AlbumHolder {
        TextView title;
        TextView songFm;
        ImageView cover;
        ImageView playButton;
        ImageView playAnimation;
        ImageView staticPlayAnimation;
    }

}
