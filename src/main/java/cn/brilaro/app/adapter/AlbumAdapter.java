/*
 * Shows a list of albums in a RecyclerView, followed by one footer row that reflects the paging
 * state. Callers fill the backing list with setItems, extend it with addMoreItem, and shrink it
 * with deleteData; getItemCount adds one slot, and getItemViewType marks that last slot as the
 * footer. Binding an album row fills its name, count label and cover image. A tap on the row goes
 * to the action listener, and the more button opens a dialog whose delete, edit and make-card
 * callbacks are routed to the registered listeners. changeMoreStatus stores the footer state and
 * triggers a full rebind so the footer picks it up.
 */
package cn.brilaro.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.RecordAlbumHintMoreHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.pojo.AlbumInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnPublishClickListener publishListener;
    private static final String TAG = "MyAlbumAdapter";
    /**
     * Starts as an empty list, so before any data arrives getItemCount returns 1 (the footer
     * only). setItems may replace it with any list, including null, which makes the count 0 and
     * shows no footer at all.
     */
    private List<AlbumInfo.infos> items = new ArrayList<>();
    private OnAlbumActionListener actionListener;
    private OnMakeCardListener makeCardListener;
    /**下拉加载状态*/
    private int loadState = PULLUP_LOAD_MORE;
    /** 正在加载中 */
    public final static int LOADING_MORE = 1;
    /** 已加载完 */
    public final static int NO_MORE_DATA = 2;
    /**下拉加载*/
    public final static int PULLUP_LOAD_MORE = 0;
    private Context context;
    /**
     * Plain flag exposed through isLoadingData and setLoadingData; nothing in this class reads it.
     */
    boolean loadingData;
    /**
     * Set through setMoreButtonHide and read for every album row at bind time.
     */
    private boolean hideMoreButton;
    /**
     * These view-type values must match the branches in onCreateViewHolder: 0 inflates an album
     * row and 1 inflates the footer.
     */
    private static final int VIEW_TYPE_FOOTER = 1;
    private static final int VIEW_TYPE_ITEM = 0;
    /** 加载完成，隐藏脚布局 */
    public final static int LOAD_DONE = 3;
    public AlbumAdapter(Context context){
        this.context = context;
    }

    /**
     * 加载更多时调用
     *
     * @param datas
     */
    public void addMoreItem(List<AlbumInfo.infos> datas) {
        // The null check covers a list cleared to null through setItems. notifyDataSetChanged
        // rebinds every row, so the footer moves to the new last position.
        if (items != null) {
            items.addAll(datas);
            notifyDataSetChanged();
        }
    }

    /** 更新脚布局 */
    public void changeMoreStatus(int status) {
        // A value other than the four state constants matches no case in the footer switch, so the
        // footer keeps whatever it showed before.
        loadState = status;
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clear() {

        // Does not notify the RecyclerView, so the caller has to trigger a refresh after clearing.
        if(items != null){
            items.clear();
        }
    }

    /**
     * 删除
     * @param position
     */
    public void deleteData(int position){
        if(items != null){
            // The index must be within the album range; the footer slot (index size) is not part
            // of the list.
            items.remove(position);
        }
        notifyItemRemoved(position);
        // Rebinds rows from the removed index onward so their click listeners capture their new
        // positions. Example: with 5 albums, deleting index 2 shifts albums 3 and 4 to indices 2
        // and 3, and the range change rebinds them so a later tap reports the shifted index.
        notifyItemRangeChanged(position,getItemCount());
    }

    @Override
    public int getItemCount() {
        if(items != null){
            // One extra slot for the footer; for example, 10 albums give a count of 11, with index
            // 10 as the footer.
            return items.size() + 1;

        }else{
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer, so with an empty list position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return VIEW_TYPE_FOOTER;
        } else {
            return VIEW_TYPE_ITEM;
        }
    }
    public List<AlbumInfo.infos> getItems() {
        return items;
    }

    public boolean isLoadingData() {
        return loadingData;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof AlbumViewHolder){
            ((AlbumViewHolder) holder).albumName.setText(items.get(position).getName());
            // The album count is prefixed to a localized suffix string; for example, a count of 12
            // gives "12" followed by the resource text.
            String coutRecording = items.get(position).getCount() + CommonUtils.getResourceString(context, R.string.hint_recording_album_count);
            ((AlbumViewHolder)holder).subName.setText(coutRecording);
            // The cover URL is built by ApiUrls from the album id and its cover image name.
            String albumCover = ApiUrls.getAlbumCover(items.get(position).getId(), items.get(position).getCoverimg());
            if(hideMoreButton){
                // This only ever hides the button; nothing in binding makes it visible again, so
                // the flag acts on the whole list once set.
                CommonUtils.setViewVisibilityState(((AlbumViewHolder) holder).moreButton, View.GONE);
            }
            // A transparent placeholder is shown while loading; only the failure callback does
            // anything, replacing the cover with a fixed drawable.
            ImageLoader.getInstance().displayImage(albumCover, ((AlbumViewHolder)holder).albumCover, DisplayOptionsFactory.getDisplayImageOptions(R.color.transparent),new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {
                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {
                    CommonUtils.setImageResource(((AlbumViewHolder)holder).albumCover, R.drawable.iv_home_rank_list);
                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }

            });
            ((AlbumViewHolder)holder).layoutParent.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // Reads the item at the position captured when the row was bound, which is why
                    // deleteData rebinds the following rows.
                    if(actionListener != null){
                        String albumId = items.get(position).getId();
                        String albumName = items.get(position).getName();
                        actionListener.clickItem(albumId,albumName);
                    }
                }
            });

            ((AlbumViewHolder) holder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RecordAlbumHintMoreHelper helper = new RecordAlbumHintMoreHelper();
                    // The adapter's context is cast to Activity here, so the adapter must be built
                    // with an Activity, or tapping the more button throws ClassCastException.
                    helper.showRecordAlbumHintMoreDialog((Activity)context);
                    helper.setRecordAlbumHintMoreDialog(new RecordAlbumHintMoreHelper.RecordAlbumHintMoreCallback() {
                        @Override
                        public void draftsHintMoreDelete() {
                            Logger.d("MyAlbumAdapter", "### draftsHintMoreDelete" + position);
                            // The size check only guards against an emptied list; the listener
                            // gets the bound position together with the album id.
                            if(actionListener != null && items.size() > 0){
                                //删除
                                actionListener.delete(items.get(position).getId(), position);
                            }
                        }

                        @Override
                        public void draftsHintMoreEdit() {
                            if(items.size() > 0){
                                String albumId = items.get(position).getId();
                                String albumName = items.get(position).getName();
                                String is_open = items.get(position).getIs_open();
                                // Maps onto OnAlbumActionListener.edit in parameter order: is_open
                                // goes in as openUrl, the full cover URL as coverImg1, and the raw
                                // cover name as coverImg.
                                String coverimg = ApiUrls.getAlbumCover(items.get(position).getId(), items.get(position).getCoverimg());
                                String coverimg1 = items.get(position).getCoverimg();
                                if(actionListener != null){
                                    //编辑
                                    actionListener.edit(albumId,albumName,is_open,coverimg,coverimg1);
                                }
                            }
                        }

                        @Override
                        public void makeCard() {
                            // Runs only if a make-card listener was registered through
                            // setICallBackMakeCard.
                            if(makeCardListener != null && items.size() > 0){
                                //做成名片
                                makeCardListener.makeCard(items.get(position).getId(),items.get(position).getRef_card_id());
                            }
                        }
                    });
                }
            });

        }else if(holder instanceof FooterViewHolder){
            // Footer views are recycled, so each case sets only what it needs, and
            // PULLUP_LOAD_MORE leaves the footer exactly as it was last set.
            switch (loadState) {
                case LOADING_MORE:
                    CommonUtils.setViewVisibilityState(((FooterViewHolder) holder).layoutParent,
                            View.VISIBLE);
                    CommonUtils.setViewVisibilityState(
                            ((FooterViewHolder) holder).progressBar, View.VISIBLE);
                    break;
                case NO_MORE_DATA:
                    ((FooterViewHolder) holder).refreshText.setText("没有更多了...");
                    CommonUtils.setViewVisibilityState(((FooterViewHolder) holder).layoutParent,
                            View.VISIBLE);
                    CommonUtils.setViewVisibilityState(
                            ((FooterViewHolder) holder).progressBar, View.GONE);
                    break;
                case PULLUP_LOAD_MORE:
                    break;
                case LOAD_DONE:
                    // Hides the whole footer container, spinner and text together.
                    CommonUtils.setViewVisibilityState(((FooterViewHolder) holder).layoutParent,
                            View.GONE);
                    break;
            }
        }
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_album_data, parent,false);
            return new AlbumViewHolder(view);
        } else if (viewType == VIEW_TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pull_to_refresh_footer_2, parent,false);
            return new FooterViewHolder(view);
        }
        // Never reached for the two types that getItemViewType produces.
        return null;
    }

    public void setICallBackClickPublish(OnPublishClickListener listener) {
        this.publishListener = listener;
    }

    public void setICallBackMakeCard(OnMakeCardListener listener) {
        this.makeCardListener = listener;
    }

    public void setIDeleteData(OnAlbumActionListener listener){
        this.actionListener = listener;
    }

    public void setItems(List<AlbumInfo.infos> items) {
        this.items = items;
    }

    public void setLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }

    public void setMoreButtonHide(boolean hide) {
        this.hideMoreButton = hide;
    }
    /**
     * Caches the views of one item_my_album_data row so binding avoids repeated lookups.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout layoutParent;
        private ImageView albumCover;                     //专辑图标
        private TextView albumName;                       //专辑名称
        private TextView subName;                         //二级标题
        private ImageView moreButton;                     //更多按钮

        public AlbumViewHolder(View view) {
            super(view);
            layoutParent = (RelativeLayout) view.findViewById(R.id.layout_parent_view);
            albumCover = (ImageView) view.findViewById(R.id.iv_album_cover);
            albumName = (TextView) view.findViewById(R.id.tv_album_name);
            subName = (TextView) view.findViewById(R.id.tv_sub_name);
            moreButton = (ImageView) view.findViewById(R.id.iv_more);
        }
    }

    /**
     * Caches the footer layout's container, spinner and status text, which are toggled by the load
     * state.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;
        private TextView refreshText;
        private RelativeLayout layoutParent;
        public FooterViewHolder(View view) {
            super(view);
            layoutParent = (RelativeLayout) view.findViewById(R.id.layout_footer_view_parent);
            refreshText = (TextView) view.findViewById(R.id.tv_refresh_data);
            progressBar = (ProgressBar) view.findViewById(R.id.pull_to_refresh_progress);

        }
    }
    //更多弹窗接口定义
    public interface OnAlbumActionListener{
        /**
         * Receives the album id and name when an album row is tapped.
         */
        void clickItem(String albumId, String albumName);
        void edit(String albumId, String albumName, String openUrl, String coverImg1, String coverImg);
        /**
         * Receives the album id and the row position that was captured when the row was bound.
         */
        void delete(String albumId, int position);
    }
    public interface OnPublishClickListener {
        /**
         * Takes one album item; registered through setICallBackClickPublish.
         */
        void isClick(AlbumInfo.infos item);
    }
    /**
     * 做成名片
     */
    public interface OnMakeCardListener {
        /**
         * Receives the album id and its ref_card_id from the row whose more dialog chose make
         * card.
         */
        void makeCard(String albumId,String refCardId);
    }
}
