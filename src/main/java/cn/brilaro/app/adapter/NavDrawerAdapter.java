/*
 * Feeds a list of NavDrawerItem entries to a list view. Each row shows the item's icon and title,
 * plus a marker image on the row whose index equals selectPosition. setSelectPosition only stores
 * the index. The marker moves the next time rows are redrawn, because getView reads selectPosition
 * every time it draws a row.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.NavDrawerItem;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;

public class NavDrawerAdapter extends BaseAdapter {
    private Context context;
    private List<NavDrawerItem> navItems;
    /**
     * Index of the row that carries the marker. It starts at the first row and is not checked
     * against the list size.
     */
    private int selectPosition = 0;
    private Handler handler;

    public NavDrawerAdapter(Context context, List<NavDrawerItem> navDrawerItems) {
        this.context = context;
        this.navItems = navDrawerItems;
    }

    @Override
    public int getCount() {
        return navItems.size();
    }

    @Override
    public Object getItem(int position) {
        return navItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index doubles as the item id.
        return position;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A layout is inflated only when no old view is passed in, so every
        // widget below must be set again for each position.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_drawer_data, null);
        }

        ImageView selectChannelImage = (ImageView) convertView.findViewById(R.id.iv_select_channel);
        ImageView imgIcon = (ImageView) convertView.findViewById(R.id.icon);
        TextView txtTitle = (TextView) convertView.findViewById(R.id.title);

        imgIcon.setImageResource(navItems.get(position).getIcon());
        txtTitle.setText(navItems.get(position).getTitle());

        if (position == 0) {
            // 选中相应频道
            if (context != null && context.getResources() != null) {
                CommonUtils.setViewVisibilityState(selectChannelImage, View.VISIBLE);
            }
        }

        // This branch decides the marker for every row, row 0 included, so its result overrides
        // the block above. The INVISIBLE case stops a recycled view from keeping the marker it
        // showed for another row.
        if (position == selectPosition) {
            // 选中相应频道
            if (context != null && context.getResources() != null) {
                CommonUtils.setViewVisibilityState(selectChannelImage, View.VISIBLE);
            }
        } else {
            if (context != null && context.getResources() != null) {
                CommonUtils.setViewVisibilityState(selectChannelImage, View.INVISIBLE);
            }

        }

        return convertView;
    }

    /**
     * Stores the index only. The adapter is not refreshed here.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

}
