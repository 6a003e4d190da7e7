/*
 * Binds subclass entries to RecyclerView song-list cards. BaseRecyclerAdapter supplies the holder
 * and calls onBind, which fills the cover, title and subtitle and picks one pay badge from the
 * entry's pay type. Unlike HomeGridAdapter, it shows no purchased mark.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;

public class HomeSongListAdapter extends BaseRecyclerAdapter<HomeClassifyItemBean.SubclassBean> {


    public HomeSongListAdapter(Context context, List<HomeClassifyItemBean.SubclassBean> mItems, int layoutId) {
        super(context, mItems, layoutId);
    }

    @Override
    public void onBind(ItemViewHolder holder, HomeClassifyItemBean.SubclassBean item, int position) {

        ImageView cover = (ImageView) holder.getView(R.id.iv_cover);
        TextView title = (TextView) holder.getView(R.id.tv_title);
        TextView subtitle = (TextView) holder.getView(R.id.tv_subtitle);
        ImageView payMark = (ImageView) holder.getView(R.id.iv_pay_mark);

        //设置封面
        setCover(item.getImg(), cover, R.drawable.default_book_detail_cover);
        CommonUtils.showTextViewContent(title, item.getTitle());
        CommonUtils.showTextViewContent(subtitle, item.getSubtitle());
        // Pay type 2 and pay type 1 each get their own tag drawable, and any other value hides the
        // badge. Every branch sets visibility explicitly so a recycled row does not keep the
        // previous entry's badge.
        if (item.getPay_type() == 2) {
            payMark.setVisibility(View.VISIBLE);
            payMark.setImageResource(R.drawable.tag_quality_middle);
        } else if (item.getPay_type() == 1) {//喜马拉雅
            payMark.setVisibility(View.VISIBLE);
            payMark.setImageResource(R.drawable.tag_xmly_big);
        } else {//免费
            payMark.setVisibility(View.INVISIBLE);
        }
    }
}
