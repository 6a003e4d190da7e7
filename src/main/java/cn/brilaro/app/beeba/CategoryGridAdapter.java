/*
 * Feeds one page of a paged category grid from a shared list of HomeClassifyItemBean. The
 * constructor fixes the page's first index and cell count once, so getItem, getItemId and clicks
 * all map a page-local position back to the whole list by adding firstIndex. Each cell shows the
 * item's title and its style icon through ImageLoader, with the square cover as placeholder.
 */
package cn.brilaro.app.beeba;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.HomeClassifyItemBean;

/**
 * One page of the category grid: the items page * pageSize up to (page + 1) * pageSize, each an
 * icon and a title; a tap reports the item and its index in the whole list.
 */
public class CategoryGridAdapter extends BaseAdapter {

    public interface OnCategoryItemClickListener {
        void onCategoryItemClick(HomeClassifyItemBean item, int position);
    }

    private final Context context;
    private final List<HomeClassifyItemBean> items;
    /**
     * Index in items of this page's first cell; adapter position 0 maps here.
     */
    private final int firstIndex;
    private final int count;
    private OnCategoryItemClickListener listener;

    public CategoryGridAdapter(Context context, List<HomeClassifyItemBean> items, int page, int pageSize) {
        this.context = context;
        this.items = items;
        this.firstIndex = page * pageSize;
        // Clamped to 0..pageSize: 10 items with pageSize 8 give 8 cells on page 0, 2 on page 1,
        // and 0 on page 2, where 10 - 16 is negative. Fixed at construction, so later changes to
        // items are not reflected in the count.
        this.count = Math.max(0, Math.min(pageSize, items.size() - firstIndex));
    }

    public void setListener(OnCategoryItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public HomeClassifyItemBean getItem(int position) {
        return items.get(firstIndex + position);
    }

    @Override
    public long getItemId(int position) {
        // The whole-list index, so ids stay distinct across pages.
        return firstIndex + position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_category_grid, parent, false);
        }
        final HomeClassifyItemBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_category_grid_title)).setText(item.getTitle());
        // An item without style gets a null icon instead of a NullPointerException.
        String icon = item.getStyle() == null ? null : item.getStyle().getIcon();
        ImageLoader.getInstance().displayImage(icon, (ImageView) convertView.findViewById(R.id.iv_category_grid_icon),
                DisplayOptionsFactory.getDisplayImageOptions(R.drawable.bg_square_article_cover));
        // The listener is rebound on every bind because a recycled view would otherwise report the
        // item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCategoryItemClick(item, firstIndex + position);
                }
            }
        });
        return convertView;
    }
}
