/*
 * Binds favourite-collection rows into a ListView and drives a per-row action menu. setItems
 * stores the list, and getView picks each row's icon, count text, tag badge and group-header
 * visibility from the item's type (fm, song, custom, list) and from the previous row's type.
 * Tapping a row's arrow stores that row in selectedInfo and opens one lazily built bottom dialog.
 * That dialog's edit, delete and make-card buttons read selectedInfo at click time and report
 * through CollectionCallback, as does the create button in the header.
 * setCallBackCollectionAdapter must be called before any of these taps can reach the host.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.CollectionPosition;
import cn.brilaro.app.constants.PayTypeUtil;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 功能描述：我的-我的收藏-主界面listView数据适配器
 */

public class CollectionMainSongListAdapter extends BaseAdapter {

    // LOG TAG
    private static final String TAG = "CollectionMainSongListAdapter";

    /**
     * Used for inflating, for resources and for the menu dialog; showMenuDialog casts it to
     * Activity, so a non-Activity context can bind rows but cannot open the menu.
     */
    private Context context;

    /**
     * Held by reference from setItems, not copied, so clear() empties the caller's own list; null
     * until setItems runs, which getCount treats as zero rows.
     */
    private List<CollectionMainSongListInfo> items;

    private LayoutInflater inflater = null;

    //“新建收藏单”按钮的显示和隐藏标识
    private boolean showCreateButton = true;

    /**
     * True when the hosting context is a CollectionPosition; then every row hides its arrow, so
     * the menu dialog cannot be opened from that screen.
     */
    private boolean isCollectionPage;

    /**
     * Null until setCallBackCollectionAdapter is called; every callback use checks for null, so
     * taps before then are silently dropped.
     */
    private CollectionCallback callback;

    /**
     * Built on the first menu tap and reused; the view fields below are filled at that moment and
     * only toggled on later shows.
     */
    private Dialog dialog;
    private TextView playAllView;   // 播放全部
    private TextView favoritesView; // 添加到收藏
    private TextView editView;      // 修改
    private TextView deleteView;    // 删除

    private TextView makeCardView;  // 制卡
    /**
     * Row last tapped through its arrow; the dialog listeners read it when clicked, not when
     * built, so they always act on the most recent row.
     */
    private CollectionMainSongListInfo selectedInfo;

    /**
     * Trailing title drawable for custom rows, loaded on the first bound row and then shared by
     * all rows.
     */
    private Drawable defaultIcon;

    @SuppressLint("UseSparseArrays")
    public CollectionMainSongListAdapter(Context con, boolean isShowCreateButton) {
        context = con;

        showCreateButton = isShowCreateButton;
        if (context instanceof CollectionPosition) {
            isCollectionPage = true;
        } else {
            isCollectionPage = false;
        }
        inflater = LayoutInflater.from(context);
    }


    /**
     * Does not call notifyDataSetChanged; the caller must do that for the list to redraw.
     */
    public void clear() {
        if (items != null) {
            items.clear();
        }
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (items != null) {
            // A position outside the list throws IndexOutOfBoundsException, as List.get does.
            return items.get(position);
        }
        return null;
    }

