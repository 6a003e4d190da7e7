/*
 * Shows the result of a payment and dismisses on the confirm button. onCreate sets the layout,
 * findViews binds the four views, and showResult then picks texts by payType. For "xmly" it shows
 * an enable, free-enable or renew message plus a formatted membership period. For "paylist" it
 * shows a purchase message without a period. Date strings are parsed with a full date-time pattern
 * and shown as dates only.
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
import cn.brilaro.app.activity.BasicActivity;
import cn.brilaro.app.util.CommonUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PaySuccessDialog extends Dialog {
    private TextView typeView;// 充值结果text
    private TextView infoView;// 充值期限
    private TextView hintView;// 充值结果提示
    private Button confirmButton;// 完成按钮
    private PaySuccessCallback callback;// 回调

    /**
     * Input times must match this pattern; the value is reformatted with dateFormat, so the time
     * of day is dropped in what is shown.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private Context context;
    private String payType;// 充值类型
    private boolean isFree;// 是否为免费开通
    private String startTime;// 开始时间
    private String endTime;// 结束时间

    /**
     * isFree is false here, so startTime is never parsed and can stay null.
     */
    public PaySuccessDialog(Context context, int theme, String paytype, String endTime) {
        super(context, theme);
        this.context = context;
        this.payType = paytype;
        this.isFree = false;
        this.endTime = endTime;
    }

    public PaySuccessDialog(Context context, int theme, String paytype, boolean isFree, String startTime, String endTime) {
        super(context, theme);

        this.context = context;
        this.payType = paytype;
        this.isFree = isFree;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public PaySuccessDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 根据不同的支付类型显示不同的支付结果
     */
    private void showResult() {
        setCanceledOnTouchOutside(false);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the dialog is already closed when the optional callback
                // runs.
                dismiss();

                if (callback != null) {
                    callback.confirm();
                }
            }
        });

        // A String switch compares with equals; any other value leaves the layout's own texts in
        // place, and the confirm button is still wired.
        switch (payType) {
            case "xmly":
                int id;
                if (isFree) {
                    id = R.string.enable_free_success;
                } else {
                    // For paid orders the static BasicActivity.IS_RENEW flag, read when the dialog
                    // is shown, chooses the renew text over the first-time enable text.
                    id = BasicActivity.IS_RENEW ? R.string.renew_success : R.string.enable_success;
                }

                CommonUtils.showTextViewContent(context, typeView, id);

                Date date;
                // A null or empty end time hides the period line instead of showing an empty
                // label.
                if (TextUtils.isEmpty(endTime)) {
                    // 避免下面展示期限的控件显示为空值
                    CommonUtils.setViewVisibilityState(infoView, View.GONE);
                } else {
                    // 显示真实的数据
                    CommonUtils.setViewVisibilityState(infoView, View.VISIBLE);
                    try {
                        // On a ParseException the period line stays visible with the layout's text
                        // and the stack trace is printed.
                        date = dateTimeFormat.parse(endTime);
                        String endDate = dateFormat.format(date);
                        if (isFree) {
                            // startTime is parsed only for free openings, so it must use the same
                            // date-time pattern; the line then reads start date to end date.
                            Date startDate = dateTimeFormat.parse(startTime);
                            CommonUtils.showTextViewContent(infoView, String.format("会员时间：%s至%s", dateFormat.format(startDate), endDate));
                        } else {
                            CommonUtils.showTextViewContent(infoView, String.format("到期时间：%s", endDate));
                        }
                    } catch (ParseException e1) {
                        e1.printStackTrace();
                    }
                }

                CommonUtils.showTextViewContent(context, hintView, R.string.purchased_vip_hint);
                break;

            // Album purchases have no expiry, so the period line is hidden.
            case "paylist":
                // 隐藏中间显示截止时间那个TextView
                CommonUtils.setViewVisibilityState(infoView, View.GONE);
                CommonUtils.showTextViewContent(context, typeView, R.string.buy_success);
                CommonUtils.showTextViewContent(context, hintView, R.string.purchased_albums_hint);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay_success);

        findViews();

        showResult();
    }

    /**
     * findViewById
     */
    private void findViews() {
        typeView = (TextView) findViewById(R.id.tv_type);
        infoView = (TextView) findViewById(R.id.tv_info);
        hintView = (TextView) findViewById(R.id.tv_hint);
        confirmButton = (Button) findViewById(R.id.btn_confirm);
    }

    public void setListener(PaySuccessCallback callback) {
        this.callback = callback;
    }

    public interface PaySuccessCallback {
        void confirm();
    }
}
