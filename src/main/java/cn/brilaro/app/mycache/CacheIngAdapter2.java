/*
 * Shows cache task rows with a serial number, a title taken from the decoded url and a coloured
 * status label, and deletes one task on request. Tapping a row's button stores selectedPosition
 * and selectedItem and opens a confirm dialog. Confirm posts MSG_DELETE with the position in arg1.
 * The handler then shows a wait dialog, sends the delete request for the stored url and removes
 * the row locally. The delete callbacks close the wait dialog, and the error callback also shows a
 * toast. The owner supplies data through setItems and setCacheIng, and calls clearTask and
 * clearHandler when done.
 */
package cn.brilaro.app.mycache;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import cn.brilaro.app.constants.ServerConfig;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardSelectDialog2;
import cn.brilaro.app.mpd.MpdServiceHelper;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ViewUtils;

import java.util.List;
import java.util.StringTokenizer;

public class CacheIngAdapter2 extends BaseAdapter implements StandardSelectDialog2.StandardSelectCallback2, CacheNetworkDataHandle.NetworkDataCallback {

    private static final String TAG = "CacheIngAdapter";

    private LayoutInflater inflater = null;
    private Context context;

    // 显示缓存数据和进度信息使用
    private List<CacheFileInfo> items;

    /**
     * Created in the constructor with this adapter registered as its callback, so request results
     * come back to the volley_ methods below.
     */
    private CacheNetworkDataHandle network;

    /**
     * Handler message code for a confirmed delete; arg1 carries the list position to remove.
     */
    private final static int MSG_DELETE = 1;

    // 缓存状态
    private final static int STATUS_ERROR = 1;
    private final static int STATUS_WAITING = 2;
    /**
     * These codes match the status comment in CacheFileInfo: 1 error, 2 waiting, 4 caching.
     * getView switches on them.
     */
    private final static int STATUS_CACHING = 4;

    private StandardSelectDialog2 selectDialog;
    /**
     * Set only by showWaitDialog; dismissWaitDialog does nothing while it is false, so a second
     * dismiss is harmless.
     */
    private boolean waitDialogShowing;
    private CommonWaitDialog waitDialog;
    /**
     * Written by MoreClickListener when a row button is tapped. It is read when the delete is
     * confirmed and the handler runs, so it holds the last tapped row.
     */
    private int selectedPosition;
    private CacheFileInfo selectedItem;

    //是否正在缓存中
    private boolean cacheIng;


    /**
     * Runs on the thread that created the adapter. It is also handed to the wait dialog in
     * showWaitDialog, which is how it can receive DISMISS_WAITDIALOG.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg == null) {
                return;
            }
            // Only the delete case uses arg1, as the row index set in
            // confirm_StandardSelectDialog2.
            int index = msg.arg1;
            switch (msg.what) {

                case MSG_DELETE: {//删除
                    if (network != null && selectedItem != null) {
                        showWaitDialog();

                        // The request uses selectedItem's url, not the item at index. The two
                        // agree only while the list has not changed since the tap.
                        network.volley_delete_cache_ing_file(context, ServerConfig.ip, selectedItem.getUrl());
                        // 更新数据
                        if (items != null && items.size() > 0) {
                            // The row is removed at once, before the server answers, and the error
                            // callback only closes the dialog and shows a toast. The index must
                            // still be in range, or remove throws IndexOutOfBoundsException.
                            items.remove(index);
                            notifyDataSetChanged();
                        }
                    }

                    break;
                }

                case CommonWaitDialog.DISMISS_WAITDIALOG:// 清理任务并关闭等待对话框
                    if (network != null) {
                        // Pending network work is dropped before the wait dialog closes.
                        network.clearTask();
                    }
                    dismissWaitDialog();

                    break;

                default:

                    break;
            }
        }
    };


    /**
     * 构造函数
     *
     * @param hostContext 当前Activity
     */
    public CacheIngAdapter2(Context hostContext) {
        // The cast means the constructor needs an Activity; any other Context throws
        // ClassCastException here.
        this.context = (Activity) hostContext;
        this.inflater = LayoutInflater.from(hostContext);
        network = new CacheNetworkDataHandle();
        network.setICacheNetworkDataHandle(this);
    }