    public List<CollectionMainSongListInfo> getItems() {
        return items;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int defaultImageResId;

        // A view is inflated only when none is recycled, and its children are cached in the
        // ViewHolder tag. A recycled row keeps the state set by its previous bind, so any property
        // that differs between rows must be set on every path that reaches it.
        if (convertView == null) {
            holder = new ViewHolder();
            //设置自定义view
            convertView = inflater.inflate(R.layout.item_collection_main_song_list_data, null);
            holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.ivAlbumType = (ImageView) convertView.findViewById(R.id.iv_album_type);
            holder.ivNext = (ImageView) convertView.findViewById(R.id.iv_next);
            holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_song_list_title);
            holder.tvCount = (TextView) convertView.findViewById(R.id.tv_count);
            holder.rlGroupHeader = convertView.findViewById(R.id.rl_group_header);  //header hint view layout
            holder.marginView = convertView.findViewById(R.id.margin_view);
            holder.tvCreateCollection = (TextView) convertView.findViewById(R.id.tv_create_collection);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        CollectionMainSongListInfo info = null;
        // A null list or an out-of-range position is swallowed here; info stays null and the view
        // is returned without rebinding.
        try {
            info = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (info != null) {
            if (defaultIcon == null) {
                defaultIcon = context.getResources().getDrawable(R.drawable.build_by_oneself);
                defaultIcon.setBounds(0, 0, defaultIcon.getMinimumWidth(), defaultIcon.getMinimumHeight());//必须设置图片大小，否则不显示
            }

            String album_type = info.getType();// fm 电台，song 收藏的歌曲，custom 自定义歌单
            String songCount = info.getCount();
            String listFrom = info.getList_from();
            int payType = PayTypeUtil.getPayTypeFromTypeID(info.getType_id());

            // The type picks the arrow background, whether the title carries the trailing custom
            // icon, and the placeholder image later passed to the image loader. Unknown or null
            // types fall back to the custom placeholder with no title icon.
            if (album_type != null) {
                if (album_type.equals("fm")) {
                    holder.ivNext.setBackgroundResource(R.drawable.next_01);
                    holder.tvTitle.setCompoundDrawables(null, null, null, null);
                    defaultImageResId = R.drawable.ic_favorites_default_fm;
                } else if (album_type.equals("song")) {
                    holder.ivNext.setBackgroundResource(R.drawable.btn_more_select);
                    holder.tvTitle.setCompoundDrawables(null, null, null, null);
                    defaultImageResId = R.drawable.ic_favorites_default_song;
                } else if (album_type.equals("custom")) {
                    holder.ivNext.setBackgroundResource(R.drawable.btn_more_select);
                    holder.tvTitle.setCompoundDrawablePadding(15);
                    holder.tvTitle.setCompoundDrawables(null, null, defaultIcon, null);
                    defaultImageResId = R.drawable.ic_favorites_custom;
                } else if (album_type.equals("list")) {//歌单类型
                    holder.ivNext.setBackgroundResource(R.drawable.btn_more_select);
                    holder.tvTitle.setCompoundDrawables(null, null, null, null);
                    defaultImageResId = R.drawable.iv_home_rank_list;
                } else {
                    holder.tvTitle.setCompoundDrawables(null, null, null, null);
                    defaultImageResId = R.drawable.ic_favorites_custom;
                }
            } else {
                holder.tvTitle.setCompoundDrawables(null, null, null, null);
                defaultImageResId = R.drawable.ic_favorites_custom;
            }

            // The local-device row is recognised only by its title matching the localized string
            // resource, not by its type. It hides the count, forces the plain arrow and uses a
            // transparent placeholder over a fixed local background.
            if (info.getTitle() != null && info.getTitle().equals(CommonUtils.getResourceString(context, R.string.the_collection_on_the_device))) {
                // 本地收藏
                holder.tvTitle.setText(info.getTitle());
                holder.tvCount.setVisibility(View.GONE);
                holder.ivNext.setBackgroundResource(R.drawable.next_01);
                holder.ivIcon.setBackgroundResource(R.drawable.ic_favorites_default_local);
                DisplayImageOptions displayImageOptions = DisplayOptionsFactory.getDisplayImageOptions(R.color.transparent);
                ImageLoader.getInstance().displayImage(info.getImg_url(), holder.ivIcon, displayImageOptions);

            } else {
                // album_type may be null here. A row with a null type that is not the local row
                // takes the non-fm branch.
                if ("fm".equals(album_type)) {
                    // For fm the count goes into the title; for example, title Radio with count 3
                    // reads Radio(3个).
                    holder.tvTitle.setText(info.getTitle() + "(" + songCount + "个" + ")");
                    holder.tvCount.setVisibility(View.GONE);
                } else {
                    // Every other type shows the count on its own line; for example, count 12
                    // reads 12条声音.
                    holder.tvTitle.setText(info.getTitle());
                    holder.tvCount.setVisibility(View.VISIBLE);
                    holder.tvCount.setText(songCount + "条声音");
                    // Badge choice: list_from xmly or pay type 1 shows the xmly tag, and pay type
                    // 2 shows the quality tag. Anything else makes the badge INVISIBLE, so it
                    // still keeps its layout space.
                    if(TextUtils.equals(listFrom, "xmly") || payType == 1){
                        CommonUtils.setViewVisibilityState(holder.ivAlbumType, View.VISIBLE);
                        CommonUtils.setImageResource(holder.ivAlbumType, R.drawable.tag_xmly_small);
                    } else if(payType == 2){
                        CommonUtils.setViewVisibilityState(holder.ivAlbumType, View.VISIBLE);
                        CommonUtils.setImageResource(holder.ivAlbumType, R.drawable.tag_quality_small);
                    } else {
                        CommonUtils.setViewVisibilityState(holder.ivAlbumType, View.INVISIBLE);
                    }
                }

                // Clearing the background undoes the local-row background that a recycled view may
                // still carry.
                holder.ivIcon.setBackgroundResource(R.color.transparent);
                DisplayImageOptions displayImageOptions = DisplayOptionsFactory.getDisplayImageOptions(defaultImageResId);
                ImageLoader.getInstance().displayImage(info.getImg_url(), holder.ivIcon, displayImageOptions);
            }

            if (isCollectionPage) {
                holder.ivNext.setVisibility(View.GONE);
            }

            // The position is stored in the tag and read back on click, so the listener uses the
            // index from the latest bind.
            holder.ivNext.setTag(position);
            holder.ivNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    selectedInfo = (CollectionMainSongListInfo) getItem(position);
                    String album_type = selectedInfo.getType(); // fm 电台，song 收藏的歌曲，custom 自定义歌单
                    // Only song, custom and list rows open the menu; fm rows and unknown types
                    // ignore the tap.
                    if ("song".equals(album_type) || "custom".equals(album_type) || "list".equals(album_type)) {
                        showMenuDialog();
                    }
                }
            });

