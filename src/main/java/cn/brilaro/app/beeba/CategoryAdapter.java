/*
 * Lists XsjyCategoryInfo.ItemInfo entries with a title and a cover, plus either a make-card button
 * or a next arrow. Items whose content_nfc_make flag equals "1" get the button, tagged with its
 * row index. A tap goes to onClick, which looks the item up again with getItemSafely and passes it
 * to the CategoryClickListener registered by setClickMoreCallBack. The cover uses img_url, or
 * cover_url_large when img_url is empty, loaded through Universal Image Loader with a default
 * picture as placeholder. clear empties the list and refreshes the view.
 */
package cn.brilaro.app.beeba;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.XsjyCategoryInfo;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import app.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 类别数据适配器，为ListView加载数据
 */
public class CategoryAdapter extends BaseAdapter implements View.OnClickListener {
    private final String tag = "XsjyCategoryAdapter";
    private LayoutInflater inflater = null;
    private Context context;
    /**
     * Null until setItems is called. getCount reports zero in that case.
     */
    private List<XsjyCategoryInfo.ItemInfo> items;
    private CategoryClickListener clickListener;

    public CategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Does nothing when no listener has been registered.
     */
    private void dispatchMakeCard(XsjyCategoryInfo.ItemInfo info) {
        if (clickListener != null) {
            clickListener.makeCard(info);
        }
    }

    public interface CategoryClickListener {
        void makeCard(XsjyCategoryInfo.ItemInfo info);
    }

    /**
     * Empties the caller's list in place and refreshes the view. Nothing happens if no list was
     * set.
     */
    public void clear() {
        if (null != items) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (null != items) {
            return items.size();
        }
        return 0;
    }

    public List<XsjyCategoryInfo.ItemInfo> getItems() {
        return items;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CategoryViewHolder songListViewHolder;
        if (convertView == null) {
            songListViewHolder = new CategoryViewHolder();
            convertView = inflater.inflate(R.layout.item_xsjy_category, null);

            songListViewHolder.cover = (ImageView) convertView.findViewById(R.id.song_list_cover);
            songListViewHolder.nextIcon = (ImageView) convertView.findViewById(R.id.iv_next);
            songListViewHolder.title = (TextView) convertView.findViewById(R.id.song_list_title);
            songListViewHolder.makeCardButton = (Button) convertView.findViewById(R.id.btn_make_card);
            convertView.setTag(songListViewHolder);
        } else {
            songListViewHolder = (CategoryViewHolder) convertView.getTag();
        }

        XsjyCategoryInfo.ItemInfo itemInfo = null;
        try {
            // A null list or an out-of-range index is caught and leaves itemInfo null. The row
            // then keeps a recycled view's old content.
            itemInfo = items.get(position);

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (itemInfo != null) {
            String title = itemInfo.getTitle();
            songListViewHolder.title.setText(title);

            String makeFlag = itemInfo.getContent_nfc_make();
            // TextUtils.equals accepts null, so a missing flag falls to the arrow branch.
            if (TextUtils.equals(makeFlag, "1")) {
                songListViewHolder.nextIcon.setVisibility(View.GONE);
                songListViewHolder.makeCardButton.setVisibility(View.VISIBLE);
                // The index is set on every bind, so a recycled button always points at the row it
                // now shows.
                songListViewHolder.makeCardButton.setTag(position);
                songListViewHolder.makeCardButton.setOnClickListener(this);
            } else {
                songListViewHolder.nextIcon.setVisibility(View.VISIBLE);
                songListViewHolder.makeCardButton.setVisibility(View.GONE);
                // Clearing the listener keeps a hidden, recycled button from firing for this row.
                songListViewHolder.makeCardButton.setOnClickListener(null);
            }
            String url = itemInfo.getImg_url();
            // isEmpty treats both null and "" as missing, and either case switches to the large
            // cover URL.
            if (TextUtils.isEmpty(url)) {
                url = itemInfo.getCover_url_large();
            }
            ImageLoader.getInstance().displayImage(
                    url,
                    songListViewHolder.cover,
                    DisplayOptionsFactory
                            .getDisplayImageOptions(R.drawable.ic_beeba_song_list_default_pic));
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_make_card:
                // Unboxes the Integer stored on the button at bind time.
                int position = (int) v.getTag();
                // The item is fetched again through the guarded lookup, since the list may have
                // changed after the row was bound.
                XsjyCategoryInfo.ItemInfo itemInfo = getItemSafely(position);
                if (itemInfo != null) {
                    dispatchMakeCard(itemInfo);
                }
                break;
        }
    }

    public static class CategoryViewHolder {
        ImageView cover;
        ImageView nextIcon;
        TextView title;
        Button makeCardButton;
    }

    public void setClickMoreCallBack(CategoryClickListener moreCallBack) {
        this.clickListener = moreCallBack;
    }


    public void setItems(List<XsjyCategoryInfo.ItemInfo> items) {
        this.items = items;
    }

    /**
     * Returns an ItemInfo under the SongInfo type, which compiles only if ItemInfo is a SongInfo
     * subtype. Unlike getCount, this does not guard against a null list.
     */
    @Override
    public SongInfo getItem(int position) {
        return items.get(position);
    }

    /**
     * Returns null when the list is null or the index is invalid, logging the exception instead of
     * throwing.
     */
    private XsjyCategoryInfo.ItemInfo getItemSafely(int position) {
        if (items != null) {
            try {
                return items.get(position);
            } catch (IndexOutOfBoundsException e) {
                Logger.e(tag, "IndexOutOfBoundsException : " + e.toString());
            } catch (Exception e) {
                Logger.e(tag, "Exception : " + e.toString());
            }
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
