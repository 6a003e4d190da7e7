/*
 * Backs an editable list of collected songs in which each row shows a title plus delete and add-to
 * buttons, unless hideActions hides both. A delete tap records the row's position, playlist id and
 * song id in fields, then asks for confirmation in a StandardSelectDialog. On confirm, a wait
 * dialog appears and CollectionSongManager sends a local or member cancel request, with
 * deleteHandler as the reply target. deleteHandler records the removed id, drops the row and flags
 * TestBedDSLV as edited, so those fields must still describe the tapped row when the reply
 * arrives.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.activity.CollectionPosition;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardSelectDialog;
import cn.brilaro.app.dslv.SortListFragment;
import cn.brilaro.app.dslv.TestBedDSLV;
import cn.brilaro.app.pojo.MyCollectionSongList;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.CollectionSongManager;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: MyCollectionEditCustomSongListAdapter
 * @Description: 个人收藏列表编辑界面的歌曲列表适配器
 */
public class MyCollectionEditCustomSongListAdapter extends BaseAdapter implements StandardSelectDialog.StandardSelectCallback {
    private static final String TAG = "MyCollectionEditCustomSongListAdapter";
    private Context context;
    private LayoutInflater inflater = null;
    private List<MyCollectionSongList> items;
    private boolean hideActions;
    /**
     * Only stored and returned through setPlayPosition and getPlayPosition.
     */
    private int playPosition = -1;

    // 删除对话框
    private StandardSelectDialog standardDialog;
    // 等待提示框
    private CommonWaitDialog waitDialog;
    /**
     * Set by either button's click and read again by the delete reply, so it links a tap to its
     * result.
     */
    private int deletePosition;
    // 收藏请求对象
    CollectionSongManager collectionRequest;

    // 我的信息存储对象
    private MemberInfoStore memberManager;
    // 我的手机号码
    private String memberPhone;

    /**
     * Kept as strings copied from the tapped item, and parsed to int only when the request is
     * sent.
     */
    private String playlistId = "";// 播放列表ID号

    private String songId = "";// 歌曲的ID

    /**
     * Null until the first successful delete; getDleSongList returns it as is.
     */
    private List<String> deletedSongIds;    // 已删除的个人收藏的id集合