            // 头部标题「本地收藏」及头部标题及分割线
            // fm 电台、Song 收藏单没有头部标题；Custom 自定义单有头部标题。
            if (position - 1 >= 0) {
                // A header appears where a song or fm row is followed by a custom or list row,
                // with the margin view shown; for example, types song, fm, custom give a header
                // only above row 2.
                String lastAlbumType = items.get(position - 1).getType();
                if (("song".equals(lastAlbumType) || "fm".equals(lastAlbumType)) && ("custom".equals(album_type) || "list".equals(album_type))) {
                    holder.rlGroupHeader.setVisibility(View.VISIBLE);
                    holder.marginView.setVisibility(View.VISIBLE);
                } else {
                    holder.rlGroupHeader.setVisibility(View.GONE);
                }
            } else if ("custom".equals(album_type) || "list".equals(album_type)) {
                // A first row of type custom or list also gets the header, but without the top
                // margin, since nothing sits above it.
                holder.rlGroupHeader.setVisibility(View.VISIBLE);
                holder.marginView.setVisibility(View.GONE);
            } else {
                holder.rlGroupHeader.setVisibility(View.GONE);
            }
            // 最后一条的下部显示「新建收藏」按钮
            if (position == items.size() - 1 && showCreateButton && ("song".equals(album_type) || "fm".equals(album_type))) {
                // This overrides the GONE set above for the last row; for example, two rows song,
                // fm with showCreateButton true show the header on row 1 only.
                holder.rlGroupHeader.setVisibility(View.VISIBLE);
                holder.marginView.setVisibility(View.GONE);
            }

