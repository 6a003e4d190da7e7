/*
 * Shows a single tip message in a list that has no entries; the text comes from setErrorTip.
 */
package com.jaltalor.platform.ui.holder;

import android.content.Context;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;

/**
 * Empty List View
 */
public class EmptyTipViewHolder extends BaseItemView {
    private TextView errorInfo;

    public EmptyTipViewHolder(Context context) {
        super(context);
    }

    @Override
    protected void findViews() {
        errorInfo = (TextView) findViewById(R.id.tv_error_info);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_empty_list_tip;
    }

    public void setErrorTip(int resId) {
        // Takes a string resource id, not literal text; errorInfo is only set once findViews has
        // run.
        errorInfo.setText(resId);
    }
}