    /**
     * 删除收藏动作
     */
    @SuppressLint("HandlerLeak")
    private Handler deleteHandler = new Handler() {
        // Built with the no-argument constructor during field initialisation, so replies are
        // handled on the thread that constructed the adapter, which therefore needs a Looper.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_SUCCESS means the delete succeeded and
            // MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE means it failed; other codes are
            // ignored.
            switch (msg.what) {
                case CollectionApi.MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_SUCCESS: {
                    Logger.i(TAG, "删除成功");
                    hideWaitDialog();

                    ViewUtils.showCenterToast_Int(context, R.string.successful_delete, Toast.LENGTH_SHORT);

                    if (items != null) {
                        // addDelSongList reads the item at deletePosition, so it has to run before
                        // the removal; removing first would record the next row's id.
                        addDelSongList();
                        items.remove(deletePosition);
                    }

                    // Runs even when items is null, so the list refreshes in every success case.
                    notifyDataSetChanged();
                    
                    // A static flag shared with TestBedDSLV, set here after each successful
                    // delete.
                    TestBedDSLV.alreadyEditData = true;
                }
                break;
                case CollectionApi.MSG_GET_COLLECTION_DEL_FROM_FAVORLIST_FAILURE: {
                    Logger.e(TAG, "删除失败");
                    hideWaitDialog();

                    // On failure the list and deletedSongIds are left unchanged.
                    ViewUtils.showCenterToast_Int(context, R.string.failed_delete, Toast.LENGTH_SHORT);
                }
                break;
                default:
                    break;
            }
        }
    };

    /**
     * 处理子项中“删除”和“加入”按钮的点击事件
     */
    class ActionClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete: {
                    // The position comes from the tag getView set on this button: for row 2 the
                    // tag is 2, and the item at index 2 is targeted.
                    int position = ((Integer) v.getTag()).intValue();

                    deletePosition = position;

                    MyCollectionSongList collectionInfo = getItemAt(deletePosition);
                    String songTitle = "";

                    if (collectionInfo != null) {
                        songTitle = collectionInfo.getTitle();

                        // If collectionInfo is null, both ids keep the values the previous tap
                        // left.
                        playlistId = collectionInfo.getPlaylist_id();// 播放列表ID号

                        songId = collectionInfo.getId();// 歌曲ID号
                    }

                    // An empty title makes prepareDeleteDialog return without building a dialog.
                    showDeleteConfirm(songTitle);
                }
                break;
                case R.id.tv_add_to: {
                    int position = ((Integer) v.getTag()).intValue();

                    // Reuses deletePosition for the add-to action; nothing is deleted on this
                    // path.
                    deletePosition = position;

                    MyCollectionSongList collectionInfo = getItemAt(deletePosition);

                    openCollection(collectionInfo);
                }

                default:
                    break;
            }
        }
    }

    /**
     * 打开收藏位置界面
     *
     * @param item
     */
    private void openCollection(MyCollectionSongList item) {
        if (context == null || item == null) {
            Logger.e(TAG, "mContext == null || item == null");
            return;
        }

        // The target screen receives only the song title and URL as extras.
        Intent settingIntent = new Intent(context, CollectionPosition.class);

        settingIntent.putExtra(CollectionPosition.KEY_SONG_TITLE, item.getTitle());
        settingIntent.putExtra(CollectionPosition.KEY_SONG_URL, item.getUrl());

        context.startActivity(settingIntent);
    }

    /**
     * 显示删除对话框
     *
     * @param songTitle 显示的收藏歌曲名称
     */
    private void showDeleteConfirm(String songTitle) {
        // show is skipped when no dialog exists because building returned early.
        prepareDeleteDialog(songTitle);

        if (standardDialog != null) {
            standardDialog.show();
        }
    }

    /**
     * 隐藏等待提示动画
     */
    private void hideWaitDialog() {
        if (waitDialog != null) {
            waitDialog.dismissWaitDialog();
            // Clearing the reference makes the next showWaitDialog build a fresh dialog.
            waitDialog = null;
        }
    }

    /**
     * 显示等待动画
     *
     * @param messageId 用于显示的字符串ID号
     */
    private void showWaitDialog(int messageId) {
        if (waitDialog == null) {
            waitDialog = new CommonWaitDialog(context, false);
        }
        if (waitDialog != null) {
            waitDialog.showWaitDialog(null, messageId);
        }
    }

    /**
     * 获取会员手机号
     */
    private void loadMemberPhone() {
        if (context == null) {
            return;
        }
        if (memberManager == null) {
            memberManager = new MemberInfoStore(context);
        }
        // The MemberInfoStore is created once and reused; the phone number is reread on every
        // call.
        memberPhone = memberManager.getMemberPhone();
    }

    /**
     * 准备删除对话框
     *
     * @param songTitle 显示的收藏歌曲名称
     */
    private void prepareDeleteDialog(String songTitle) {
        if (context == null) {
            Logger.e(TAG, "mContext == null");
            return;
        }

        if (TextUtils.isEmpty(songTitle)) {
            Logger.e(TAG, "songInfo isEmpty");
            return;
        }

        Resources res = context.getResources();
        if (res == null) {
            Logger.e(TAG, "resources == null");
            return;
        }

        // 提示信息：您确定要删除吗
        String promptInfo = res.getString(R.string.are_you_sure_you_want_to_delete);
        // 定义对话框要显示的内容
        String dialogPromptInfo = promptInfo + "\n\n" + "【" + songTitle + "】？";

        // 定义确定按钮显示的文字：确定
        String leftText = res.getString(R.string.confirm_2);

        // 定义取消按钮显示的文字：取消
        String rightText = res.getString(R.string.cancel_2);

        // The prompt is fixed when the dialog is created; since dismissStandardDialog clears the
        // field after a confirm or cancel, the next tap builds a new dialog with that tap's title.
        if (standardDialog == null) {
            standardDialog = new StandardSelectDialog(this.context, R.style.CustomDialog, dialogPromptInfo, leftText, rightText);
        }
        // Registers this adapter so the dialog's buttons call confirm_StandardSelectDialog or
        // cancel_StandardSelectDialog.
        standardDialog.setIcallBackStandardSelect(this);
    }

    /**
     * 隐藏标准对话框
     */
    private void dismissStandardDialog() {
        if (standardDialog != null) {
            standardDialog.dismiss();
            standardDialog = null;
        }
    }

    /**
     * 取消收藏对话框点击确定按钮事件
     */
    @Override
    public void confirm_StandardSelectDialog() {
        // The order is: close the prompt, show the wait dialog, then send the request;
        // deleteHandler closes the wait dialog on both success and failure.
        dismissStandardDialog();

        showWaitDialog(R.string.being_processed_please_wait);// 正在处理，请稍后...

        cancelCollection();
    }

    /**
     * 取消收藏对话框点击取消按钮事件
     */
    @Override
    public void cancel_StandardSelectDialog() {
        dismissStandardDialog();
    }

    /**
     * 获取当前选择项的对象（比如：获取当前正在操作收藏的歌曲信息）
     *
     * @param position
     * @return
     */
    private MyCollectionSongList getItemAt(int position) {
        // Returns a new empty object instead of null when items is null; a null entry in the list
        // is still returned as null, and an out-of-range position throws.
        MyCollectionSongList songInfo = new MyCollectionSongList();

        if (items != null) {
            songInfo = items.get(position);
        }
        return songInfo;
    }

    /**
     * 解析歌曲ID值
     *
     * @param songId
     * @return
     */
    private int parseIntOrZero(String songId) {
        int intSongId = 0;

        // Null or empty gives 0 and "15" gives 15; text that is not a whole number makes
        // Integer.parseInt throw NumberFormatException.
        if (!TextUtils.isEmpty(songId)) {
            intSongId = Integer.parseInt(songId);
        }

        return intSongId;
    }

    /**
     * 取消收藏
     */
    private void cancelCollection() {
        if (collectionRequest == null) {
            collectionRequest = new CollectionSongManager();
        }
        // Both ids are parsed here, so a 0 is sent when the tapped item had no id.
        int intPlayListId = parseId(playlistId);

        int intSongId = parseIntOrZero(songId);

        // The static flag in SortListFragment picks the path: the local request needs only the
        // ids, while the member request also needs the phone and access token.
        if (SortListFragment.isLocalCollection_Temp) {  //如果是本地收藏列表，则执行取消收藏本地列表操作
            collectionRequest.handler_CancelCollectSong(context, deleteHandler, intPlayListId, intSongId);
        } else {
            // loadMemberPhone creates memberManager before the next line reads the access token
            // from it, unless context is null.
            loadMemberPhone();

            collectionRequest.handler_CancelCollectSongForMember(context, deleteHandler, memberPhone, memberManager.getMemberAccessToken(), intPlayListId, intSongId);
        }

    }

    /**
     * 获取ID号
     *
     * @param Id
     * @return
     */
    private int parseId(String Id) {
        int intId = 0;

        // Same parsing as parseIntOrZero: "" becomes 0 and "7" becomes 7.
        if (!TextUtils.isEmpty(Id)) {
            intId = Integer.parseInt(Id);
        }

        return intId;
    }

    public MyCollectionEditCustomSongListAdapter(Context context, List<MyCollectionSongList> items, boolean hideActions) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        // The list is stored by reference, so remove, insert and clear also change the caller's
        // list.
        this.items = items;
        this.hideActions = hideActions;
    }

    /**
     * 添加删除的歌曲id集合
     */
    public void addDelSongList() {

        if (deletedSongIds == null) {
            deletedSongIds = new ArrayList<String>();
        }

        // The id is appended even when it is null; repeated deletes append in the order they
        // succeed.
        MyCollectionSongList collectionInfo = getItemAt(deletePosition);
        if (collectionInfo != null) {
            String songId = collectionInfo.getId();
            deletedSongIds.add(songId);
        }
    }

    /**
     * Empties the list in place without notifying the list view.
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
        } else {
            return 0;
        }
    }

    public List<String> getDleSongList() {
        return deletedSongIds;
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

    public List<MyCollectionSongList> getItems() {
        return items;
    }

    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyCollectionSongList songInfo = null;
        CollectionViewHolder holder;
        View rowView = convertView;
        //查看当前视图是否可重用
        if (rowView == null) {
            holder = new CollectionViewHolder();
            rowView = inflater.inflate(R.layout.list_item_handle_left, null);
            holder.title = (TextView) rowView.findViewById(R.id.text);
            holder.addTo = (TextView) rowView.findViewById(R.id.tv_add_to);
            holder.deleteIcon = (ImageView) rowView.findViewById(R.id.iv_delete);
            rowView.setTag(holder);
        } else {
            holder = (CollectionViewHolder) rowView.getTag();
        }

        try {
            songInfo = items.get(position);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (songInfo != null) {
            // 歌名
            holder.title.setText(songInfo.getTitle());
        }

        // 需要时隐藏删除和加入按钮
        if (hideActions) {
            // GONE takes both buttons out of the layout, so these rows show only the title.
            CommonUtils.setViewVisibilityState(holder.deleteIcon, View.GONE);
            CommonUtils.setViewVisibilityState(holder.addTo, View.GONE);
        } else {
            CommonUtils.setViewVisibilityState(holder.deleteIcon, View.VISIBLE);
            CommonUtils.setViewVisibilityState(holder.addTo, View.VISIBLE);
        }

        // A new listener is attached on each bind; it holds no row state, because the position is
        // read from the view's tag at click time.
        holder.deleteIcon.setOnClickListener(new ActionClickListener());
        holder.addTo.setOnClickListener(new ActionClickListener());

        // 在按钮上记录位置，供点击事件使用
        holder.deleteIcon.setTag(position);
        holder.addTo.setTag(position);

        return rowView;
    }

    public void insert(MyCollectionSongList item, int position) {
        // The position must be from 0 to getCount() inclusive, and the list must be non-null.
        items.add(position, item);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        // Unlike the delete flow, this removal sends no request and records no id in
        // deletedSongIds.
        items.remove(position);
        notifyDataSetChanged();
    }

    public void setItems(List<MyCollectionSongList> items) {
        this.items = items;
    }

    public void setPlayPosition(int position) {
        this.playPosition = position;
    }

    /**
     * Caches the title and both buttons of one inflated row.
     */
    public static class CollectionViewHolder {
        TextView title;
        TextView addTo;
        ImageView deleteIcon;
    }
}
