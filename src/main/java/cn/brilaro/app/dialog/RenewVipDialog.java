/*
 * Shows a non-cancelable renew-membership prompt and reports confirmation together with the source
 * string passed in. For the source "xmly", it also shows the member expiry time reduced to its
 * date part, or hides the info line when that time is empty. Any other source leaves the info view
 * as the layout defines it. Confirm dismisses the dialog and then calls the listener; cancel only
 * dismisses.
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class RenewVipDialog extends Dialog {
    /**
     * Parses the expiry time in its incoming form: a date and a time with hours, minutes and
     * seconds, separated by a space.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    /**
     * Formats the parsed time back as a date only, dropping the time of day for display.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private Context context;// 上下文

    /** 来源，如 xmly */
    private String source;

    /** 会员到期时间 */
    private String expireDate;

    /** 提示信息 */
    private TextView infoView;
    /** 取消按钮 */
    private Button cancelButton;
    /** 确认按钮 */
    private Button confirmButton;

    private RenewVipConfirmListener listener;

    public RenewVipDialog(Context context, int themeResId, String source, String expireDate) {
        super(context, themeResId);
        this.context = context;

        // Only this constructor sets source and expireDate, and onCreate reads both.
        this.source = source;
        this.expireDate = expireDate;
    }

    public RenewVipDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_renew_vip);

        findViews();
        bindContent();
    }

    public interface RenewVipConfirmListener {
        /**
         * 确认
         */
        public void onConfirm(String source);
    }

    public void setListener(RenewVipConfirmListener listener) {
        this.listener = listener;
    }

    private void findViews() {
        infoView = (TextView) findViewById(R.id.tv_info);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    private void bindContent() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        /** 取消按钮 */
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        /** 确认按钮 */
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // dismiss runs before the callback, so the listener sees the dialog already
                // closing.
                if (listener != null) {
                    listener.onConfirm(source);
                }
            }
        });

        switch (source) {
            case "xmly":

                /** 如果会员到期时间为空，不显示 */
                if (TextUtils.isEmpty(expireDate)) {
                    CommonUtils.setViewVisibilityState(infoView, View.GONE);
                } else {
                    CommonUtils.setViewVisibilityState(infoView, View.VISIBLE);
                    Date date = null;
                    try {
                        // If the expiry string does not match the full pattern, parsing fails and
                        // the info view stays visible with its layout text, since it was made
                        // visible before the parse.
                        date = dateTimeFormat.parse(expireDate);
                        String time = dateFormat.format(date);
                        CommonUtils.showTextViewContent(infoView, String.format("会员到期：%s", time));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
                break;
            default:
                break;
        }
    }
}
