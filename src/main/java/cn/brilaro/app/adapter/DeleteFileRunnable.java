/*
 * Deletes a draft's audio file off the UI thread, then tells the adapter to drop that row. It
 * reads the path and position through the DraftsHintListener → MoreClickListener → DraftsAdapter
 * chain.
 */
package cn.brilaro.app.adapter;

import android.os.Message;

import java.io.File;

/**
 * 删除文件
 */
class DeleteFileRunnable implements Runnable {

    final DraftsHintListener hintListener;

    public DeleteFileRunnable(DraftsHintListener hintListener) {
        this.hintListener = hintListener;
    }

    @Override
    public void run() {
        // The position was fixed when the row was bound, so the item at that index is the one
        // deleted.
        File file = new File(hintListener.moreClickListener.adapter.uploadFiles.get
                (hintListener.moreClickListener.position).getFilePath());
        if (file.exists()) {
            file.delete();
        }
        Message message = new Message();
        message.arg1 = hintListener.moreClickListener.position;
        // The value 1 must match DraftsAdapter.MSG_DELETE_FILE or the handler ignores the message.
        message.what = 1;
        hintListener.moreClickListener.adapter.handler.sendMessage(message);
    }
}
