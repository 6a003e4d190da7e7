/*
 * Backs a list of cache categories, each row showing a display name, an item count and a more
 * button. transformation_name turns category keys into display names, and other code can also call
 * it statically. Clicking the more button stores the row's entity in selectedEntity and opens an
 * options dialog that is built once and then reused. Its edit, delete and make-card buttons close
 * the dialog and pass selectedEntity to the CacheListCallback. The constructor's context must be
 * an Activity, and setItems keeps the caller's list by reference.
 */
package cn.brilaro.app.mycache;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.util.CommonUtils;

import java.util.List;

/*缓存列表适配器*/
public class CacheListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private CacheListCallback callback;
    private List<MpdclientEntity> mItems;
    private Activity activity;
    /**
     * When false, getView hides every row's more button.
     */
    private boolean showMoreMenu = true;
    private MpdclientEntity selectedEntity;//更多按钮所在的条目

    public static class ItemViewHolder {
        TextView titleView;//标题
        TextView subTitleView;//副标题
        ImageView coverView;//封面图片
        ImageView moreView;//更多按钮
    }

    @SuppressLint("UseSparseArrays")
    public CacheListAdapter(Context context) {

        // A null context leaves inflater and activity null. getView then returns convertView
        // unchanged and builds no rows.
        if (context != null) {
            this.activity = (Activity) context;
            inflater = LayoutInflater.from(context);
        }
    }

    /**
     * 分类名转化为显示名称
     *
     * @param context
     * @param name
     * @return
     */
    public static String transformation_name(Context context, String name) {

        // A null context or a null name gives an empty string.
        if (context == null) {
            return "";
        } else if (name == null) {
            return "";
        }

        // Only these six keys are translated. Any other name, for example custom, is returned as
        // it is.
        if (name.equals("downloads")) {
            name = CommonUtils.getResourceString(context, R.string.cache_downloads);
        } else if (name.equals("english")) {
            name = CommonUtils.getResourceString(context, R.string.cache_english);
        } else if (name.equals("habits")) {
            name = CommonUtils.getResourceString(context, R.string.cache_habits);
        } else if (name.equals("rhymes")) {
            name = CommonUtils.getResourceString(context, R.string.cache_rhymes);
        } else if (name.equals("stories")) {
            name = CommonUtils.getResourceString(context, R.string.cache_stories);
        } else if (name.equals("records")) {
            name = CommonUtils.getResourceString(context, R.string.cache_records);
        }

        return name;
    }

    public void clear() {

        if (mItems != null) {
            // Empties the shared list in place, and no change notification is sent here.
            mItems.clear();
        }
    }

    @Override
    public int getCount() {

        if (mItems != null) {
            return mItems.size();
        }

        return 0;
    }

    @Override
    public Object getItem(int position) {

        if (mItems != null) {
            // Throws for an out-of-range index, unlike getEntity.
            return mItems.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<MpdclientEntity> getItems() {
        return mItems;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (inflater == null) {
            return convertView;
        }

        ItemViewHolder holder;
        if (convertView == null) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.item_has_cache_1_data, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_song_title);
            holder.subTitleView = (TextView) convertView.findViewById(R.id.tv_song_sub_title);
            holder.coverView = (ImageView) convertView.findViewById(R.id.iv_cache_cover);
            holder.moreView = (ImageView) convertView.findViewById(R.id.iv_more);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }

        MpdclientEntity entity = getEntity(mItems, position);//获取条目
        // A row whose index getEntity cannot resolve is returned without binding.
        if (entity != null) {
            holder.titleView.setText(transformation_name(activity, entity.getName()));//title
            setCountText(holder.subTitleView, entity.getCount());//音频数量
            holder.coverView.setImageResource(R.drawable.ic_cache_list);//图片
            if (showMoreMenu) {
                CommonUtils.setViewVisibilityState(holder.moreView, View.VISIBLE);//更多按钮是否显示
            } else {
                CommonUtils.setViewVisibilityState(holder.moreView, View.GONE);//更多按钮是否显示
            }

            //条目的更多按钮点击
            holder.moreView.setTag(position);
            // The index is read back from the tag at click time, so the listener follows whatever
            // position the view was last bound to.
            holder.moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int moreIndex = (Integer) v.getTag();
                    // selectedEntity is the only state the dialog buttons read, so it is set
                    // before the dialog opens.
                    selectedEntity = getEntity(mItems, moreIndex);
                    showMoreMenuDialog();
                }
            });
        }

        return convertView;
    }

    public boolean isShowMoreMenu() {
        return showMoreMenu;
    }

    /**
     * caches回调
     *
     * @param callBackCacheAdapter
     */
    public void setCallBackCacheAdapter(CacheListCallback callBackCacheAdapter) {
        this.callback = callBackCacheAdapter;
    }

    public void setItems(List<MpdclientEntity> items) {
        mItems = items;
    }


    public void setShowMoreMenu(boolean showMoreMenu) {
        this.showMoreMenu = showMoreMenu;
    }

    /**
     * get data info
     *
     * @param entities list
     * @param index    position
     * @return entity
     */
    private MpdclientEntity getEntity(List<MpdclientEntity> entities, int index) {
        // Returns null for a null list or an out-of-range index, printing the exception instead of
        // throwing it.
        if (entities == null) {
            return null;
        }

        MpdclientEntity entity = null;
        try {
            entity = entities.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return entity;
    }

    private void setCountText(TextView view, int count) {
        if (view == null)
            return;

        // A count of zero hides the line, and a count of 3 shows 3条声音.
        if (count == 0) {
            view.setVisibility(View.GONE);
        } else {
            CommonUtils.showTextViewContent(view, count + "条声音");
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * These are assigned only when the options dialog is first built, and are reused after that.
     */
    private TextView tvPlayAll;
    private TextView tvFavorites;
    private TextView tvEdit;
    private TextView tvDelete;
    private TextView tvMakeCard;
    private Dialog optionsDialog;

    private void showMoreMenuDialog() {
        // Built once. Later calls only reset option visibility and show the dialog again.
        if (optionsDialog == null) {
            View view = activity.getLayoutInflater().inflate(R.layout.dialog_collection_make_card, null);
            optionsDialog = new Dialog(activity, R.style.transparentFavoritesFrameWindowStyle);
            optionsDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            Window dialogWindow = optionsDialog.getWindow();
            dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            lp.x = 0;
            // The window is full width with x at 0, and y takes the display height in pixels from
            // Display.getHeight.
            lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            optionsDialog.onWindowAttributesChanged(lp);
            // Tapping outside closes the dialog and leaves selectedEntity as it is.
            optionsDialog.setCanceledOnTouchOutside(true);

            tvPlayAll = (TextView) view.findViewById(R.id.tv_play_all);
            tvFavorites = (TextView) view.findViewById(R.id.tv_favorites);
            tvEdit = (TextView) view.findViewById(R.id.tv_edit);
            tvDelete = (TextView) view.findViewById(R.id.tv_delete);
            tvMakeCard = (TextView) view.findViewById(R.id.tv_make_card);
            Button cancelButton = (Button) view.findViewById(R.id.tv_cancel);

            //编辑按钮的点击事件
            tvEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionsDialog != null)
                        optionsDialog.dismiss();

                    if (callback != null) {
                        // selectedEntity can be null if the clicked index could not be resolved.
                        callback.cacheListEdit(selectedEntity);
                    }
                }
            });

            //删除按钮的点击事件
            tvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionsDialog != null)
                        optionsDialog.dismiss();

                    if (callback != null) {
                        callback.cacheListDelete(selectedEntity);
                    }
                }
            });

            //做成卡片按钮的点击事件
            tvMakeCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (optionsDialog != null)
                        optionsDialog.dismiss();

                    if (callback != null) {
                        callback.cacheListMakeCard(selectedEntity);
                    }
                }
            });

            //取消按钮的点击事件
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog, and selectedEntity keeps its value until the
                    // next more click.
                    if (optionsDialog != null)
                        optionsDialog.dismiss();
                }
            });
        }

        // 隐藏全部播放、收藏和做成卡片选项
        CommonUtils.setViewVisibilityState(tvPlayAll, View.GONE);
        CommonUtils.setViewVisibilityState(tvFavorites, View.GONE);
        CommonUtils.setViewVisibilityState(tvMakeCard, View.GONE);

        // The hiding above runs before every show, so the three options stay hidden each time the
        // reused dialog opens.
        optionsDialog.show();
    }

    //caches  Item点击选项的回调
    public interface CacheListCallback
    {
        /**
         * 其他选项的更多按钮点击编辑按钮的点击事件
         *
         * @param entity
         */
        void cacheListEdit(MpdclientEntity entity);

        /**
         * 其他选项的更多按钮点击删除按钮的点击事件
         *
         * @param entity
         */
        void cacheListDelete(MpdclientEntity entity);

        /**
         * 其他选项的更多按钮点击做成卡片按钮的点击事件
         *
         * @param entity
         */
        void cacheListMakeCard(MpdclientEntity entity);

    }

}
