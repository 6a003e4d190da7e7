/*
 * Shows a non-cancelable hint with a title, a confirm label, a cancel label and an optional help
 * entry, and sends each tap to a RemoteControlHintListener. The text comes from the six-argument
 * constructor or from setArgumentAndView. bindContent applies it to the views that onCreate looks
 * up, so bindContent needs those views to exist. The dialog never dismisses itself; the listener
 * decides what each tap does.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brilaro.app.R;

public class RemoteControlHintDialog extends Dialog {
    private Context context;// 上下文

    private int type = -1;

    private int extraFlag;

    private TextView titleView;
    private TextView helpView;
    private TextView confirmView;
    private TextView cancelView;
    private View parentView;

    private String title;
    private String message;
    private String cancelText;

    private int reserved;

    private boolean showHelp;

    private RemoteControlHintListener listener;

    public RemoteControlHintDialog(Context context, int themeResId, String title, String message, String cancelText, boolean showHelp) {
        super(context, themeResId);
        this.context = context;
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.showHelp = showHelp;
    }

    public RemoteControlHintDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_remote_control_hint);

        findViews();
        bindContent();
    }

    /**
     * 设置参数值和内容
     */
    public void setArgumentAndView(String title, String message, String cancelText, boolean showHelp) {
        // Call only after the dialog has been created, because bindContent writes to views that
        // are found in onCreate.
        this.title = title;
        this.message = message;
        this.cancelText = cancelText;
        this.showHelp = showHelp;

        bindContent();
    }

    private void bindContent() {
        // Both back press and outside touches are disabled, so only the three controls can end the
        // hint.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // A null or empty string leaves the current text in place: the layout default at first, or
        // on a repeated call, whatever was set before.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        //帮助按钮是否可见
        if (showHelp) {
            helpView.setVisibility(View.VISIBLE);
        } else {
            helpView.setVisibility(View.GONE);
        }
        // The message string is shown on the confirm control, not on a separate message view.
        if (!TextUtils.isEmpty(message)) {
            confirmView.setText(message);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            cancelView.setText(cancelText);
        }

        /** 帮助按钮 */
        helpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the click happens, so it must be set before the user
                // taps.
                listener.help_how_to_use();//查看帮助信息
            }
        });
        /** 确认 */
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirm_RemoteControlHintDialog();
            }
        });
        /** 取消按钮 */
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cancel_RemoteControlHintDialog();
            }
        });
    }

    /**
     * 清除回调引用
     */
    public void clearICallBack() {
        // Drops the listener reference so the dialog no longer holds the caller.
        if (listener != null) {
            listener = null;
        }
    }

    public void setIcallBackRemoteControlHint(RemoteControlHintListener listener) {
        this.listener = listener;
    }

    private void findViews() {
        parentView = findViewById(R.id.layout_parent_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        helpView = (TextView) findViewById(R.id.tv_help);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }

    public interface RemoteControlHintListener {
        void help_how_to_use();

        void confirm_RemoteControlHintDialog();

        void cancel_RemoteControlHintDialog();
    }
}
