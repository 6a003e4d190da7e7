/*
 * Feeds home-screen subclass entries into a grid of song-list cards. getView inflates or reuses a
 * row, fills the title, subtitle and cover, then picks badges by the entry's pay type. Pay type 2
 * shows the quality tag and, through updatePayMark, a purchased mark when the entry's id appears
 * in the static VipApi.PAY_ALBUMS list. Pay type 1 shows a different tag and no purchased mark,
 * and any other value hides both. Row taps go to an optional OnItemClickListener. The item list is
 * kept by reference, and no method here calls notifyDataSetChanged.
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
import cn.brilaro.app.request.VipApi;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.PayAlbumInfo;
import cn.brilaro.app.util.CommonUtils;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class HomeGridAdapter extends BaseAdapter {
    private List<HomeClassifyItemBean.SubclassBean> items;
    private Context context;
    private LayoutInflater inflater = null;
    private OnItemClickListener listener;
    /**
     * Defaults to true. When set to false, updatePayMark hides the purchased mark for every
     * pay-type-2 entry without looking at the purchase list.
     */
    private boolean showPurchasedMark = true;
    public HomeGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener {
        void onItemClick(HomeClassifyItemBean.SubclassBean value, int position);
    }

    public void clear() {
        if (this.items != null) this.items.clear();
    }

    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    public long getItemId(int position) {
        return position;
    }


    /**
     * Rows are recycled through the GridHolder tag, so each bind must reset every badge it
     * controls.
     */
    @SuppressWarnings("deprecation")
    public View getView(final int position, View view, ViewGroup arg2) {
        GridHolder holder;
        if (view == null) {
            holder = new GridHolder();
            view = inflater.inflate(R.layout.item_home_grid_songlist, null);
            holder.cover = (RoundedImageView) view.findViewById(R.id.iv_cover);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.subtitle = (TextView) view.findViewById(R.id.tv_subtitle);
            holder.qualityMark = (ImageView) view.findViewById(R.id.iv_quality_mark);
            holder.purchasedMark = (ImageView) view.findViewById(R.id.iv_purchased_mark);
            view.setTag(holder);
        } else {
            holder = (GridHolder) view.getTag();
        }
        // An out-of-range position is logged instead of crashing, and the recycled row then keeps
        // its old content.
        HomeClassifyItemBean.SubclassBean entity = null;
        try {
            entity = getItem(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (null != entity) {
            holder.title.setText(entity.getTitle());
            holder.subtitle.setText(entity.getSubtitle());
            loadCover(entity.getImg(), holder.cover);
            // Each branch sets the visibility of both marks because a recycled row carries over
            // the previous entry's state. For example, a row that showed a purchased pay-type-2
            // entry and is reused for a free one would otherwise keep both badges.
            if (entity.getPay_type() == 2) {
                holder.qualityMark.setVisibility(View.VISIBLE);
                holder.qualityMark.setImageResource(R.drawable.tag_quality_middle);
                updatePayMark(holder.purchasedMark,entity.getId());
            } else if (entity.getPay_type() == 1) {//喜马拉雅
                holder.purchasedMark.setVisibility(View.INVISIBLE);
                holder.qualityMark.setVisibility(View.VISIBLE);
                holder.qualityMark.setImageResource(R.drawable.tag_xmly_big);
            } else {//免费
                holder.purchasedMark.setVisibility(View.INVISIBLE);
                holder.qualityMark.setVisibility(View.INVISIBLE);
            }
        }

        // A new listener on each bind keeps the captured position in step with the row, and the
        // item is fetched again when the click happens.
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

    public void setItems(List<HomeClassifyItemBean.SubclassBean> itemList) {
        this.items = itemList;
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * set  the value of showPurchasedMark .
     *
     * @param showPurchasedMark The new value of showPurchasedMark .
     */
    public void setShowPurchasedMark(boolean showPurchasedMark) {
        this.showPurchasedMark = showPurchasedMark;
    }

    /**
     * 加载封面
     *
     * @param url       封面URL
     * @param imageView ImageView控件
     */
    private void loadCover(String url, ImageView imageView) {
        if (imageView == null) {
            return;
        }

        // Cover display options come from getDisplayImageOptions2, called with the column cover
        // drawable.
        ImageLoader.getInstance().displayImage(url, imageView, DisplayOptionsFactory.getDisplayImageOptions2(R.drawable.ic_default_beeba_column_cover));
    }

    @Override
    public HomeClassifyItemBean.SubclassBean getItem(int position) {
        return items == null ? null : items.get(position);
    }

    /**
     * The mark is visible only when showPurchasedMark is on and some PayAlbumInfo has a list id
     * equal to songListId. TextUtils.equals treats two nulls as equal, so a null id also matches a
     * record whose list id is null. A null or empty purchase list hides the mark. For example,
     * with list ids "a" and "b", songListId "b" gives VISIBLE and "c" gives INVISIBLE.
     */
    private void updatePayMark(View purchasedMark, String songListId) {
        if (!showPurchasedMark) {
            CommonUtils.setViewVisibilityState(purchasedMark, View.INVISIBLE);
            return;
        }
        // The static list is read at bind time, so changes to it appear only after the rows are
        // bound again.
        List<PayAlbumInfo> payAlbums = VipApi.PAY_ALBUMS;

        if (payAlbums != null && payAlbums.size() > 0) {

            boolean paid = false;

            for (PayAlbumInfo info : payAlbums) {
                String sl = info.getList_id();
                if (TextUtils.equals(sl, songListId)) {
                    paid = true;
                    break;
                }
            }

            if (paid) {
                CommonUtils.setViewVisibilityState(purchasedMark, View.VISIBLE);
            } else {
                CommonUtils.setViewVisibilityState(purchasedMark, View.INVISIBLE);
            }

        } else {
            CommonUtils.setViewVisibilityState(purchasedMark, View.INVISIBLE);
        }
    }

    /**
     * Holds the card's views so findViewById runs only on first inflation.
     */
    public static class GridHolder {
        RoundedImageView cover;
        ImageView qualityMark;
        ImageView purchasedMark;
        TextView title;
        TextView subtitle;
    }
}
