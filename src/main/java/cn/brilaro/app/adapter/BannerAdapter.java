/*
 * Binds each banner ad to a recycler row: onBind, called through BaseRecyclerAdapter with the
 * row's holder, looks up the image and title views by id and fills them from the ad's image URL
 * and subtitle.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.BannerInfo;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;

public class BannerAdapter extends BaseRecyclerAdapter<BannerInfo.AdsBean> {


    public BannerAdapter(Context mContext, List<BannerInfo.AdsBean> data, int layoutId) {
        super(mContext, data, layoutId);
    }

    @Override
    public void onBind(ItemViewHolder vh, final BannerInfo.AdsBean item, final int position) {
        ImageView bannerIv = (ImageView) vh.getView(R.id.img);
        TextView titleTv = (TextView) vh.getView(R.id.title);

        setCover(item.getImg_url(),bannerIv,R.drawable.baby);
        CommonUtils.showTextViewContent(titleTv,item.getSubtitle());
    }

}
