/*
 * Non-cancelable two-choice dialog with a title, a confirm label and a cancel label. These are
 * given either as strings or as string resource ids resolved at construction. onCreate sets the
 * layout, findViews binds the three text views, and bindData replaces only the texts that are
 * non-empty. bindData also forwards taps to the StandardSelectCallback set through
 * setIcallBackStandardSelect. Neither button dismisses the dialog, and back and outside touches
 * are disabled, so the callback has to close it.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import android.support.annotation.StringRes;
import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class StandardSelectDialog4 extends Dialog {
    private TextView titleView;// 标题
    private TextView confirmView;// 确定
    private TextView cancelView;// 取消

    private String titleText;// 标题
    private String confirmText;// 确定
    private String cancelText;// 取消

    private StandardSelectCallback callback;

    private Context context;

    public StandardSelectDialog4(Context context, int theme, String title, String confirm, String cancel) {
        super(context, theme);
        this.context = context;
        this.titleText = title;
        this.confirmText = confirm;
        this.cancelText = cancel;
    }

    /**
     * Resources are resolved here, not in onCreate; with a null context all three texts stay null
     * and the layout defaults are shown.
     */
    public StandardSelectDialog4(Context context, int theme, @StringRes int titleResId, @StringRes int confirmResId, @StringRes int cancelResId) {
        super(context, theme);
        this.context = context;
        if (context != null) {
            this.titleText = CommonUtils.getResourceString(context, titleResId);
            this.confirmText = CommonUtils.getResourceString(context, confirmResId);
            this.cancelText = CommonUtils.getResourceString(context, cancelResId);
        }
    }

    /**
     * All texts stay null, so the layout's own title and labels remain.
     */
    public StandardSelectDialog4(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_hint_enable_vip);

        findViews();

        bindData();
    }

    /**
     * findViewById
     */
    private void findViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
    }


    private void bindData() {
        // With both disabled, the dialog closes only when code dismisses it, for example in the
        // callback.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // A null or empty value keeps the default from the layout; for example, a null title
        // leaves the XML title text.
        if (!TextUtils.isEmpty(titleText))
            titleView.setText(titleText);
        if (!TextUtils.isEmpty(confirmText))
            confirmView.setText(confirmText);
        if (!TextUtils.isEmpty(cancelText))
            cancelView.setText(cancelText);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback a tap does nothing and the dialog stays open.
                if (callback != null) {
                    callback.confirm_StandardSelectDialog();
                }
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.cancel_StandardSelectDialog();
                }
            }
        });
    }


    public void setIcallBackStandardSelect(StandardSelectCallback subjectCallBack) {
        this.callback = subjectCallBack;
    }

    public interface StandardSelectCallback {
        void confirm_StandardSelectDialog();

        void cancel_StandardSelectDialog();
    }
}
