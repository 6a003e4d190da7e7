/*
 * Feeds a RecyclerView with recording entries plus one trailing footer row that shows the
 * load-more state. getItemCount adds one to the entry count, and getItemViewType marks the last
 * position as the footer, so onCreateViewHolder builds either a RecordViewHolder or a
 * FooterViewHolder. Binding an entry fills its name, formatted duration, formatted size, review
 * status and cover, and passes row and more-button clicks to the registered listeners along with
 * the entry and its position. addMoreItem, changeMoreStatus and deleteData notify the view
 * themselves; setItems and clear do not.
 */
package cn.brilaro.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的录音列表数据Adapter
 */
public class RecordListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "RecyclerViewDataAdapter";
    /** 录音审核状态（"-1"=不通过、"0"=审核中、"9"=优质） */
    public static final String RECORDING_STATUS_3 = "1";
    /**
     * With the value 9 an entry shows the high-quality icon instead of text, while
     * RECORDING_STATUS_3 shows an empty label.
     */
    public static final String RECORDING_STATUS_4 = "9";

    /**
     * View types returned by getItemViewType: one for entry rows and one for the single footer
     * row.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;
    /**
     * Footer states set through changeMoreStatus and read when the footer is bound.
     * PULLUP_LOAD_MORE is the starting state.
     */
    public static final int PULLUP_LOAD_MORE = 0;
    public static final int LOADING_MORE = 1;
    public static final int NO_MORE_DATA = 2;
    public static final int LOAD_DONE = 3;

    /**
     * Starts as an empty list, so a new adapter reports one item, the footer; setItems may replace
     * it with the caller's list or with null.
     */
    private List<AlbumInfo.infos> items = new ArrayList<>();
    private int moreStatus = PULLUP_LOAD_MORE;

    private Context context;

    private OnItemActionListener itemActionListener;
    private OnMoreClickListener moreListener;
    private OnPublishClickListener publishClickListener;
    /**隐藏更多按钮*/
    private boolean hideMoreButton;

    /**
     * Together with the values 1 and 9, these are the four status strings that change an entry's
     * status views.
     */
    private static final String STATUS_REVIEWING = "0";
    private static final String STATUS_FAILED = "-1";


    /** 数据是否正在加载 */
    boolean loadingData;

    public RecordListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Defers to RecyclerView.Adapter, whose default item id is RecyclerView.NO_ID.
     */
    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 根据不同的位置加载不同的布局
     *
     * @param viewGroup
     * @param type
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Only the two types from getItemViewType arrive here, and any other type returns null.
        // Inflating with the parent and false gives the row the parent's layout params without
        // attaching it.
        if (type == TYPE_ITEM) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_record_list_data, viewGroup, false);
            return new RecordViewHolder(view);
        } else if (type == TYPE_FOOTER) {
            View view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.view_pull_to_refresh_footer_2, viewGroup, false);
            return new FooterViewHolder(view);
        }
        return null;
    }

    /**
     * 高频绑定数据
     *
     * @param viewHolder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        // Entries and the footer are told apart by holder class, which matches the type chosen in
        // getItemViewType.
        if (viewHolder instanceof RecordViewHolder) {
            // 声明ViewHolder
            final RecordViewHolder recordHolder = (RecordViewHolder) viewHolder;

            // 设置文件名称
            recordHolder.albumName.setText(items.get(position).getName());

            // 文件时长
            recordHolder.durationText.setText(duration(items.get(position).getDuration()));

            // 文件大小
            String totalSpace = items.get(position).getSize();
            // Size is a byte count stored as text. An empty value leaves the size view as it was,
            // and a non-numeric value makes Long.parseLong throw NumberFormatException.
            if (!TextUtils.isEmpty(totalSpace)) {
                long fileSize = Long.parseLong(totalSpace);
                recordHolder.sizeText.setText(formatFileSize(fileSize));
            }

            // 审核状态
            String isOk = items.get(position).getStatus();
            // Only the four known status values update the views; null or any other value leaves
            // the recycled row's status text and icon unchanged.
            if (isOk != null) {
                if (isOk.equals(STATUS_FAILED)) {
                    recordHolder.statusText.setText("不通过");
                    CommonUtils.setTextViewColor(context, recordHolder.statusText, R.color.red);
                    CommonUtils.setBackgroundResource(recordHolder.statusIcon, R.color.transparent);
                    CommonUtils.setViewVisibilityState(recordHolder.statusText, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(recordHolder.statusIcon, View.GONE);
                } else if (isOk.equals(STATUS_REVIEWING)) {
                    recordHolder.statusText.setText("审核中");
                    CommonUtils.setTextViewColor(context, recordHolder.statusText, R.color.record_file_review_ing);
                    CommonUtils.setBackgroundResource(recordHolder.statusIcon, R.color.transparent);
                    CommonUtils.setViewVisibilityState(recordHolder.statusText, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(recordHolder.statusIcon, View.GONE);
                } else if (isOk.equals(RECORDING_STATUS_3)) {
                    recordHolder.statusText.setText("");
                    CommonUtils.setBackgroundResource(recordHolder.statusIcon, R.color.transparent);
                    CommonUtils.setViewVisibilityState(recordHolder.statusText, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(recordHolder.statusIcon, View.GONE);
                } else if (isOk.equals(RECORDING_STATUS_4)) {
                    recordHolder.statusText.setText("优质");
                    CommonUtils.setBackgroundResource(recordHolder.statusIcon, R.drawable.ic_high_quality_record_file);
                    CommonUtils.setViewVisibilityState(recordHolder.statusText, View.GONE);
                    CommonUtils.setViewVisibilityState(recordHolder.statusIcon, View.VISIBLE);
                }
            }

            // ApiUrls builds the cover URL from the record id and the cover name of this entry.
            String recordCoverUrl = ApiUrls.getRecordFileCover(items.get(position).getRecord_id(), items.get(position).getCoverimg());


            // The flag only hides the button; when it is false, the button's visibility is not set
            // here.
            if (hideMoreButton) {
                // 隐藏更多按钮
                CommonUtils.setViewVisibilityState(recordHolder.moreButton, View.GONE);
            }

            // 设置图片
            ImageLoader.getInstance().displayImage(recordCoverUrl, recordHolder.coverImage, DisplayOptionsFactory.getDisplayImageOptions(R.drawable.ic_record_file_default_pic), new ImageLoadingListener() {

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });

            // Each click listener keeps the position from bind time. deleteData's range
            // notification rebinds the later rows, so their kept positions stay matched to items.
            recordHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemActionListener != null) {
                        items.get(position).getId();
                        itemActionListener.clickItem(items.get(position), position);
                    }
                }
            });

            // 更多
            recordHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (moreListener != null) {
                        String recordId = items.get(position).getRecord_id();
                        String name = items.get(position).getName();
                        // 回调更多Dialog
                        moreListener.more(items.get(position), position);
                    }
                }
            });
        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // PULLUP_LOAD_MORE changes nothing, so the footer keeps whatever state was last set on
            // this holder; LOAD_DONE hides the whole footer.
            switch (moreStatus) {
                case LOAD_DONE:// 加载完成
                    // 隐藏底部布局
                    CommonUtils.setViewVisibilityState(footerViewHolder.footerLayout, View.GONE);
                    break;
                case PULLUP_LOAD_MORE:// 上拉加载更多
                    break;
                case LOADING_MORE:// 正在加载
                    CommonUtils.setViewVisibilityState(footerViewHolder.footerLayout, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerViewHolder.progressBar, View.VISIBLE);
                    break;
                case NO_MORE_DATA:// 没有更多数据
                    footerViewHolder.refreshText.setText("没有更多了...");
                    CommonUtils.setViewVisibilityState(footerViewHolder.footerLayout, View.VISIBLE);
                    CommonUtils.setViewVisibilityState(footerViewHolder.progressBar, View.GONE);
                    break;
            }
        }

    }

    /**
     * 设置itemView数量
     */
    @Override
    public int getItemCount() {
        // One extra item is counted for the footer, so 5 entries give a count of 6; a null list
        // gives 0 and no footer.
        if (items != null) {
            return items.size() + 1;
        }
        return 0;
    }

    /**
     * 检查Index
     * 如果位置的数目等同于所有数据的数目说明是Footer
     * 否则其他
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        // The last position is the footer: with 5 entries the count is 6, so position 5 returns
        // TYPE_FOOTER and positions 0 to 4 return TYPE_ITEM.
        if ((position + 1) == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * 自定义ViewHolder类继承基类
     */
    public static class FooterViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout footerLayout;
        private TextView refreshText;
        private ProgressBar progressBar;

        /**
         * Looks up the footer's layout, text and progress bar once, when the holder is created.
         */
        public FooterViewHolder(View itemView) {
            super(itemView);
            footerLayout = (RelativeLayout) itemView.findViewById(R.id.layout_footer_view_parent);
            refreshText = (TextView) itemView.findViewById(R.id.tv_refresh_data);
            progressBar = (ProgressBar) itemView.findViewById(R.id.pull_to_refresh_progress);
        }
    }

    /**
     * 删除数据
     */
    public void deleteData(int position) {
        // position must be a valid entry index, since passing the footer position makes remove
        // throw. After removal, rows from position onward are rebound, so their click positions
        // shift down by one.
        if (items != null) {
            items.remove(position);
        }
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * 单类型
     */
    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout itemLayout;
        private CircleImageView coverImage;
        private TextView albumName;
        /**
         * 更多
         */
        private ImageView moreButton;
        /** 文件时长 */
        private TextView durationText;
        /** 文件大小 */
        private TextView sizeText;
        /** 审核状态 */
        private TextView statusText;
        /** 审核状态图标 */
        private ImageView statusIcon;

        /**
         * Looks up every entry view once, when the holder is created, so binding does not search
         * the layout again.
         */
        public RecordViewHolder(View view) {
            super(view);

            // item布局
            itemLayout = (RelativeLayout) view.findViewById(R.id.layout_parent_view);
            // 图片
            coverImage = (CircleImageView) view.findViewById(R.id.civ_record_file_cover);
            // 文件名字
            albumName = (TextView) view.findViewById(R.id.tv_album_name);
            // 更多
            moreButton = (ImageView) view.findViewById(R.id.iv_more);
            // 文件时长
            durationText = (TextView) view.findViewById(R.id.tv_total_time_length);
            // 文件大小
            sizeText = (TextView) view.findViewById(R.id.tv_file_size);
            // 审核状态
            statusText = (TextView) view.findViewById(R.id.tv_review_status);
            // 审核状态图标
            statusIcon = (ImageView) view.findViewById(R.id.iv_review_status);
        }
    }

    public interface OnPublishClickListener {
        /**
         * 点击发布
         *
         *
         */
        void isClick(AlbumInfo.infos item);
    }

    /**
     * 提供一个删除、编辑内部接口
     */
    public interface OnItemActionListener {
        /**
         * 更多对话框事件列表（编辑/删除）
         * 删除操作
         *
         * @param recordId 录音ID
         */
        void delete(String recordId, int position);

        /**
         * 更多对话框事件列表（编辑/删除）
         * 编辑操作
         *
         * @param recordId 录音ID
         * @param recordCover 录音封面
         * @param recordFileName 录音名称
         * @param recordIntro 录音描述
         * @param recordTypeId 录音类型
         */
        void edit(String recordId, String recordCover, String recordFileName, String recordIntro, String recordTypeId);

        /**
         * 点击录音列表item回调
         *
         * @param item 录音详情数据
         * @param position 列表位置
         */
        void clickItem(AlbumInfo.infos item, int position);
    }

    /**
     * 更多对话框
     */
    public interface OnMoreClickListener {
        /**
         * 更多事件监听对话框
         *
         * @param item
         * @param position
         */
        void more(AlbumInfo.infos item, int position);
    }

    /**
     * 设置事件处理类
     *
     * @param listener
     */
    public void setICallBackClickPublish(OnPublishClickListener listener) {
        this.publishClickListener = listener;
    }

    /**
     * addMoreItem添加数据
     */
    public void addMoreItem(List<AlbumInfo.infos> newDatas) {
        // 合并两个List
        if (items != null) {
            // newDatas must not be null. Its entries are appended to the same list, and the whole
            // adapter is rebound, footer included; a null items list makes this a no-op.
            items.addAll(newDatas);
            // 刷新视图
            notifyDataSetChanged();
        }
    }

    /**
     * changeMoreStatus更改状态
     */
    public void changeMoreStatus(int status) {
        // Rebinding everything is how the footer picks up the new state, because onBindViewHolder
        // reads moreStatus.
        this.moreStatus = status;
        notifyDataSetChanged();
    }

    /**
     * 处理字符串
     *
     * @param stringTime
     * @return
     */
    private String duration(String stringTime) {
        // Input is a whole number of seconds as text; empty text gives "00:00", and non-numeric
        // text throws NumberFormatException. For example, "125" gives 2 minutes and 5 seconds,
        // padded to "02:05". Minutes are not capped, so "6000" gives "100:00".
        if (TextUtils.isEmpty(stringTime)) return "00:00";
        int duration = Integer.parseInt(stringTime) * 1000;
        int time = duration / 1000;
        String minute = time / 60 + "";
        String second = time % 60 + "";
        if (Integer.parseInt(second) >= 10) {

        } else {
            second = "0" + second;
        }

        if (Integer.parseInt(minute) >= 10) {

        } else {
            minute = "0" + minute;
        }

        return minute + ":" + second;
    }

    /**
     * 文件大小提示
     *
     * @param fileSize 原始字节单位
     * @return
     */
    private static String formatFileSize(long fileSize) {
        // The pattern "#" prints whole numbers only, rounding with DecimalFormat's default
        // half-even mode. For example, 1536 bytes is 1.5 K and prints "2K", while 1000 bytes
        // prints "1000B".
        DecimalFormat df = new DecimalFormat("#");
        String fileSizeString = "";

        if (fileSize == 0) {
            return "0B";
        } else if (fileSize < 1024) {
            fileSizeString = df.format((double) fileSize) + "B";
        } else if (fileSize < 1048576) {
            fileSizeString = df.format((double) fileSize / 1024) + "K";
        } else if (fileSize < 1073741824) {
            fileSizeString = df.format((double) fileSize / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileSize / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 设置是否隐藏更多按钮
     */
    public void setMoreButtonHide(boolean hideMoreButton) {
        // Applies to rows as they are next bound; no notification is sent.
        this.hideMoreButton = hideMoreButton;
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Empties the list in place without notifying; because setItems keeps the caller's
        // reference, the caller's list is emptied too.
        if (items != null) {
            items.clear();
        }
    }

    /**
     * 获取数据
     *
     * @return
     */
    public List<AlbumInfo.infos> getItems() {
        return items;
    }

    /**
     * 设置数据
     *
     * @param items {@link AlbumInfo.infos}
     */
    public void setItems(List<AlbumInfo.infos> items) {
        // Keeps the given reference. Passing null makes getItemCount return 0, so even the footer
        // disappears, and no notification is sent.
        this.items = items;
    }

    /**
     * 数据是否正在加载
     *
     * @param loadingData 是否正在加载
     */
    public void setLoadingData(boolean loadingData) {
        // A flag that callers set and read through isLoadingData; binding does not read it.
        this.loadingData = loadingData;
    }

    /**
     * 数据是否正在加载
     *
     * @return 是否正在加载
     */
    public boolean isLoadingData() {
        return loadingData;
    }

    /**
     * 设置事件处理类
     *
     * @param listener
     */
    public void setIDeleteData(OnItemActionListener listener) {
        // Registers the listener whose clickItem runs when an entry row is tapped.
        this.itemActionListener = listener;
    }

    /**
     * 设置IRecyclerViewDataAdapter的事件处理类
     *
     * @param listener
     */
    public void setIRecyclerViewDataAdapter(OnMoreClickListener listener) {
        // Registers the listener whose more method runs when an entry's more button is tapped.
        this.moreListener = listener;
    }
}