            // The header has no click handler of its own; only tvCreateCollection reports, through
            // collectionCreate.
            holder.rlGroupHeader.setOnClickListener(null);
            if (showCreateButton) {
                holder.tvCreateCollection.setVisibility(View.VISIBLE);
            } else {
                holder.tvCreateCollection.setVisibility(View.GONE);
            }
            holder.tvCreateCollection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.collectionCreate();
                    }
                }
            });
        }
        return convertView;
    }

    public void setCallBackCollectionAdapter(CollectionCallback callback) {
        this.callback = callback;
    }

    /**
     * Stores the reference only; call notifyDataSetChanged afterwards to redraw.
     */
    public void setItems(List<CollectionMainSongListInfo> items) {
        this.items = items;
    }

    /**
     * Builds the bottom action dialog on first use; later calls only adjust which actions are
     * visible for selectedInfo. The context must be an Activity because of the casts below.
     */
    private void showMenuDialog() {
        if (dialog == null) {
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            View view = inflater.inflate(R.layout.dialog_collection_make_card, null);
            dialog = new Dialog(context, R.style.transparentFavoritesFrameWindowStyle);
            dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = dialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0; // 新位置X坐标
            // Setting y to the full display height pushes the window as low as the system allows,
            // and the width fills the screen.
            lp.y = ((Activity) context).getWindowManager().getDefaultDisplay().getHeight(); // 新位置Y坐标
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT; // 宽度
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高度
            // Applies the edited attributes to the dialog window.
            dialog.onWindowAttributesChanged(lp);
            dialog.setCanceledOnTouchOutside(true);

            playAllView = (TextView) view.findViewById(R.id.tv_play_all);
            favoritesView = (TextView) view.findViewById(R.id.tv_favorites);
            editView = (TextView) view.findViewById(R.id.tv_edit);
            deleteView = (TextView) view.findViewById(R.id.tv_delete);
            makeCardView = (TextView) view.findViewById(R.id.tv_make_card);
            Button cancelView = (Button) view.findViewById(R.id.tv_cancel);

            // Each action dismisses the dialog first and then reports. selectedInfo is used
            // without a null check, which relies on the dialog opening only after a row tap has
            // set it.
            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (callback != null) {
                        callback.collectionEdit(selectedInfo.getTitle(), selectedInfo.getId());
                    }
                }
            });
            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    if (callback != null) {
                        callback.collectionDelete(selectedInfo.getTitle(), selectedInfo.getId());
                    }
                }
            });
            makeCardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }

                    // Make-card needs a non-empty ref_card_id. List rows only show a tip; custom
                    // and song rows report ref_card_id, the item id and the literal card type 7;
                    // any other type does nothing.
                    if (selectedInfo != null && !TextUtils.isEmpty(selectedInfo.getRef_card_id())) {
                        // 制卡
                        if (callback != null) {
                            if (selectedInfo.getType().equals("list")) {
                                CommonUtils.showTip(context, "请进入歌单后再进行制卡");
                            } else if (selectedInfo.getType().equals("custom") || selectedInfo.getType().equals("song")) {
                                callback.collectionMakeCard(selectedInfo.getRef_card_id(), selectedInfo.getId(), "7");
                            }
                        }
                    } else {
                        ViewUtils.showCenterToast_String(context, "获取ID失败!", Toast.LENGTH_SHORT);
                    }
                }
            });
            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) dialog.dismiss();
                }
            });
        }
        // Play-all and favourites never appear in this menu. Edit shows only for custom rows,
        // delete is hidden only for song rows, and make-card is hidden when list_from is xmly; for
        // example, a custom row from xmly shows edit and delete but not make-card.
        CommonUtils.setViewVisibilityState(playAllView, View.GONE);
        CommonUtils.setViewVisibilityState(favoritesView, View.GONE);
        if ("custom".equals(selectedInfo.getType())) {
            CommonUtils.setViewVisibilityState(editView, View.VISIBLE);
        } else {
            CommonUtils.setViewVisibilityState(editView, View.GONE);
        }
        if ("song".equals(selectedInfo.getType())) {
            CommonUtils.setViewVisibilityState(deleteView, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(deleteView, View.VISIBLE);
        }
        if ("xmly".equals(selectedInfo.getList_from())) {
            CommonUtils.setViewVisibilityState(makeCardView, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(makeCardView, View.VISIBLE);
        }
        dialog.show();
    }

    /**
     * 从list_url中取出"?id="与"&amp;data="之间的歌单ID值
     *
     * @return 歌单ID，取不到时返回空字符串
     */
    @NonNull
    private String getListId() {
        String listURL = selectedInfo.getList_url();
        if (!TextUtils.isEmpty(listURL)) {
            int start = listURL.indexOf("?id=") + 4;
            int end = listURL.indexOf("&data=");
            try {
                return listURL.substring(start, end);
            } catch (Exception e) {
                Logger.e(TAG, e.getMessage());
            }
        }
        return "";
    }

    /**
     * Child views cached per row in the convertView tag, so getView skips repeated findViewById
     * calls.
     */
    public static class ViewHolder {
        /**
         * 音频信息item左侧图片
         */
        ImageView ivIcon;
        //音频（我的音频/单曲购买）类型
        ImageView ivAlbumType;
        //右侧向右箭头
        ImageView ivNext;

        // 歌单名称
        TextView tvTitle;

        // 歌单音频的数量
        TextView tvCount;

        // header hint view layout
        RelativeLayout rlGroupHeader;
        // header margin bottom
        View marginView;


        // “新建收藏单”按钮
        TextView tvCreateCollection;
    }

    /**
     * Implemented by the host to carry out the menu and create actions. The adapter forwards the
     * selected row's title and id, and for collectionMakeCard passes the item id as the second
     * argument.
     */
    public interface CollectionCallback {

        void collectionEdit(String oldName, String listId);

        void collectionDelete(String name, String listId);

        void collectionCreate();

        void collectionMakeCard(String cardId, String newName, String cardType);

    }
}
