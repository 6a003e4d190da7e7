/*
 * Binds home-screen subclass entries to RecyclerView rows. The context, list and layout id go to
 * BaseRecyclerAdapter, whose onBind hook fills each row with a title, a description and a cover.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;

public class HomeAlbumAdapter extends BaseRecyclerAdapter<HomeClassifyItemBean.SubclassBean> {


    public HomeAlbumAdapter(Context context, List<HomeClassifyItemBean.SubclassBean> mItems, int layoutId) {
        super(context, mItems, layoutId);
    }

    @Override
    public void onBind(ItemViewHolder holder, HomeClassifyItemBean.SubclassBean item, int position) {

        TextView title = (TextView) holder.getView(R.id.tv_title);
        TextView des = (TextView) holder.getView(R.id.tv_des);
        ImageView cover = (ImageView) holder.getView(R.id.iv_cover);

        // Texts are set through CommonUtils.showTextViewContent, and setCover loads the image with
        // ic_default_beeba_column_cover as its drawable argument.
        CommonUtils.showTextViewContent(title, item.getTitle());
        CommonUtils.showTextViewContent(des, item.getDescription());
        setCover(item.getImg(), cover, R.drawable.ic_default_beeba_column_cover);
    }
}
