/*
 * Shows a list of radio subclasses, each with a cover, a title and a play indicator. onBind fills
 * each row and then calls updatePlayState, which compares the row with the station stored through
 * setTitle and setSubclassid; the caller must set these and refresh the adapter for the indicator
 * to move. The indicator is either shown through showPlayIcon or made invisible through
 * hidePlayIcon, so a recycled row never keeps an icon from its previous item.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import java.util.List;

public class FmAdapter extends BaseRecyclerAdapter<HomeClassifyItemBean.SubclassBean> {

    private String title;//电台名称
    private int subclassid;//电台id
    /**
     * Starts true and is cleared the first time the last position is bound, so the log line below
     * fires once per adapter instance.
     */
    private boolean coverLoadPending = true;

    public int getSubclassid() {
        return subclassid;
    }

    public String getTitle() {
        return title;
    }

    public void setSubclassid(int subclassid) {
        this.subclassid = subclassid;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public FmAdapter(Context mContext, List<HomeClassifyItemBean.SubclassBean> data, int layoutId) {
        super(mContext, data, layoutId);

    }

    @Override
    public void onBind(ItemViewHolder vh, final HomeClassifyItemBean.SubclassBean item, final int position) {
        TextView mTitleTV = (TextView) vh.getView(R.id.tv_fm_title);
        ImageView cover = (ImageView) vh.getView(R.id.iv_cover);
        ImageView playState = (ImageView) vh.getView(R.id.iv_play_state);

        mTitleTV.setText(item.getTitle());
        setCover(item.getImg(),cover,R.drawable.baby);

        if(coverLoadPending){
            if(position == getItemCount()-1){
                coverLoadPending = false;
                Logger.i("fmadapter","FM图标加载完成:"+position);
            }
        }

        updatePlayState(item,playState);
    }

    private void updatePlayState(HomeClassifyItemBean.SubclassBean item,ImageView state){
        // A title match shows the icon whatever the player state is. Otherwise a matching id shows
        // it only while DeviceConnectManager.getPlayerState() returns 2. The item's id string is
        // parsed as an int before it is compared with subclassid.
        if (TextUtils.equals(getTitle(), item.getTitle())) {
            Logger.i("fmadapter",item.getTitle());
            showPlayIcon(state);
        }else if(getSubclassid()== Integer.parseInt(item.getId())){
            if(DeviceConnectManager.getPlayerState() == 2){
                Logger.i("fmadapter",item.getId());
                showPlayIcon(state);
            }else{
                hidePlayIcon(state);
            }
        }else {
            hidePlayIcon(state);
        }
    }

    private void showPlayIcon(ImageView state){
        if(state!=null){
            CommonUtils.setViewVisibilityState(state,View.VISIBLE);
            CommonUtils.setImageResource(state,R.drawable.ic_home_fm_play);
        }
    }

    private void hidePlayIcon(ImageView state){
        if(state!=null){
            CommonUtils.setViewVisibilityState(state,View.INVISIBLE);
        }
    }

}
