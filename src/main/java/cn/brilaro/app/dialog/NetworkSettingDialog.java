/*
 * Confirm/cancel dialog whose message can be a string or a string resource id and whose two button
 * labels can be given as strings. onCreate resolves each text, falling back to the yes and no
 * string resources for empty labels. Taps on the two text views go to the NetworkSettingCallback
 * set through setIcallBackNetWorkSettingListener. The dialog never dismisses itself, so the
 * callback decides what happens next.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brilaro.app.R;

public class NetworkSettingDialog extends Dialog {
    private TextView infoView, confirmView, cancelView;
    private int infoResId;
    /**
     * Any of these may be null; onCreate treats null and empty alike through TextUtils.isEmpty.
     */
    private String infoText, confirmText, cancelText;
    private NetworkSettingCallback callback;

    private Context context;

    public NetworkSettingDialog(Context context, int theme, String infoText, String confirmText, String cancelText) {
        super(context, theme);
        this.context = context;
        this.infoText = infoText;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }

    /**
     * Leaves confirmText and cancelText null, so the default yes and no labels are shown.
     */
    public NetworkSettingDialog(Context context, int theme, int infoResId) {
        super(context, theme);
        this.context = context;
        this.infoResId = infoResId;
    }

    public NetworkSettingDialog(Context context, int theme, String info) {
        super(context, theme);
        this.context = context;
        this.infoText = info;
    }

    public NetworkSettingDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network);

        confirmView = (TextView) findViewById(R.id.tv_confirm);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        infoView = (TextView) findViewById(R.id.dialog_info);

        // Only outside touches are ignored; the back key still cancels by default.
        setCanceledOnTouchOutside(false);

        // Example: with the int constructor, infoText is null, so infoResId is shown.
        if (!TextUtils.isEmpty(infoText)) {
            infoView.setText(infoText);
        } else {
            infoView.setText(infoResId);
        }

        // The fallback labels are read from the stored context's resources.
        if (!TextUtils.isEmpty(confirmText))
            confirmView.setText(confirmText);
        else
            confirmView.setText(context.getResources().getString(R.string.yes));

        if (!TextUtils.isEmpty(cancelText))
            cancelView.setText(cancelText);
        else
            cancelView.setText(context.getResources().getString(R.string.no));

        // Both handlers call the callback without a null check, so it must be registered before
        // the user can tap.
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirm();
            }
        });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.no();
            }
        });
    }

    public void setIcallBackNetWorkSettingListener(NetworkSettingCallback callback) {
        this.callback = callback;
    }

    public interface NetworkSettingCallback {
        void confirm();

        void no();
    }
}
