/*
 * Shows a list of songs as topic cards, each with a cover, a title and a subtitle. getView reuses
 * the row's ViewHolder when a recycled view is passed in, binds the texts, and loads the cover
 * through ImageLoader with display options built from the banner1 drawable. setItems keeps the
 * caller's list and leaves the refresh to the caller. clear() empties that list and refreshes the
 * view right away.
 */
package cn.brilaro.app.adapter;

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
import cn.brilaro.app.pojo.SongInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TopicsAdapter extends BaseAdapter {

    private static final String TAG = "BeebaSelectTopicsAdapter";
    private LayoutInflater inflater;
    private List<SongInfo> items;
    private Context context;

    public static class ViewHolder {
        ImageView cover;
        TextView title;
        TextView subtitle;
    }

    public TopicsAdapter(Context cxt) {
        super();
        this.context = cxt;
        this.inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (items != null) {
            items.clear();
            notifyDataSetChanged();
        }

    }

    @Override
    public int getCount() {
        // A list that was never set counts as empty, so no rows are drawn before setItems is
        // called.
        return items != null ? items.size() : 0;
    }

    @Override
    public SongInfo getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<SongInfo> getItems() {
        return items;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_beeba_topics, null);
            holder.cover = (ImageView) view.findViewById(R.id.iv_cover);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Null entries are skipped, so a recycled row keeps the previous item's texts and image.
        SongInfo bean = items.get(position);
        if (bean != null) {
            String title = bean.getTitle();
            holder.title.setText(title);

            String subTitle = bean.getSub_title();
            holder.subtitle.setText(subTitle);

            // img_url is used when it is not empty. Otherwise cover_url_large is used, and that
            // value is not checked.
            String imgUrl = bean.getImg_url();
            if (TextUtils.isEmpty(imgUrl)) {
                imgUrl = bean.getCover_url_large();
            }
            ImageLoader.getInstance().displayImage(imgUrl,holder.cover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.banner1));
        }

        return view;
    }

    public void setItems(List<SongInfo> items) {
        this.items = items;
    }

}
