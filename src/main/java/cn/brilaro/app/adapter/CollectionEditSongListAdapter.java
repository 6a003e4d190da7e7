/*
 * Lists the user's collection song lists in a ListView and lets each one be renamed or deleted
 * through dialogs. Tapping a row's change-name label opens an edit dialog, and tapping its cover
 * opens a delete confirmation; both record selectedPosition and songListId for the dialog
 * callbacks to use. On confirm the adapter shows a wait dialog and calls CollectionApi with this
 * adapter's Handler. In local mode it sends the device id; otherwise it sends the member phone and
 * access token. The handler's messages close the wait dialog and show a toast. On success they
 * also update songLists, refresh the list and set CollectionEdit.alreadyEditData.
 */
package cn.brilaro.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import cn.brilaro.app.activity.CollectionEdit;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardEditDialog;
import cn.brilaro.app.dialog.StandardSelectDialog;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;

import java.util.List;

/**
 * 资源中心-收藏 界面的 编辑收藏列表 ListView 适配器
 */
public class CollectionEditSongListAdapter extends BaseAdapter implements StandardEditDialog.StandardEditCallback, StandardSelectDialog.StandardSelectCallback {

    private static final String TAG = "CollectionEditSongListAdapter";
    private Context context;
    private List<CollectionMainSongListInfo> songLists; //所有的收藏列表信息数据
    private LayoutInflater inflater = null;          //视图容器

    /**
     * Chooses the CollectionApi calls: device-id based when true, member-account based when false.
     */
    private boolean localMode;
    /**
     * Receives CollectionApi result messages on the looper of the thread that built the adapter.
     * It is created once in the constructor and dropped by clearHandler.
     */
    private Handler handler;
    /**
     * Created on demand by showWaitDialog and set back to null whenever it is dismissed.
     */
    private CommonWaitDialog waitDialog;

    /**
     * Id of the list last tapped; both confirm callbacks send it in their request.
     */
    private String songListId;
    private String newTitle;    //待修改的收藏列表新的名称
    /**
     * Row index of the last tapped list. The success messages use it to remove or rename the entry
     * in songLists, so it has to point at the same entry when the result arrives.
     */
    private int selectedPosition;
    private StandardEditDialog editDialog;      //标准的缩小的修改 dialog
    private StandardSelectDialog selectDialog;  //删除歌单时的选择 dialog

    /**
     * Built on the first member-mode request and reused for later ones.
     */
    private MemberInfoStore memberHelper;
    private String memberPhone;

    /**
     * initHandler creates a Handler bound to the current thread's Looper, so the adapter has to be
     * constructed on a thread that has one, such as the main thread.
     */
    @SuppressLint("UseSparseArrays")
    public CollectionEditSongListAdapter(Context context, boolean localMode) {
        this.context = context;
        this.localMode = localMode;

        inflater = LayoutInflater.from(context);


        initHandler();
    }


    /**
     * Empties the list without calling notifyDataSetChanged; the caller refreshes the view.
     */
    public void clear() {
        if (songLists != null) {
            songLists.clear();
        }
    }

    @Override
    public int getCount() {
        if (songLists != null) {
            return songLists.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (songLists != null) {
            return songLists.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }


    public List<CollectionMainSongListInfo> getItems() {
        return songLists;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CollectionEditViewHolder holder;

        // A recycled row reuses the holder stored in its tag; only a new row inflates the layout
        // and looks up its views.
        if (convertView == null) {
            holder = new CollectionEditViewHolder();
            convertView = inflater.inflate(R.layout.item_collection_edit_song_list_data, null);

            holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);

            holder.changeName = (TextView) convertView.findViewById(R.id.tv_change_name);

            convertView.setTag(holder);
        } else {
            holder = (CollectionEditViewHolder) convertView.getTag();
        }


        CollectionMainSongListInfo curData = null;
        // A null list or an out-of-range position throws here. The exception is caught, and the
        // row keeps whatever its recycled view showed before.
        try {
            curData = songLists.get(position);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        if (curData != null) {

            holder.name.setText(curData.getTitle());
            updateTypeLabel(holder.changeName, curData.getType());
        }

        // The row index travels in each view's tag, so the shared listener knows at tap time which
        // entry was touched.
        SongListClickListener playListClickListener = new SongListClickListener();
        holder.cover.setOnClickListener(playListClickListener);
        holder.changeName.setOnClickListener(playListClickListener);

        holder.cover.setTag(position);
        holder.changeName.setTag(position);

        return convertView;
    }

    public void setItems(List<CollectionMainSongListInfo> songListInfos) {
        songLists = songListInfos;
    }

    public static class CollectionEditViewHolder {
        ImageView cover;
        TextView name;
        TextView changeName;
    }


    /**
     * 各个列表的监听事件
     */
    private class SongListClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Reads the index that getView stored as the tag.
            int position = (int) view.getTag();
            CollectionMainSongListInfo curItem = songLists.get(position);

            switch (view.getId()) {
                case R.id.tv_change_name:       //修改名字
                    // The dialog's callbacks run only after a later user action, so recording the
                    // position and id after show still happens before they are used.
                    showEditDialog(curItem.getTitle());
                    selectedPosition = position;
                    songListId = curItem.getId();
                    break;

                case R.id.iv_cover: //点击封面 删除收藏列表
                    if (curItem != null) {
                        showSelectDialog(curItem.getTitle());
                    }

                    selectedPosition = position;
                    songListId = curItem.getId();
                    break;

            }

        }
    }

