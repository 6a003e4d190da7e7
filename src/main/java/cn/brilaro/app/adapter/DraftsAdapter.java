/*
 * Binds recorded draft files to a RecyclerView, showing each row's custom name, 1-based serial
 * number, formatted size and an mm:ss duration read by preparing a MediaPlayer on the file. Row
 * and control-button clicks go to a DraftsItemListener. The more button hands off to
 * MoreClickListener, whose menu callback either opens the rename dialog or starts a
 * DeleteFileRunnable thread. Deletion shares package-private state: the runnable reads uploadFiles
 * and posts to handler, and handleMessage dismisses the wait dialog and removes the row. Renames
 * are saved in a preferences store keyed by the file's name and also set on the list item.
 */
package cn.brilaro.app.adapter;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.StandardEditDialog;
import cn.brilaro.app.uploadfile.UploadFileInfo;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PrefsStore;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.List;

/**
 * 草稿箱录音列表适配器
 */
public class DraftsAdapter extends RecyclerView.Adapter<DraftsAdapter.DraftsViewHolder> {
    /**
     * Looks up every row view once at creation, so binding only sets text and listeners.
     */
    public static class DraftsViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout parentLayout; //行布局的主布局

        private TextView serialNumberView; //序号

        private TextView fileNameView; //文件名称

        private TextView totalTimeView; //总时长

        private TextView fileSizeView; //文件大小

        private Button controlButton; //控制按钮

        private ImageView moreButton; //更多按钮

