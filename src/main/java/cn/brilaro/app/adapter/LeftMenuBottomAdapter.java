/*
 * Binds a list of LeftMenuBottomItem entries to rows with an icon and a title, and swaps in a
 * highlighted icon for the selected row. The selected index is stored by setSelectPosition and
 * read in getView, where -1 means no selection. Highlighted icons exist only for positions 0 to 3.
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
import cn.brilaro.app.pojo.LeftMenuBottomItem;

import java.util.List;

/**
 * 侧边索引栏 适配器
 */
public class LeftMenuBottomAdapter extends BaseAdapter {

    private Context context;

    /**
     * Must be non-null, since getCount and getItem use it without checks.
     */
    private List<LeftMenuBottomItem> items;

    private int selectPosition = -1;

    public LeftMenuBottomAdapter(Context context,
                             List<LeftMenuBottomItem> items) {
        super();
        this.context = context;
        this.items = items;
    }

    /**
     * Maps a row position to its highlighted drawable. For any position above 3 the image stays as
     * it was set before the call.
     */
    private void setIconByPosition(ImageView imgView, int position) {
        if (imgView == null) {
            return;
        }

        switch (position) {
            case 0:
                imgView.setImageResource(R.drawable.search_02);
                break;
            case 1:
                imgView.setImageResource(R.drawable.my_collection_02);
                break;
            case 2:
                imgView.setImageResource(R.drawable.ic_nfc_p);
                break;
            case 3:
                imgView.setImageResource(R.drawable.settings_02);
                break;
            default:
                break;
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.item_choose_sub_channel, null);
        }
        ImageView imgView = (ImageView) convertView
                .findViewById(R.id.image_sub_channel);
        TextView textView = (TextView) convertView
                .findViewById(R.id.text_sub_channel);
        // The item's own icon is set on every bind before any highlight, so a recycled view that
        // was once selected returns to its normal icon.
        imgView.setImageResource(items.get(position).getIcon());
        textView.setText(items.get(position).getTitle());

        // Example: with selectPosition 2, row 2 gets the ic_nfc_p drawable while rows 0, 1 and 3
        // keep their item icons.
        if (position == selectPosition && selectPosition != -1) {
            // 设置被选中项的图标
            if (context != null && context.getResources() != null) {
                setIconByPosition(imgView, position);
            }
        }

        return convertView;
    }

    /**
     * Does not notify the list; the owner calls notifyDataSetChanged for the highlight to move.
     */
    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

}
