/*
 * Shows a confirm/cancel dialog with an HTML-formatted message and sends each button to a hook
 * that subclasses can override; both hooks dismiss by default.
 */
package com.jaltalor.platform.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * 通用提示弹框，提供“确定”，“取消”两个按钮。
 *
 */
public class CommonConfirmDialog extends Dialog {

    private final String message;

    public CommonConfirmDialog(@NonNull Context context, String message) {
        super(context, R.style.jaltalor_dialog_fullscreen_dim);
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_dialog_common_confirm);

        bindViews();
    }

    private void bindViews() {
        ((TextView) findViewById(R.id.tv_message)).setText(Html.fromHtml(message));
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is passed in so subclasses can act on it. Closing is left to the
                // hook, so an override that skips super keeps the dialog open.
                onConfirm(CommonConfirmDialog.this);
            }
        });
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel(CommonConfirmDialog.this);
            }
        });
    }

    /**
     * 默认会执行该弹框的 dismiss() 方法。也可以复写。
     *
     * @param dialog 此dialog。
     */
    protected void onCancel(Dialog dialog) {
        dismiss();
    }

    /**
     * 默认会执行该弹框的 dismiss() 方法。也可以复写。
     *
     * @param dialog 此dialog。
     */
    protected void onConfirm(Dialog dialog) {
        dismiss();
    }
}