    /**
     * 获取对话框中的取消按钮
     */
    @Override
    public void cancel_StandardSelectDialog2() {
        // dismissSelectDialog also nulls the dialog, so the next tap builds a fresh one.
        dismissSelectDialog();//关闭对话框
    }

    /**
     * 清除数据
     */
    public void clearData() {
        if (items != null) {
            items.clear();
        }
    }

    /**
     * Removes every pending message and runnable, then drops the handler. Afterwards confirm sends
     * nothing, and showWaitDialog passes null to the wait dialog.
     */
    public void clearHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void clearTask() {
        if (network != null) {
            network.clearTask();
        }
    }

    /**
     * 获取对话框中的确认按钮
     */
    @Override
    public void confirm_StandardSelectDialog2() {
        // The dialog is closed first; deletion then goes through the handler rather than running
        // inline.
        dismissSelectDialog();//关闭对话框
        // 删除该数据
        if (selectedItem != null) {
            // The stored position travels in arg1 because the handler reads the index from the
            // message, not from the field.
            Message message = new Message();
            message.arg1 = selectedPosition;
            message.what = MSG_DELETE;
            if (handler != null) {
                handler.sendMessage(message);
            }
        }
    }


    public void dismissWaitDialog() {
        // The dialog object is dropped after dismissal, so the next showWaitDialog builds a new
        // one.
        if (waitDialog != null && context != null && waitDialogShowing) {
            waitDialog.dismissWaitDialog();
            waitDialogShowing = false;
            waitDialog = null;
        }
    }

