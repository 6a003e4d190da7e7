/*
 * Lists audio items in an AdapterView, each row showing a cover image, a rank badge for the first
 * three positions, a title, an optional subtitle and a source marker. The adapter is the click
 * listener for every row's make-card and more buttons; it finds the item through the position
 * stored in each button's tag. It records that item as the selection and passes it to a
 * MakeCardVoiceListener.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.MakeCardVoiceInfo;
import cn.brilaro.app.util.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 制卡音频列表适配器
 */
public class MakeCardVoiceAdapter extends BaseAdapter implements View.OnClickListener {

    private List<MakeCardVoiceInfo> voices;

    private Context context;

    private MakeCardVoiceListener listener;

    /**
     * Stays -1 until a make-card or more button is clicked; afterwards it holds the last clicked
     * position.
     */
    private int selectedPosition = -1;

    /**
     * Holds the item for selectedPosition, set together with it in onClick.
     */
    private MakeCardVoiceInfo selectedVoice = null;

    public MakeCardVoiceAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the shared list in place without notifying the view.
     */
    public void clear() {
        if (this.voices != null) {
            this.voices.clear();
        }
    }

    @Override
    public int getCount() {
        // A null list reports zero rows.
        return this.voices == null ? 0 : this.voices.size();
    }

    public List<MakeCardVoiceInfo> getList() {
        return voices;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MakeCardViewHolder holder;
        // Views are looked up once per inflated row and cached in the tag; recycled rows reuse the
        // cached holder.
        if (convertView == null) {
            holder = new MakeCardViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_make_card_voice, null);
            holder.cover = (ImageView) convertView.findViewById(R.id.song_list_cover);
            holder.coverOrder = (ImageView) convertView.findViewById(R.id.song_list_cover_order);
            holder.titleView = (TextView) convertView.findViewById(R.id.song_list_title);
            holder.subTitleView = (TextView) convertView.findViewById(R.id.song_count);
            holder.fromView = (TextView) convertView.findViewById(R.id.tv_from);
            holder.makeCardButton = (Button) convertView.findViewById(R.id.btn_voice_make_card);
            holder.moreView = (ImageView) convertView.findViewById(R.id.song_list_more);
            convertView.setTag(holder);
        } else {
            holder = (MakeCardViewHolder) convertView.getTag();
        }

        MakeCardVoiceInfo info = voices.get(position);

        if (info != null) {
            String title = info.getTitle();

            holder.titleView.setText(title);

            //副标题文本
            String subTitle = info.getSub_title();
            // A null or empty subtitle hides the view with GONE, so it takes no space.
            if (!TextUtils.isEmpty(subTitle)) {
                holder.subTitleView.setText(subTitle);
                holder.subTitleView.setVisibility(View.VISIBLE);
            } else {
                holder.subTitleView.setVisibility(View.GONE);
            }

            //判断是否来自喜马拉雅
            if (TextUtils.equals(info.getIsFrom(), "喜马拉雅")) {
                CommonUtils.setTextViewDrawableLeft(context, holder.fromView, R.drawable.ic_from_xmly);
                holder.fromView.setVisibility(View.VISIBLE);
            } else {
                holder.fromView.setVisibility(View.GONE);
            }

            // The position is stored on each button's tag because one shared onClick serves every
            // row.
            holder.makeCardButton.setTag(position);
            holder.makeCardButton.setOnClickListener(this);
            holder.moreView.setTag(position);
            holder.moreView.setOnClickListener(this);

            // Positions 0, 1 and 2 get badges 01, 02 and 03. Others use INVISIBLE, which hides the
            // badge but keeps its space, and clears a badge left on a recycled view.
            switch (position) {
                case 0:
                    holder.coverOrder.setImageResource(R.drawable.book_order_01);
                    holder.coverOrder.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    holder.coverOrder.setImageResource(R.drawable.book_order_02);
                    holder.coverOrder.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    holder.coverOrder.setImageResource(R.drawable.book_order_03);
                    holder.coverOrder.setVisibility(View.VISIBLE);
                    break;
                default:
                    holder.coverOrder.setVisibility(View.INVISIBLE);
                    break;
            }

            String coverUrl = info.getImg();
            // The image loader fills the cover from the URL and uses the default song-list
            // drawable as configured by the display options.
            ImageLoader.getInstance().displayImage(coverUrl, holder.cover, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.ic_beeba_song_list_default_pic));
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {
        // Dispatch is by view id. The tag holds an Integer from getView and is unboxed here.
        switch (view.getId()) {
            case R.id.btn_voice_make_card:
                //制卡按钮
                selectedPosition = (int) view.getTag();
                selectedVoice = voices.get(selectedPosition);
                // The listener is used without a null check, so setICallBackMakeCardVoice must be
                // called before any button can be clicked.
                listener.voiceMakeCard(selectedVoice);
                break;
            case R.id.song_list_more:
                //更多按钮
                selectedPosition = (int) view.getTag();
                selectedVoice = voices.get(selectedPosition);
                // The more callback also receives the position, unlike voiceMakeCard.
                listener.more(selectedVoice, selectedPosition);
                break;
        }

    }

    public void setICallBackMakeCardVoice(MakeCardVoiceListener listener) {
        this.listener = listener;
    }

    public void setItems(List<MakeCardVoiceInfo> voices) {
        this.voices = voices;
    }

    @Override
    public MakeCardVoiceInfo getItem(int position) {
        // Returns null when no list is set; otherwise indexes the list directly.
        return this.voices != null ? this.voices.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply the row positions.
        return position;
    }

    /**
     * Caches one row's views; makeCardButton and moreView carry the row position in their tags.
     */
    public static class MakeCardViewHolder {
        ImageView moreView;
        ImageView cover;
        ImageView coverOrder;
        TextView titleView; //标题
        TextView subTitleView; //副标题
        TextView fromView; //来源
        Button makeCardButton; //制卡
    }

    /**
     * Implemented by the screen that owns the list to react to the two row buttons.
     */
    public interface MakeCardVoiceListener {
        //制卡
        void voiceMakeCard(MakeCardVoiceInfo item);

        //更多
        void more(MakeCardVoiceInfo item, int position);
    }
}