    /**
     * 修改收藏列表名称时 弹出的 输入dialog
     */
    private void showEditDialog(String songListTitle) {

        // The dialog is only built when none exists, so the title given here becomes its text only
        // on creation. dismissEditDialog sets it to null, so the next tap builds a fresh dialog
        // with that row's title.
        prepareEditDialog(songListTitle);
        if (editDialog != null) {
            editDialog.show();
        }
    }

    //准备 修改名字的dialog
    private void prepareEditDialog(String songListTitle) {
        if (context != null) {

            String inputText = context.getResources().getString(R.string.please_enter_a_name);

            if (editDialog == null) {
                editDialog = new StandardEditDialog(context, R.style.CustomDialog, inputText, songListTitle);
                editDialog.setIcallBackStandardEdit(this);
            }
        }
    }

    /**
     * 显示删除歌单的选择dialog,提供确认和取消
     */
    private void showSelectDialog(String songListTitle) {

        prepareSelectDialog(songListTitle);
        if (selectDialog != null) {
            selectDialog.show();
        }

    }

    private void prepareSelectDialog(String songListTitle) {

        // Built only when missing. dismissSelectDialog sets it to null, so each new dialog embeds
        // the title of the list tapped at that time.
        if (selectDialog == null) {
            String describeText = "";
            String okText = "";
            String cancelText = "";
            Resources res = context.getResources();

            if (res != null) {
                describeText = context.getResources().getString(R.string.are_you_sure_you_want_to_delete);
                okText = context.getResources().getString(R.string.confirm_2);
                cancelText = context.getResources().getString(R.string.cancel_2);
            }


            // Adds the title in brackets after a blank line; for a title Road the prompt ends with
            // a blank line and then 【Road】？.
            describeText += "\n\n【" + songListTitle + "】？";


            selectDialog = new StandardSelectDialog(context, R.style.CustomDialog, describeText, okText, cancelText);
        }

        // The callback is set again on every call, even when the dialog already exists.
        selectDialog.setIcallBackStandardSelect(this);
    }

    /**
     * 移除等待的dialog
     */
    private void dismissWaitDialog() {
        // Set to null after dismissing so that the next showWaitDialog builds a new dialog.
        if (waitDialog != null && context != null) {
            waitDialog.dismissWaitDialog();
            waitDialog = null;
        }
    }

    /**
     * 移除修改的dialog
     */
    private void dismissEditDialog() {
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
    }

    /**
     * 移除选择的dialog
     */
    private void dismissSelectDialog() {
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
    }


    /**
     * 显示等待Dialog
     *
     * @param resId 显示的资源ID
     */
    private void showWaitDialog(int resId) {
        if (context == null) return;

        if (waitDialog == null) {
            waitDialog = new CommonWaitDialog(context, false);
        }

        if (waitDialog != null) {
            waitDialog.showWaitDialog(null, resId);
        }
    }

    /**
     * 根据类型设置修改名称按钮的显隐
     *
     * @param view     对应的TextView
     * @param typeName String
     */
    private void updateTypeLabel(TextView view, String typeName) {

        if (view == null) {
            return;

        } else if (!TextUtils.isEmpty(typeName)) {
            // A list of type "list" gets an invisible rename label, and any other non-empty type
            // makes it visible. An empty or null type leaves the recycled label as it was.
            if (typeName.equals("list")) {

                CommonUtils.setViewVisibilityState(view, View.INVISIBLE);
            } else {

                CommonUtils.setViewVisibilityState(view, View.VISIBLE);
            }
        }
    }

