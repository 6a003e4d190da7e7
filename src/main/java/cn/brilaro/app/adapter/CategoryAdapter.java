/*
 * Binds a list of category tags to a list widget. Each row shows the tag's name and a cover loaded
 * through the shared ImageLoader, and a tap on a row is passed to an optional
 * CategoryClickListener with the item and its position. The list is held by reference from
 * setItems, so clear() empties the caller's own list. Neither setItems nor clear calls
 * notifyDataSetChanged.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.CategoryTagInfo;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    /**
     * Null until setItems is called; until then getCount reports 0 and getItem returns null.
     */
    private List<CategoryTagInfo> items;
    private Context context;
    private LayoutInflater inflater;
    private CategoryClickListener listener;

    public CategoryAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void clear() {
        if (items != null) items.clear();
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public CategoryTagInfo getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * When the widget hands back a recycled row, its child views are read from the CategoryHolder
     * stored as the view tag, so every freshly inflated row must get that tag before it can be
     * reused.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;
        CategoryHolder holder;
        if (convertView == null) {
            holder = new CategoryHolder();
            view = inflater.inflate(R.layout.item_category, null);
            holder.cover = (ImageView) view.findViewById(R.id.iv_cover);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (CategoryHolder) view.getTag();
        }
        // getItem can throw for a position past the end of the list. The exception is logged, and
        // the row then keeps whatever title and cover the recycled view last showed.
        CategoryTagInfo tagInfo = null;
        try {
            tagInfo = getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null != tagInfo) {
            holder.title.setText(tagInfo.getCategoryName());
            loadCover(tagInfo.getCategoryImg(), holder.cover);
        }

        // A new listener is attached on every bind so the captured position matches this row, and
        // the item is looked up again at click time rather than reusing tagInfo.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (null != listener) {
                    listener.onItemClick(getItem(position), position);
                }
            }
        });

        return view;
    }

    public void setItems(List<CategoryTagInfo> items) {
        this.items = items;
    }

    public void setListener(CategoryClickListener listener) {
        this.listener = listener;
    }

    /**
     * 加载封面
     *
     * @param url       封面URL
     * @param imageView ImageView控件
     */
    private void loadCover(String url, ImageView imageView) {
        // A null ImageView is skipped. Otherwise the display options come from
        // DisplayOptionsFactory.getDisplayImageOptions2, called with R.drawable.ic_sex_male_n.
        if (imageView == null) {
            return;
        }

        ImageLoader.getInstance().displayImage(url, imageView, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.ic_sex_male_n));
    }

    /**
     * Caches a row's child views so findViewById runs only when the row is first inflated.
     */
    public static class CategoryHolder {
        ImageView cover;
        TextView title;
    }

    public interface CategoryClickListener {
        void onItemClick(CategoryTagInfo value, int position);
    }
}
