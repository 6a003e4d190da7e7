/*
 * Shows a two-button warning dialog whose message is given either as a string or as a string
 * resource id at construction. The host registers a Network5GCallback through setIcallBack5GHint
 * before the buttons can be used; the abandon and continue buttons only forward to it. Neither
 * button dismisses the dialog, so that is left to the callback.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brilaro.app.R;

public class Network5GHintDialog extends Dialog {
    private TextView infoView;
    private Button abandonButton, continueButton;
    /**
     * Read only when infoText is null or empty; it stays zero when the String constructor is used.
     */
    private int infoResId;
    private String infoText;
    private Network5GCallback callback;

    private Context context;

    public Network5GHintDialog(Context context, int theme, int infoResId) {
        super(context, theme);
        this.context = context;
        this.infoResId = infoResId;
    }

    public Network5GHintDialog(Context context, int theme, String info) {
        super(context, theme);
        this.context = context;
        this.infoText = info;
    }

    public Network5GHintDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network_setting_5g_hint);
        // Only outside touches are ignored; the back key can still cancel, because setCancelable
        // is left at its default.
        setCanceledOnTouchOutside(false);

        infoView = (TextView) findViewById(R.id.tv_dialog_info);
        abandonButton = (Button) findViewById(R.id.btn_abandon_setting);
        continueButton = (Button) findViewById(R.id.btn_still_continue);


        // A non-empty string wins over the resource id, and an empty string falls back to
        // infoResId.
        if (!TextUtils.isEmpty(infoText)) {
            infoView.setText(infoText);
        } else {
            infoView.setText(infoResId);
        }

        abandonButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here, so the callback has to be set before the dialog is shown.
                callback.abandonSetting();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.stillContinue();
            }
        });
    }

    public void setIcallBack5GHint(Network5GCallback callback) {
        this.callback = callback;
    }

    public interface Network5GCallback {
        void abandonSetting();

        void stillContinue();
    }
}