    /**
     * 清除Handler中的所有消息
     */
    public void clearHandler() {
        if (handler != null) {

            // A null token removes every pending callback and message. Setting the field to null
            // afterwards means a later initHandler call would build a new handler.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    private void initHandler() {
        if (handler != null) {
            return;
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // The what values are those CollectionApi sends for delete and rename
                    // results.
                    case CollectionApi.MSG_DEL_COLLECTION_FAILURE:     //删除歌单失败
                        Logger.e(TAG, "删除歌单失败");
                        dismissWaitDialog();

                        ViewUtils.showCenterToast_Int(context, R.string.delete_song_list_failure, Toast.LENGTH_SHORT);
                        break;

                    case CollectionApi.MSG_DEL_COLLECTION_SUCCESS:     //删除歌单成功
                        Logger.i(TAG, "删除歌单成功");
                        dismissWaitDialog();

                        ViewUtils.showCenterToast_Int(context, R.string.successful_delete, Toast.LENGTH_SHORT);

                        if (songLists != null) {
                            // Removes the entry by the index stored when the delete dialog was
                            // opened.
                            songLists.remove(selectedPosition);
                        }

                        notifyDataSetChanged();

                        // Records in a static flag on CollectionEdit that the lists were changed.
                        CollectionEdit.alreadyEditData = true;
                        break;

                    case CollectionApi.MSG_EDIT_COLLECTION_LIST_FAILURE:     //修改收藏列表名称失败
                        Logger.e(TAG, "修改收藏列表名称失败 ");
                        dismissWaitDialog();

                        ViewUtils.showCenterToast_Int(context, R.string.failed_to_modify_song_list_name, Toast.LENGTH_SHORT);

                        break;

                    case CollectionApi.MSG_EDIT_COLLECTION_LIST_SUCCESS:     //修改收藏列表名称成功
                        Logger.i(TAG, "修改收藏列表名称成功 ");
                        dismissWaitDialog();

                        ViewUtils.showCenterToast_Int(context, R.string.successful_modification, Toast.LENGTH_SHORT);

                        // The new title is written into the local entry only after the server
                        // reports success.
                        songLists.get(selectedPosition).setTitle(newTitle);
                        notifyDataSetChanged();

                        CollectionEdit.alreadyEditData = true;
                        break;

                }
            }
        };
    }

    /**
     * 关闭修改dialog接口
     */
    @Override
    public void cancel_standardEditDialog() {

        dismissEditDialog();
    }

    /**
     * 确认修改的收藏列表名称
     *
     * @param inputValue 输入的收藏列表名称
     */
    @Override
    public void confirm_standardEditDialog(String inputValue) {

        // Empty input only shows a tip; nothing is sent.
        if (TextUtils.isEmpty(inputValue)) {
            CommonUtils.showTip(context, R.string.the_song_list_name_can_not_be_empty);
        } else {
            // Kept for the success message, which writes it into the selected entry.
            newTitle = inputValue;

            // The edit dialog is closed before the wait dialog appears, so only one of the two is
            // on screen.
            dismissEditDialog();
            showWaitDialog(R.string.being_processed_please_wait);

            if (localMode) {
                CollectionApi.editCollectionList(context, handler, ProtocolApi.getDeviceID(), songListId, inputValue);
            } else {

                // Member mode reloads the phone before each request and reads the access token
                // from the store.
                prepareMemberInfo();
                CollectionApi.editCollectionListForMember(context, handler, memberPhone, memberHelper.getMemberAccessToken(), songListId, inputValue);
            }
        }

    }

    /**
     * 取消删除歌单
     */
    @Override
    public void cancel_StandardSelectDialog() {
        dismissSelectDialog();
    }

    /**
     * 确认-----删除歌单
     */
    @Override
    public void confirm_StandardSelectDialog() {
        //点击确认  直接去服务器逻辑进行结束

        dismissSelectDialog();
        // The wait dialog stays up until a result message from CollectionApi reaches the handler
        // and dismisses it.
        showWaitDialog(R.string.being_processed_please_wait);

        if (localMode) {
            CollectionApi.delCollectList(context, handler, ProtocolApi.getDeviceID(), songListId);
        } else {
            prepareMemberInfo();
            CollectionApi.delCollectListForMember(context, handler, memberPhone, memberHelper.getMemberAccessToken(), songListId);
        }
    }

    /**
     * Rereads memberPhone on every call, even when the store already exists.
     */
    private void prepareMemberInfo() {
        if (memberHelper == null) {

            memberHelper = new MemberInfoStore(context);
        }
        memberPhone = memberHelper.getMemberPhone();
    }

}
