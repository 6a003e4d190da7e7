/*
 * Shows a waiting dialog with a hint text that the user cannot close by tapping outside or
 * pressing back, so only code calling dismiss can remove it.
 */
package cn.brilaro.app.dialog2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import cn.brilaro.app.R;

/**
 * 录音-等待
 */
public class WaitDialog extends Dialog {
    private static final String TAG = "WaitDialog";
    private Context context;
    private int mode;
    private String hintText;

    public WaitDialog(Context context) {
        super(context);
        this.context = context;
    }

    public TextView hintView;

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public WaitDialog(Context context, int theme, String hintText) {
        super(context, theme);
        this.context = context;
        this.hintText = hintText;
    }


    public WaitDialog(Context context, int theme, int mode) {
        super(context, theme);
        this.context = context;
    }

    public WaitDialog(Context context, int theme, String title, String confirmText, String cancelText, boolean flag) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recording_wait);
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);

        ((TextView) findViewById(R.id.tv_hint)).setText(hintText);
    }
}
