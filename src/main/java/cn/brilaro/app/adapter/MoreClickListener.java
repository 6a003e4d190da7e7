/*
 * Opens the draft more-menu for one row when its more button is tapped. It keeps the adapter and
 * the row's bound position so that DraftsHintListener can act on that row later.
 */
package cn.brilaro.app.adapter;

import android.app.Activity;
import android.view.View;

import cn.brilaro.app.dialog.DraftsHintMoreDialogHelper;

/**
 * 草稿更多按钮点击
 */
class MoreClickListener implements View.OnClickListener {

    final DraftsAdapter adapter ;
    final int position;

    public MoreClickListener(DraftsAdapter adapter,int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        DraftsHintMoreDialogHelper draftsHintMoreDialogHelper = new DraftsHintMoreDialogHelper();
        // The adapter's context is cast here, so it must be an Activity.
        draftsHintMoreDialogHelper.showDraftsHintMoreDialog((Activity) adapter.context);
        // Each click makes a new dialog helper and a new DraftsHintListener tied to this row.
        draftsHintMoreDialogHelper.setIDraftsHintMoreDialog(new DraftsHintListener(this));
    }
}
