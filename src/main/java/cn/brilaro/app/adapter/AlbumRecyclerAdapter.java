/*
 * Drives a RecyclerView that lists albums followed by one trailing footer row showing paging
 * state. The caller fills the backing list through setItems or addMoreItem. changeMoreStatus
 * switches the footer between loading, no-more and hidden, and each call rebinds every row.
 * getItemCount adds one to the list size, and getItemViewType treats the last position as the
 * footer. onBindViewHolder fills album rows with a name and a cover image and passes taps to the
 * registered listeners; while a listener is null its taps do nothing.
 */
package cn.brilaro.app.adapter;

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
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.pojo.AlbumInfo;
import cn.brilaro.app.util.CommonUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 录音文件夹列表  Adapter
 */
public class AlbumRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list. setItems replaces this reference with the caller's own list, so the adapter
     * and the caller then share one list object.
     */
    private List<AlbumInfo.infos> items = new ArrayList<>();

    private Context context;

    /**
     * 上拉加载更多
     */
    public static final int PULLUP_LOAD_MORE = 0;

    /**
     * 正在加载中
     */
    public static final int LOADING_MORE = 1;

    /**
     * 底部加载状态参数
     */
    private int moreStatus = PULLUP_LOAD_MORE;

    /**
     * 没有加载更多 隐藏
     */
    public static final int NO_MORE_DATA = 2;

    /**
     * View types returned by getItemViewType. onCreateViewHolder inflates the album row layout for
     * TYPE_ITEM and the footer layout for TYPE_FOOTER.
     */
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    private static final String TAG = "RecyclerViewDataAdapter";

    /**
     * Receives taps on an album row's more button, together with the album and its row position.
     */
    private MoreClickListener moreListener;

    /**
     * Receives taps on a whole album row; only clickItem of this interface is called from this
     * class.
     */
    private AlbumActionListener deleteListener;

    /**
     * 正在加载中
     */
    boolean loadingData;

    /***
     * 加载完毕，隐藏
     */
    public static final int LOAD_DONE = 3;

    public static final String RECORDING_STATUS_3 = "1";

    private final static String STATUS_NONE_ID = "-1";

    private final static String STATUS_ZERO = "0";

    private final static String STATUS_NINE = "9";

    /**
     * When true, binding sets each album row's more button to GONE.
     */
    private boolean moreButtonHidden;

    public interface MoreClickListener {
        void more(AlbumInfo.infos album, int position);
    }

    //专辑操作接口
    public interface AlbumActionListener {

        void delete(String albumId, int position);

        void edit(String deviceId, String pushId, String memberId, String accessToken, String albumId);

        void clickItem(AlbumInfo.infos audioInfo);
    }

    private ClickPublishCallback publishCallback;


    public interface ClickPublishCallback {
        void isClick(AlbumInfo.infos albumInfo);
    }

    /**
     * The context is only stored; view inflation uses the parent's context instead.
     */
    public AlbumRecyclerAdapter(Context context) {

        this.context = context;
    }


    /**
     * 创建View，被LayoutManager所用
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Any viewType other than the two constants gets null, but getItemViewType only ever
        // returns these two.
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_in_album_recording_file_data, parent, false);
            return new AlbumViewHolder(view);
        } else if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pull_to_refresh_footer_2, parent, false);
            return new FooterViewHolder(view);
        }
        return null;

    }

    /***
     * 根据不同的状态改变底部的显示
     */
    public void changeMoreStatus(int status) {
        // notifyDataSetChanged rebinds every row, including the footer, so the new status reaches
        // FooterViewHolder through onBindViewHolder.
        moreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * 数据的绑定显示
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if (holder instanceof AlbumViewHolder) {

            AlbumViewHolder albumViewHolder = (AlbumViewHolder) holder;
            albumViewHolder.albumName.setText(items.get(position).getName());

            // Cover URL is built from the album's id and its cover image field.
            String albumUri = ApiUrls.getAlbumCover(items.get(position).getId(), items.get(position).getCoverimg());

            //隐藏更多按钮
            if (moreButtonHidden) {
                // Takes effect on the next bind, so rows already on screen change only after a
                // refresh.
                CommonUtils.setViewVisibilityState(albumViewHolder.moreButton, View.GONE);
            }

            // Loads the cover asynchronously. The listener swaps the view's background: a failed
            // load shows the add-cover drawable, and a completed load clears the background to
            // transparent.
            ImageLoader.getInstance().displayImage(albumUri, albumViewHolder.albumCover, DisplayOptionsFactory.getDisplayImageOptions(R.color.transparent), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason
                        failReason) {

                    CommonUtils.setBackgroundResource(((AlbumViewHolder) holder).albumCover, R.drawable.ic_add_album_cover);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view,
                                              Bitmap loadedImage) {

                    CommonUtils.setBackgroundResource(((AlbumViewHolder) holder).albumCover, R.color.transparent);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });


            // The click handler keeps the position given at bind time and reads items at that
            // index when tapped.
            albumViewHolder.itemParent.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    if (deleteListener != null) {
                        String title = items.get(position).getId();
                        deleteListener.clickItem(items.get(position));

                    }
                }
            });

            //更多
            albumViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (moreListener != null) {
                        moreListener.more(items.get(position), position);
                    }
                }
            });


        } else if (holder instanceof FooterViewHolder) {

            FooterViewHolder footerHolder = (FooterViewHolder) holder;

            // PULLUP_LOAD_MORE changes nothing, so the footer keeps whatever visibility and text
            // its holder last had. LOADING_MORE shows the parent and the spinner, NO_MORE_DATA
            // shows the text without the spinner, and LOAD_DONE hides the whole footer.
            switch (moreStatus) {
                case PULLUP_LOAD_MORE:
                    break;
                case LOADING_MORE:
                    CommonUtils.setViewVisibilityState(footerHolder.footerParent, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerHolder.progressBar, View.VISIBLE);
                    break;
                case NO_MORE_DATA:
                    footerHolder.footerText.setText("没有更多了...");
                    CommonUtils.setViewVisibilityState(footerHolder.footerParent, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerHolder.progressBar, View.GONE);
                    break;
                case LOAD_DONE:
                    CommonUtils.setViewVisibilityState(footerHolder.footerParent, View.GONE);
                    break;
            }
        }

    }

    /**
     * 返回数据源存在的长度，再Adapter中，予以<b> +1<b/> 意为包含底部View.
     */
    @Override
    public int getItemCount() {

        // With a non-null list the count is the list size plus one for the footer. For example, 5
        // albums give 6 rows, with the footer at position 5. A null list gives 0, so not even the
        // footer is shown.
        if (this.items != null) {
            return this.items.size() + 1;

        }
        return 0;
    }

    /**
     * 获取类型
     */
    @Override
    public int getItemViewType(int position) {

        // 给最后一个Item赋值FooterView Source
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }

    }

    /**
     * Empties the list without notifying the RecyclerView; the screen changes only at the next
     * notify call, such as the one in addMoreItem.
     */
    public void clear() {
        if (null != items) {
            items.clear();
        }
    }

    public void addMoreItem(List<AlbumInfo.infos> newDatas) {
        if (null != items) {
            // Appends after the current entries, then rebinds every row. Nothing is added while
            // the list is null.
            items.addAll(newDatas);
            notifyDataSetChanged();
        }
    }

    public void setItems(List<AlbumInfo.infos> items1) {

        // Sends no notification, so the caller has to trigger a refresh after swapping the list.
        this.items = items1;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public List<AlbumInfo.infos> getItems() {
        return items;
    }

    /***
     * 删除某项
     */
    public void deleteData(int position) {
        if (null != items) {
            // List.remove throws IndexOutOfBoundsException for a position outside the list. The
            // range notify that follows rebinds the rows from this position on, so the positions
            // their click handlers hold match the shifted list.
            items.remove(position);
        }
        notifyItemRemoved(position);
        // 刷新从删除位置开始的数据项
        notifyItemRangeChanged(position, getItemCount());
    }


    /**
     * Holds one album row's views, looked up once when the row layout is inflated.
     */
    public static class AlbumViewHolder extends RecyclerView.ViewHolder {

        private TextView albumName;
        private ImageView albumCover;
        private ImageView moreButton;
        private RelativeLayout itemParent;

        public AlbumViewHolder(View itemView) {
            super(itemView);

            itemParent = (RelativeLayout) itemView.findViewById(R.id.layout_parent_view);

            albumCover = (ImageView) itemView.findViewById(R.id.iv_album_cover);
            albumName = (TextView) itemView.findViewById(R.id.tv_album_name);
            moreButton = (ImageView) itemView.findViewById(R.id.iv_more);



        }
    }

    /**
     * Holds the footer's container, text and spinner, which the moreStatus switch in
     * onBindViewHolder shows or hides.
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {


        private RelativeLayout footerParent;
        private TextView footerText;
        private ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);

            footerParent = (RelativeLayout) itemView.findViewById(R.id.layout_footer_view_parent);

            footerText = (TextView) itemView.findViewById(R.id.tv_refresh_data);

            progressBar = (ProgressBar) itemView.findViewById(R.id.pull_to_refresh_progress);

        }
    }


    /**
     * Registers the receiver of more-button taps; null makes those taps do nothing.
     */
    public void setIRecyclerViewDataAdapter(MoreClickListener listener) {
        this.moreListener = listener;
    }


    /**
     * Registers the receiver of whole-row taps, which gets the tapped album through clickItem.
     */
    public void setIDeleteData(AlbumActionListener listener) {
        this.deleteListener = listener;
    }


    /**
     * Only stored and returned here; binding does not consult this flag.
     */
    public boolean isLoadingData() {
        return loadingData;
    }

    public void setLoadingData(boolean loadingData) {
        this.loadingData = loadingData;
    }


    public void setICallBackClickPublish(ClickPublishCallback listener) {

        this.publishCallback = listener;
    }


    public void setMoreButtonHide(boolean isHide) {
        moreButtonHidden = isHide;
    }
}
