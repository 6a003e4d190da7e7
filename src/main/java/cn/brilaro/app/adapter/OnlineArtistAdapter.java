/*
 * Shows a ListView of online artists, each row with the artist's name and an image that
 * ImageLoader loads asynchronously into the row's icon. The caller supplies the list through
 * setItems and refreshes the ListView itself. getView reuses recycled rows through
 * ArtistViewHolder and leaves a row's content as it was when the position cannot be read.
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

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selvanix.sdk.entities.OnlineArtist;

import java.util.List;

public class OnlineArtistAdapter extends BaseAdapter {

    private static final String TAG = "XiamiRadioAdapter";

    private Context context;
    /**
     * Set by reference in setItems, so the adapter and the caller share one list.
     */
    private List<OnlineArtist> artists;
    private LayoutInflater inflater = null;               //视图容器


    @SuppressLint("UseSparseArrays")
    public OnlineArtistAdapter(Context context) {
        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (artists != null) {
            artists.clear();
        }
    }

    @Override
    public int getCount() {
        if (artists != null) {
            return artists.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (artists != null) {
            return artists.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    public List<OnlineArtist> getItems() {
        return artists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ArtistViewHolder holder = null;

        // Only a new row inflates the layout and looks up its views; a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            holder = new ArtistViewHolder();
            convertView = inflater.inflate(R.layout.item_dragonfly_thirdly_data, null);

            holder.cover = (ImageView) convertView.findViewById(R.id.iv_song_icon);
            holder.title = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlyt_conten_parent);

            convertView.setTag(holder);
        } else {
            holder = (ArtistViewHolder) convertView.getTag();
        }


        OnlineArtist curData = null;
        // A null list or an out-of-range position throws here. The exception is caught, and the
        // recycled row keeps its previous name and image.
        try {
            curData = artists.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (curData != null) {
            holder.title.setText(curData.getName());

            // Requests the image URL for argument 1 from OnlineArtist and loads it asynchronously
            // into the cover view.
            ImageLoader.getInstance().displayImage(curData.getImageUrl(1),holder.cover,DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
        }

        return convertView;
    }

    /**
     * Sends no notification, so the caller calls notifyDataSetChanged after swapping the list.
     */
    public void setItems(List<OnlineArtist> artists) {
        this.artists = artists;
    }

    public static class ArtistViewHolder {
        RelativeLayout contentLayout;
        ImageView cover;
        TextView title;

    }
}
