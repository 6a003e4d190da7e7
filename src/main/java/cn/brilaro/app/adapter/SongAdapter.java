/*
 * Lists SongInfo entries as rows with a cover image, a title, an optional subtitle and a pay-type
 * badge. getView binds each row through a tagged holder. It fetches the item with getSongAt, so a
 * missing list or a bad position leaves the row unbound instead of throwing. The subtitle is
 * either trimmed or prefixed with an age label, depending on the engineerFatherSubTitle flag,
 * which takes effect on the next bind.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.util.CommonUtils;

import com.makeramen.roundedimageview.RoundedImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SongAdapter extends BaseAdapter {
    private static final String TAG = "SongAdapter";
    private List<SongInfo> items;
    private Activity activity;
    private boolean engineerFatherSubTitle = false;

    private LayoutInflater inflater = null;

    @SuppressLint("UseSparseArrays")
    public SongAdapter(Context context) {

        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        this.activity = (Activity) context;

        inflater = LayoutInflater.from(context);

    }

    private SongInfo getSongAt(List<SongInfo> allStages, int position) {
        SongInfo stageInfo = null;
        // A null list or an out-of-range position returns null; the exception is printed rather
        // than thrown.
        try {
            if (allStages != null) {
                stageInfo = allStages.get(position);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return stageInfo;
    }

    private void setSubTitleText(TextView tv, String text) {
        if (tv == null) {
            return;
        }

        // With the flag on, "3-6" becomes the fit_age string followed by " : 3-6", and the text is
        // not trimmed; with it off, " Pop " becomes "Pop".
        if (isEngineerFatherSubTitle()) {
            tv.setText(CommonUtils.getResourceString(activity, R.string.fit_age) + " : " + text);
        } else {
            tv.setText(text.trim());
        }
    }

    public void clear() {
        if (items != null) {
            items.clear();
            // Unlike setItems, clear notifies the list at once; it also empties the list object
            // the caller passed in.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            return items.get(position);
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SongViewHolder holder;
        View rowView = convertView;
        //查看当前视图是否可重用
        if (rowView == null) {
            holder = new SongViewHolder();
            rowView = inflater.inflate(R.layout.item_song_data, null);
            holder.layout = (RelativeLayout) rowView.findViewById(R.id.layout_left);
            holder.cover = (RoundedImageView) rowView.findViewById(R.id.iv_cover);
            holder.typeIcon = (ImageView) rowView.findViewById(R.id.iv_type);
            holder.title = (TextView) rowView.findViewById(R.id.tv_song_title);
            holder.subTitle = (TextView) rowView.findViewById(R.id.tv_song_sub_title);
            rowView.setTag(holder);
        } else {
            holder = (SongViewHolder) rowView.getTag();
        }


        SongInfo songInfo = getSongAt(items, position);
        if (songInfo != null) {
            // 歌名
            holder.title.setText(songInfo.getTitle());

            bindSubTitle(holder.subTitle, songInfo.getSub_title());

            // 根据付费类型显示对应角标
            int payType = songInfo.getPay_type();

            // Pay types 2 and 1 each show their own badge drawable; any other value clears the
            // image and uses INVISIBLE, so the badge keeps its space and a recycled row loses its
            // old badge.
            if (payType == 2) {

                CommonUtils.setImageResource(holder.typeIcon, R.drawable.tag_quality_small);
                CommonUtils.setViewVisibilityState(holder.typeIcon, View.VISIBLE);
            } else if (payType == 1) {

                CommonUtils.setImageResource(holder.typeIcon, R.drawable.tag_xmly_small);
                CommonUtils.setViewVisibilityState(holder.typeIcon, View.VISIBLE);

            } else {
                holder.typeIcon.setImageDrawable(null);
                CommonUtils.setViewVisibilityState(holder.typeIcon, View.INVISIBLE);
            }


            // 歌曲封面
            loadCover(holder.cover, songInfo.getCover_url());

        }


        return rowView;
    }

    public boolean isEngineerFatherSubTitle() {
        return engineerFatherSubTitle;
    }

    /**
     * Only binds that happen later read the flag, so call this before rows are bound or call
     * notifyDataSetChanged afterwards.
     */
    public void setEngineerFatherSubTitle(boolean engineerFatherSubTitle) {
        this.engineerFatherSubTitle = engineerFatherSubTitle;
    }

    public void setItems(List<SongInfo> items) {
        // Stores the caller's list by reference; the caller must call notifyDataSetChanged for the
        // change to show.
        this.items = items;
    }

    /**
     * 加载封面图
     *
     * @param imageView    要显示封面图的imageview
     * @param coverImgName 封面图地址
     */
    private void loadCover(ImageView imageView, String coverImgName) {
        // ImageLoader loads the URL into the view asynchronously, with the options built around
        // song_set_01.
        ImageLoader.getInstance().displayImage(coverImgName, imageView, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.song_set_01));
    }

    private void bindSubTitle(TextView tv, String subTitle) {
        if (tv == null) {
            return;
        }

        // A null or empty subtitle hides the view with GONE; otherwise setSubTitleText formats it
        // and the view is shown.
        if (!TextUtils.isEmpty(subTitle)) {
            setSubTitleText(tv, subTitle);
            tv.setVisibility(View.VISIBLE);
        } else {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the views of one inflated row so binds skip findViewById.
     */
    public static class SongViewHolder {
        RelativeLayout layout;
        RoundedImageView cover;
        TextView title;
        TextView subTitle;
        ImageView typeIcon;
    }
}
