/*
 * Handles the two choices of the draft more-menu for the row held by its MoreClickListener. Delete
 * shows a wait dialog and deletes the file on a new thread; edit opens the rename dialog prefilled
 * with the row's custom name.
 */
package cn.brilaro.app.adapter;

import cn.brilaro.app.dialog.DraftsHintMoreDialogHelper;

/**
 * 点击更多，删除，修改
 */
class DraftsHintListener implements DraftsHintMoreDialogHelper.DraftsHintMoreListener {

    final MoreClickListener moreClickListener;

    public DraftsHintListener(MoreClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    @Override
    public void draftsHintMoreDelete() {
        // The handler must exist before showWaitDialog passes it to the dialog, and before the
        // runnable posts its completion message.
        moreClickListener.adapter.initHandler();
        moreClickListener.adapter.showWaitDialog();
        // Each delete replaces the stored thread reference with a new thread.
        moreClickListener.adapter.deleteThread = new Thread(new DeleteFileRunnable(this));
        moreClickListener.adapter.deleteThread.start();
    }

    @Override
    public void draftsHintMoreEdit() {
        moreClickListener.adapter.showEditDialog(moreClickListener.adapter.context, moreClickListener.position,
                moreClickListener.adapter.uploadFiles.get(moreClickListener.position).getCustomName());
    }
}
