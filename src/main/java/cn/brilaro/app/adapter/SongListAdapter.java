/*
 * RecyclerView adapter for an album's songs: each row shows a serial number, the name and, when
 * present, the duration, and the playing song's row is coloured. The highlight follows an explicit
 * playPosition when one was set, and otherwise matches names against the current song title from
 * AppStateHelper. setData resets it to title matching.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.helper.AppStateHelper;
import cn.brilaro.app.pojo.OrganizationAlbumInfo;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;

public class SongListAdapter extends BaseRecyclerAdapter<OrganizationAlbumInfo.SongDataBean> {

    /**
     * Same context the base class keeps; used for the colour lookups.
     */
    private Context context2; // 当前上下文
    /**
     * -100 means no explicit position, so updateHighlight falls back to comparing names.
     */
    private int playPosition = -100;  //记录歌曲的position

    public SongListAdapter(Context ct, List<OrganizationAlbumInfo.SongDataBean> list, int itemLayout) {
        super(ct, list, itemLayout);
        context2 = ct;
    }

    @Override
    public void onBind(ItemViewHolder holder, OrganizationAlbumInfo.SongDataBean item, int position) {
        View layoutDuration = holder.getView(R.id.layout_duration);
        TextView title = holder.getView(R.id.tv_song_title);
        TextView serialNumber = holder.getView(R.id.tv_serial_number);
        TextView duration = holder.getView(R.id.tv_duration);

        // Serial numbers are one-based: position 0 shows "1". An empty or null duration hides the
        // whole duration block.
        String countStr = item.getDuration();
        //歌曲序号
        CommonUtils.showTextViewContent(serialNumber, String.valueOf((position + 1)));
        //title
        CommonUtils.showTextViewContent(title, item.getName());

        //时长
        if(TextUtils.isEmpty(countStr)) {
            CommonUtils.setViewVisibilityState(layoutDuration, View.GONE);
        } else {
            // Visibility is set both ways because the row may be recycled from one that hid it.
            CommonUtils.setViewVisibilityState(layoutDuration, View.VISIBLE);
            CommonUtils.showTextViewContent(duration, countStr);
        }

        //显示选中状态
        updateHighlight(item, serialNumber, title, position);
    }

    /**
     * 设置TextView文本颜色
     *
     * @param viewTime
     * @param viewTitle
     */
    private void setDefaultColors(TextView viewTime, TextView viewTitle) {
        CommonUtils.setTextViewColor(context2, viewTime, R.color.default_gray_text_color);
        CommonUtils.setTextViewColor(context2, viewTitle, R.color.default_black_text_color);
    }

    /**
     * 设置TextView文本颜色
     *
     * @param viewTime
     * @param viewTitle
     */
    private void setHighlightColors(TextView viewTime, TextView viewTitle) {
        CommonUtils.setTextViewColor(context2, viewTime, R.color.bottombar_choose_text_color);
        CommonUtils.setTextViewColor(context2, viewTitle, R.color.bottombar_choose_text_color);
    }

    @Override
    public void setData(List<OrganizationAlbumInfo.SongDataBean> list) {
        this.data = list;
        // Replacing the list drops any explicit position, so title matching applies to the new
        // rows.
        playPosition = -100;
    }

    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    /**
     * 更新高亮部分显示
     */
    private void updateHighlight(OrganizationAlbumInfo.SongDataBean item, TextView viewTime, TextView viewTitle, int templatePosition) {
        //获取当前歌曲title
        String currentSongTitle = AppStateHelper.getCurrentSongTitle(context2);
        // serialNumber from onBind arrives here as viewTime, so the number and the title change
        // colour together.
        String title = item.getName();
        // Example: after setPlayPosition(3) only the fourth row is highlighted, whatever the
        // current title is.
        if(playPosition != -100) {
            if (playPosition == templatePosition) {
                setHighlightColors(viewTime, viewTitle);
            } else {
                setDefaultColors(viewTime, viewTitle);
            }
        }else {
            // TextUtils.equals is null-aware: a null current title highlights only a row whose
            // name is also null.
            if(TextUtils.equals(currentSongTitle, title)) {
                setHighlightColors(viewTime, viewTitle);
            } else {
                setDefaultColors(viewTime, viewTitle);
            }
        }

    }

}
