/*
 * Adapts a list of BabyInfo through BaseListAdapter. Each row is a MyBabyItemView, and binding
 * hands it the item at that position.
 */
package cn.brilaro.app.adapter;

import android.content.Context;

import cn.brilaro.app.beeba.BabyInfo;
import cn.brilaro.app.view.MyBabyItemView;

import java.util.List;

public class MyBabyAdapter extends BaseListAdapter<BabyInfo> {

    public MyBabyAdapter(Context context, List<BabyInfo> data) {
        super(context, data);
    }


    @Override
    protected ListViewHolder createViewHolder(int type) {
        // The view type is ignored, so every row uses the same item view.
        return new ListViewHolder(new MyBabyItemView(getContext()));
    }

    @Override
    protected void bindViewHolder(ListViewHolder viewHolder, int position) {
        ((MyBabyItemView)viewHolder.itemView).bind(getDataList().get(position));
    }
}