    /**
     * Returns 0 until setItems has been called with a list.
     */
    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int paramInt) {
        // Unlike getItemAt, this throws on an out-of-range position instead of returning null.
        if (items != null) {
            return items.get(paramInt);
        }

        return null;
    }

    @Override
    public long getItemId(int paramInt) {
        // The position is the id, so ids shift when a row above is deleted.
        return paramInt;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup paramViewGroup) {
        // ViewHolder pattern: views are looked up once per inflated row and reused through the
        // view's tag.
        ViewHolder holder;
        if (convertview == null) {
            holder = new ViewHolder();
            // Inflated without a parent, so the root's layout parameters from XML are not applied.
            convertview = inflater.inflate(R.layout.item_cache_ing_data, null);
            holder.serialNumberView = (TextView) convertview.findViewById(R.id.tv_serial_number);
            holder.titleView = (TextView) convertview.findViewById(R.id.tv_song_title);
            holder.subTitleView = (TextView) convertview.findViewById(R.id.tv_song_sub_title);
            holder.moreButton = (ImageView) convertview.findViewById(R.id.iv_more_select);
            convertview.setTag(holder);
        } else {
            // Rows are numbered from 1, so position 0 shows "1".
            holder = (ViewHolder) convertview.getTag();
        }


        //设置序号,第一行序号从1开始
        CommonUtils.showTextViewContent(holder.serialNumberView, position + 1 + "");

        // 如果不是正在缓存的页面，则显示为删除已经缓存的展示图标
        if (!isCacheIng()) {
            // Only the non-caching list swaps in the delete icon; when isCacheIng() is true the
            // button's background is not touched.
            CommonUtils.setBackgroundResource(holder.moreButton, R.drawable.ic_delete_cache_select);
        }
        // getItemAt gives null instead of throwing for a bad index. Such a row shows only its
        // number and button.
        CacheFileInfo model = getItemAt(items, position);
        if (model != null) {
            //标题
            showCacheItemTitle(holder.titleView, model);
            //缓存状态
            int status = model.getStatus();
            // The subtitle is made visible on every bind, whatever the status.
            CommonUtils.setViewVisibilityState(holder.subTitleView, View.VISIBLE);
            // For example, status 2 shows "等待中" in the sub_title colour. Codes other than 1, 2 and
            // 4 go to the default branch.
            switch (status) {
                //错误
                case STATUS_ERROR:
                    CommonUtils.showTextViewContent(holder.subTitleView, "错误");
                    CommonUtils.setTextViewColor(context, holder.subTitleView, R.color.red);
                    break;

                //等待中
                case STATUS_WAITING:
                    CommonUtils.showTextViewContent(holder.subTitleView, "等待中");
                    CommonUtils.setTextViewColor(context, holder.subTitleView, R.color.sub_title);
                    break;
                //缓存中
                case STATUS_CACHING:
                    CommonUtils.showTextViewContent(holder.subTitleView, "缓存中...");
                    //字体颜色
                    CommonUtils.setTextViewColor(context, holder.subTitleView, R.color.record_file_review_ing);
                    break;


                // Only the colour is set here; the subtitle text is left unchanged.
                default:
                    CommonUtils.setTextViewColor(context, holder.subTitleView, R.color.record_file_review_ing);
            }


        }

        // 设置列表项更多操作点击事件
        holder.moreButton.setTag(Integer.valueOf(position));
        // The position is kept in the button's tag, and MoreClickListener reads it back. A new
        // listener is made on each bind.
        holder.moreButton.setOnClickListener(new MoreClickListener());

        return convertview;
    }

    /**
     * 设置是否正在缓存的状态
     *
     * @param isCaching 如果为true，则表示正在缓存当中
     */
    public void setCacheIng(boolean isCaching) {
        // Read by getView through isCacheIng(), so a change shows only when rows are rebound.
        cacheIng = isCaching;
    }

    /**
     * 设置数据源
     *
     * @param items 列表中带显示在视图中的数据
     */
    public void setItems(List<CacheFileInfo> items) {
        // Keeps the caller's list object itself, so clearData and the delete path change that
        // list. The caller must call notifyDataSetChanged.
        this.items = items;
    }

    /**
     * 删除某条正在缓存或者未完成缓存的错误数据的网络请求的回调函数，接口错误
     */
    @Override
    public void volley_delete_cache_ing_file_error(int messageResultCode) {
        // The toast text is the delete_failed string, a colon and the code; code 500 gives
        // "<delete_failed>:500".
        dismissWaitDialog();

        int messageResId = R.string.delete_failed;
        String message = CommonUtils.getResourceString(context, messageResId) + ":"
                + messageResultCode;
        ViewUtils.showCenterToast_String(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * The callbacks with empty bodies are required by NetworkDataCallback. Only the single-file
     * delete results are acted on in this adapter.
     */
    @Override
    public void volley_delete_all_has_cache_file_error(int i) {

    }

    @Override
    public void volley_delete_all_has_cache_file_success() {

    }


    /**
     * 删除某条正在缓存或者未完成缓存的错误数据的网络请求的回调函数， 成功
     */
    @Override
    public void volley_delete_cache_ing_file_success() {
        // Success only closes the wait dialog, because the row was already removed when the delete
        // was sent.
        dismissWaitDialog();
    }


    /**
     * Holds one row's views so getView skips findViewById on reused rows.
     */
    public static class ViewHolder {

        TextView serialNumberView;
        // 标题
        TextView titleView;
        // 歌手
        TextView subTitleView;
        // more button
        ImageView moreButton;
    }

    // 点击更多按钮的监听事件
    class MoreClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // The tag was stored as an Integer in getView, and it is unboxed here.
            int position = (int) view.getTag();

            // 获取当前单击的控件的数据源位置
            CacheFileInfo selectedModel = getItemAt(items, position);
            // 记录当前单击的位置以及对应的信息
            selectedPosition = position;
            // The selection is recorded before checking the view id, so it changes on every click
            // through this listener.
            selectedItem = selectedModel;

            // Only the row button, iv_more_select, opens the confirm dialog.
            switch (view.getId()) {

                case R.id.iv_more_select:
                    // 显示删除确认对话框
                    showDeleteConfirmDialog();

                    break;

                default:

                    break;
            }

        }
    }

    /**
     * 是否正在缓存中
     */
    private boolean isCacheIng() {
        return cacheIng;
    }

    /**
     * 显示删除确认对话框
     */
    private void showDeleteConfirmDialog() {

        // The dialog is created once and reused until dismissSelectDialog clears it. Its confirm
        // and cancel buttons call back into this adapter.
        if (selectDialog == null) {
            selectDialog = new StandardSelectDialog2(context, R.style.CustomDialog,
                    CommonUtils.getResourceString(context, R.string.determine_delete),
                    CommonUtils.getResourceString(context, R.string.confirm_3),
                    CommonUtils.getResourceString(context, R.string.cancel_2));
            selectDialog.setIcallBackStandardSelect(this);
        }
        if (selectDialog != null) {
            selectDialog.show();
        }
    }

    /**
     * 显示正在处理对话框
     */
    private void showWaitDialog() {
        // A missing context leaves waitDialog null, so neither the dialog nor the showing flag is
        // set.
        if (context != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(context, true);
        }
        if (waitDialog != null && context != null) {
            // The adapter's handler goes to the dialog, which is how DISMISS_WAITDIALOG can reach
            // the handler.
            waitDialog.showWaitDialog(handler, R.string.are_being_dealt_with);
            waitDialogShowing = true;
        }
    }

    /**
     * 关闭选择确认对话框
     */
    private void dismissSelectDialog() {

        // Nulling the field makes showDeleteConfirmDialog build a fresh dialog next time.
        if (selectDialog != null) {
            selectDialog.dismiss();
            selectDialog = null;
        }
    }

    /**
     * 通过索引，获取数据源中位置对应的基本数据模型
     *
     * @param objects
     *            数据源
     *
     * @param index
     *            索引
     *
     * @return 如果索引有效，则返回数据源中位置对应的基本数据模型，索引无效，则返回null
     */
    private CacheFileInfo getItemAt(List<CacheFileInfo> objects, int index) {
        // Any failed lookup gives null. For example, index 5 in a three-item list prints the stack
        // trace and returns null.
        if (objects == null) {
            return null;
        }

        CacheFileInfo item = null;
        try {
            item = objects.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return item;
    }

    /**
     * 缓存项标题处理函数
     *
     * @param titleView
     *            标题view
     *
     * @param itemModel
     *            缓存项
     */
    private void showCacheItemTitle(TextView titleView, CacheFileInfo itemModel) {
        if (itemModel == null) {
            return;
        }

        // 需要显示的标题
        String titleString;
        // 主标题
        String mainTitle = null;
        // 子标题
        String subTitle = null;

        // The stored url is base64-encoded, so it is decoded before any title fields are read. If
        // decoding gives an empty string, both titles stay null.
        String url = itemModel.getUrl();
        // base64 解码
        String hlsurl = MpdServiceHelper.decodeBase64(url);
        if (!TextUtils.isEmpty(hlsurl)) {
            // 带mtype参数的地址处理
            if (hlsurl.contains("mtype=")) {
                // 使用title字段做标题，使用artist字段做副标题
                StringTokenizer st = new StringTokenizer(hlsurl, "&");
                while (st.hasMoreTokens()) {
                    String element = st.nextToken();
                    // The text after "title=" is taken from the token's start, so it assumes the
                    // token begins with that key.
                    if (element.indexOf("title=") != -1) {
                        mainTitle = element.substring("title=".length());
                        // 标题中有@@符，则需要将其替换为“&”
                        if (mainTitle.contains("@@")) {
                            mainTitle = mainTitle.replace("@@", "&");
                        }
                    }
                    if (element.indexOf("artist=") != -1) {
                        subTitle = element.substring("artist=".length());
                    }
                }
            } else {
                // 普通的地址，则使用原文件名做其主标题
                mainTitle = itemModel.getFilename();
            }
        }

        // The two parts are joined with "-", as in "Rock&Roll-Ann". With no subtitle, only the
        // main title is shown, which may be null.
        if (!TextUtils.isEmpty(subTitle)) {
            titleString = mainTitle + "-" + subTitle;
        } else {
            titleString = mainTitle;
        }
        CommonUtils.showTextViewContent(titleView, titleString);

    }



    /**
     * The remaining NetworkDataCallback methods have empty bodies, so this adapter ignores those
     * results.
     */
    @Override
    public void volley_check_disk_capacity_info_error(int i) {

    }

    @Override
    public void volley_check_disk_capacity_info_success(String s, String s1, String s2, String s3) {

    }


    @Override
    public void volley_check_download_ing_file_list_error(int i) {

    }

    @Override
    public void volley_check_download_ing_file_list_success(List<CacheFileInfo> list) {

    }

    @Override
    public void volley_create_cache_file_error(int i) {

    }

    @Override
    public void volley_create_cache_file_success() {

    }

    @Override
    public void volley_delete_all_cache_ing_file_error(int i) {

    }

    @Override
    public void volley_delete_all_cache_ing_file_success() {

    }

    @Override
    public void volley_delete_has_cache_file_error(int i) {

    }

    @Override
    public void volley_delete_has_cache_file_success() {

    }
}
