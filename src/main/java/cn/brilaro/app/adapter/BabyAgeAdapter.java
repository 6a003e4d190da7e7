/*
 * Shows a list of age labels as rows and highlights one selected row with a pressed background and
 * white text. setItems supplies the list, selectItem records the selection, and getView compares
 * each row against it when binding. The caller must refresh the list after selectItem for the
 * highlight to move.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;

/**
 * 分类下宝宝年龄数据Adapter
 */
public class BabyAgeAdapter extends BaseAdapter {
    private static final String TAG = "ClassifyBabyAgeAdapter";

    private List<String> ages;
    private Context context;

    private LayoutInflater inflater = null;

    /**
     * 当前选中的位置
     */
    private int selectedPosition;

    @SuppressLint("UseSparseArrays")
    public BabyAgeAdapter(Context context) {
        super();

        this.context = context;

        inflater = LayoutInflater.from(context);
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Empties the stored list in place, which is also the caller's list, without notifying the
        // view.
        if (ages != null) {
            ages.clear();
        }
    }

    @Override
    public int getCount() {
        if (ages != null) {
            return ages.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (ages != null) {
            return ages.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<String> getItems() {
        return ages;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        AgeViewHolder holder;
        if (view == null) {
            holder = new AgeViewHolder();
            view = inflater.inflate(R.layout.item_classify_baby_age_data, null);
            holder.titleText = (TextView) view.findViewById(R.id.tv_song_title);
            view.setTag(holder);
        } else {
            holder = (AgeViewHolder) view.getTag();
        }

        // A null label skips the text update, so a recycled row keeps the text it last showed.
        String content = ages.get(position);
        if (content != null) {
            // 更新年龄信息
            CommonUtils.showTextViewContent(holder.titleText, content);
        }

        // The selection is one-based: selectItem(3) highlights the row at index 2, and the default
        // 0 highlights no row.
        if ((position + 1) == selectedPosition) {// 点击
            holder.titleText.setBackgroundResource(R.drawable.bg_classify_baby_age_shape_p);
            CommonUtils.setTextViewColor(context, holder.titleText, R.color.white);
        } else {
            holder.titleText.setBackgroundResource(R.drawable.bg_classify_baby_age_shape_n);
            CommonUtils.setTextViewColor(context, holder.titleText, R.color.default_gray_text_color);
        }
        return view;
    }

    /**
     * 当前选中的位置响应点击事件
     */
    public void selectItem(int position) {
        // Only stores the value and does not notify the list, so the new highlight appears on the
        // next rebind.
        this.selectedPosition = position;
    }

    /**
     * 设置数据
     *
     * @param ages 宝宝年龄数据
     */
    public void setItems(List<String> ages) {
        this.ages = ages;
    }

    public static class AgeViewHolder {
        public TextView titleText;
    }
}
