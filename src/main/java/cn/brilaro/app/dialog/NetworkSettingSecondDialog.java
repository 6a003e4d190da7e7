/*
 * Single-button notice dialog whose message is given as a string or a string resource id at
 * construction. Tapping confirm forwards to the NetworkSettingSecondCallback registered through
 * setIcallBackNetWorkSettingSecondListener, and the dialog does not dismiss itself.
 * setTextViewContent can replace the message later, but infoView is looked up only in onCreate.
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
import cn.brilaro.app.util.CommonUtils;

public class NetworkSettingSecondDialog extends Dialog {
    private TextView infoView;
    private Button confirmButton;
    private int infoResId;
    private String infoText;
    private NetworkSettingSecondCallback callback;

    private Context context;

    public NetworkSettingSecondDialog(Context context, int theme, int infoResId) {
        super(context, theme);
        this.context = context;
        this.infoResId = infoResId;
    }

    public NetworkSettingSecondDialog(Context context, int theme, String info) {
        super(context, theme);
        this.context = context;
        this.infoText = info;
    }

    public NetworkSettingSecondDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_network_second);

        // The view with id tv_confirm is cast to Button, so the layout must declare a Button under
        // that id.
        confirmButton = (Button) findViewById(R.id.tv_confirm);
        infoView = (TextView) findViewById(R.id.dialog_info);
        setCanceledOnTouchOutside(false);


        // A non-empty string wins; otherwise the resource id is used.
        if (!TextUtils.isEmpty(infoText)) {
            infoView.setText(infoText);
        } else {
            infoView.setText(infoResId);
        }

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.confirmSecond();
            }
        });
    }

    public void setIcallBackNetWorkSettingSecondListener(NetworkSettingSecondCallback callback) {
        this.callback = callback;
    }

    public interface NetworkSettingSecondCallback {
        void confirmSecond();
    }

    /**
     * 设置提示信息内容
     *
     * @param content
     */
    public void setTextViewContent(String content) {
        // infoView is assigned only in onCreate, so before the dialog is first shown this passes
        // null.
        CommonUtils.showTextViewContent(infoView, content);
    }
}