        public DraftsViewHolder(View itemView) {
            super(itemView);
            this.parentLayout = (RelativeLayout) itemView.findViewById(R.id.layout_parent_view);
            this.serialNumberView = (TextView) itemView.findViewById(R.id.tv_serial_number);
            this.totalTimeView = (TextView) itemView.findViewById(R.id.tv_total_time_length);
            this.fileNameView = (TextView) itemView.findViewById(R.id.tv_file_name);
            this.fileSizeView = (TextView) itemView.findViewById(R.id.tv_file_size);
            this.controlButton = (Button) itemView.findViewById(R.id.btn_control);
            this.moreButton = (ImageView) itemView.findViewById(R.id.iv_more);
        }
    }

    private static final String TAG = "DraftsAdapter";

    /**
     * The message code handled in initHandler; DeleteFileRunnable sends the same value as a
     * literal 1.
     */
    private static final int MSG_DELETE_FILE = 1; //删除文件

    /**
     * Package-private so DeleteFileRunnable and DraftsHintListener can read rows by position; may
     * be null until setItems is called.
     */
    List<UploadFileInfo> uploadFiles;

    /**
     * MoreClickListener casts this to Activity, so the adapter must be built with an Activity
     * context for the more button to work.
     */
    Context context;

    /**
     * 开始正在处理提示框
     */
    private CommonWaitDialog waitDialog;

    /**
     * 是否显示waitDialog
     */
    private boolean waitDialogShown;

    /**
     * 处理删除文件完成的消息
     */
    Handler handler;

    /**
     * 删除音频文件的线程
     */
    Thread deleteThread;

    /**
     * May stay null, in which case row and control clicks do nothing.
     */
    private DraftsItemListener itemListener;

    /**
     * Maps each file's name to the custom name the user chose; also recreated on demand in the
     * rename callback if it is null.
     */
    private PrefsStore recordPrefs;

    /**
     * At most one rename dialog is held; dismissEditDialog clears it before a new one is built.
     */
    private StandardEditDialog editDialog;

    public DraftsAdapter(Context context) {
        this.context = context;
        this.recordPrefs = new PrefsStore(context, "record_name");
    }

    /**
     * 获取文件时长，格式为 分:秒
     *
     * @param path 文件路径
     * @return 时长文本，比如03:25
     */
    public static String duration(String path) {
        // Null or empty paths give an empty string without touching MediaPlayer.
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        String minute;
        String second;
        int durationSecond;
        String duration;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            // Setup exceptions are only printed, so execution still reaches getDuration and
            // release.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Milliseconds are truncated to whole seconds; for example, 205000 ms gives 205 s, minute
        // "3" and second "25", which becomes "03:25" after padding.
        durationSecond = mediaPlayer.getDuration() / 1000;
        minute = durationSecond / 60 + "";
        second = durationSecond % 60 + "";
        if (Integer.parseInt(second) < 10) {
            second = "0" + second;
        }
        // Only values below 10 are padded, so 100 minutes or more prints three digits, e.g. 6000 s
        // gives "100:00".
        if (Integer.parseInt(minute) < 10) {
            minute = "0" + minute;
        }
        duration = minute + ":" + second;
        // Released on every path after setup, so each call frees its player.
        mediaPlayer.release();
        return duration;
    }

    /**
     * 获取文件时长——秒
     *
     * @param path 文件路径
     * @return 返回秒数，比如12s
     */
    public static int duration_second(String path) {
        // Returns 0 for a null or empty path, matching duration's early exit.
        if (TextUtils.isEmpty(path)) {
            return 0;
        }
        int durationSecond;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        durationSecond = mediaPlayer.getDuration();
        mediaPlayer.release();
        // Integer division drops the remainder; 12999 ms returns 12.
        return durationSecond / 1000;
    }

    /**
     * 删除列表数据
     *
     * @param position 要删除的位置
     */
    public void deleteData(int position) {
        if (uploadFiles != null) {
            uploadFiles.remove(position);
        }
        // Rebinding from the removed index onward refreshes the serial numbers and the positions
        // captured in the listeners of later rows.
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
    }

    /**
     * 取消处理waitDialog
     */
    public void dismissWaitDialog() {
        // Acts only while a dialog is shown. Nulling it makes the next showWaitDialog build a
        // fresh one.
        if (waitDialog != null && context != null && waitDialogShown) {
            waitDialog.dismissWaitDialog();
            waitDialogShown = false;
            waitDialog = null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows zero rows, so binding never runs before setItems.
        return uploadFiles != null ? uploadFiles.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Returns the adapter's own list reference, so changes made by the caller change what the rows
     * show.
     */
    public List<UploadFileInfo> getItems() {
        return this.uploadFiles;
    }

    public void setICallBackClickPublish(DraftsItemListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Stores the reference without notifying; the caller must refresh the adapter afterwards.
     */
    public void setItems(List<UploadFileInfo> uploadFiles) {
        this.uploadFiles = uploadFiles;
    }

    /**
     * 初始化handler
     */
    final void initHandler() {
        // The handler is created once and reused for every later delete.
        if (handler != null) {
            return;
        }
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                if (msg == null) {
                    return;
                }
                switch (msg.what) {
                    // Runs on the handler's thread once the file is gone: it closes the wait
                    // dialog, then removes the row whose position arrived in arg1.
                    case MSG_DELETE_FILE: {
                        dismissWaitDialog();
                        int position = msg.arg1;
                        if (uploadFiles != null) {
                            uploadFiles.remove(position);
                            notifyItemRemoved(position);
                            notifyItemRangeChanged(position, getItemCount());
                        }
                        break;
                    }
                }
            }
        };
    }

    /**
     * 关闭修改文件标签弹框
     */
    private void dismissEditDialog() {
        if (editDialog != null) {
            editDialog.dismiss();
            editDialog = null;
        }
    }

    /**
     * 开启等待处理提示框
     */
    final void showWaitDialog() {
        // A dialog is built only when none is held; it receives the handler, so initHandler must
        // run first, as DraftsHintListener does.
        if (context != null && waitDialog == null) {
            waitDialog = new CommonWaitDialog(context, true);
        }
        if (waitDialog != null && context != null) {
            waitDialog.showWaitDialog(handler, R.string.are_being_dealt_with);
            waitDialogShown = true;
        }
    }

    @Override
    public void onBindViewHolder(final DraftsViewHolder holder, final int position) {
        // Each bind prepares a MediaPlayer on the file through duration() to get the time text.
        holder.fileNameView.setText(uploadFiles.get(position).getCustomName());
        holder.serialNumberView.setText((position + 1) + ".");
        holder.fileSizeView.setText(formatSize(uploadFiles.get(position).getSize()));
        holder.totalTimeView.setText(duration(uploadFiles.get(position).getFilePath()));
        //行布局本身
        holder.parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d(TAG, "### layout_parent_view");
                // The position is captured at bind time, so the size check guards against a list
                // that shrank since then.
                if (itemListener != null && uploadFiles.size() > position) {
                    itemListener.play(uploadFiles.get(position).getFilePath());
                }
            }
        });
        //控制按钮
        holder.controlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null && uploadFiles.size() > position) {
                    itemListener.isClick(uploadFiles.get(position),position);
                }
            }
        });
        //更多按钮
        holder.moreButton.setOnClickListener(new MoreClickListener(this,position));
    }

    @Override
    public DraftsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_drafts_data, parent, false);
        return new DraftsViewHolder(view);
    }

    /**
     * 修改音频信息弹框
     */
    final void showEditDialog(final Context context, final int position, String fileName) {
        // Any earlier dialog is dropped first, so each call builds a dialog and callback with its
        // own position and name.
        dismissEditDialog();
        if (editDialog == null) {
            editDialog = new StandardEditDialog(context, R.style.CustomDialog, "请输入新文件名",
                    fileName, 40);
            editDialog.setIcallBackStandardEdit(new StandardEditDialog.StandardEditCallback() {

                @Override
                public void cancel_standardEditDialog() {
                    dismissEditDialog();
                }

                @Override
                public void confirm_standardEditDialog(String value) {

                    // Names with any of the nine characters * \ / " : ? | < > are refused with a
                    // tip, and the return leaves the dialog open for another try.
                    if (value.contains("*") || value.contains("\\") || value.contains("/") || value.contains("\"")
                            || value.contains(":") || value.contains("?") || value.contains("|") || value.contains("<")
                            || value.contains(">")) {
                        CommonUtils.showTip(context, "文件名不能包含如下字符*\\/\":?|<>");
                        return;
                    }

                    UploadFileInfo uploadFileInfo = uploadFiles.get(position);
                    String name = uploadFileInfo.getName();
                    // If either the file name key or the new value is empty, only a warning is
                    // logged and the dialog is still closed.
                    if (TextUtils.isEmpty(name) || TextUtils.isEmpty(value)) {
                        Logger.w(TAG, "修改文件别名失败");
                    } else {
                        //存储新的文件别名
                        if (recordPrefs == null) {
                            recordPrefs = new PrefsStore(DraftsAdapter.this.context, "record_name");
                        }
                        recordPrefs.setSharedPreferencesString(name, value);
                        //更新recyclerView内部显示名字
                        uploadFileInfo.setCustomName(value);
                        // The same object is set back after its custom name changes, then the row
                        // and the whole list are refreshed.
                        uploadFiles.set(position, uploadFileInfo);
                        notifyItemChanged(position);
                        notifyDataSetChanged();
                        // The second argument is the fallback returned if the key is missing, so
                        // this prints the stored alias or that fallback.
                        System.out.println("修改后文件名=" + uploadFiles.get(position).getCustomName()+";"+recordPrefs.getSharedPreferencesString(name,"test-pgh"));
                    }
                    dismissEditDialog();
                }
            });
        }
        if (editDialog != null) {
            editDialog.show();
        }
    }

    /**
     * 格式化文件大小
     *
     * @param fileS 文件字节数
     * @return 带单位的大小文本
     */
    private static String formatSize(long fileS) {
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        // Zero is special-cased because the "#.00" pattern would render it as ".00".
        if (fileS == 0) {
            fileSizeString = "0B";
        } else if (fileS < 1024L) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576L) {
            // Each tier divides by its unit and keeps two decimals; for example, 1536 bytes gives
            // 1536 / 1024 = 1.5, shown as "1.50K".
            fileSizeString = df.format((double) fileS / 1024.0) + "K";
        } else if (fileS < 1073741824L) {
            fileSizeString = df.format((double) fileS / 1048576.0) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824.0) + "G";
        }
        return fileSizeString;
    }

    /**
     * 草稿条目点击监听
     */
    public interface DraftsItemListener {

        /**
         * 播放点击监听
         *
         * @param filePath 文件路径
         */
        void play(String filePath);

        /**
         * 控制按钮点击
         *
         * @param uploadFileInfo 被点击的文件信息
         * @param position       被点击的位置
         */
        void isClick(UploadFileInfo uploadFileInfo,int position);
    }
}
