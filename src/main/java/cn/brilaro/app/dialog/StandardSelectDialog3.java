/*
 * Shows a single-button notice dialog: a title, plus one confirm Button whose press is forwarded
 * to a StandardSelectCallback3. The constructors store texts and optional root and button
 * backgrounds. onCreate binds the views, then setupViews applies whatever was supplied. Outside
 * taps and the back key do nothing, so the callback must close the dialog.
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

public class StandardSelectDialog3 extends Dialog {

    private String title;
    private String confirmText;
    private String cancelText;
    private int rootBgRes = -1;
    /**
     * -1 means no confirm background. Because the sentinel is -1, not 0 as in
     * StandardSelectDialog2, a 0 passed to the eight-argument constructor is still applied.
     */
    private int confirmBgRes = -1;
    private int cancelBgRes;

    private StandardSelectCallback3 callback;
    private TextView titleView;
    private Button confirmView;
    private Context context;
    private View rootView;

    /**
     * Leaves both background fields at -1, so the layout's own backgrounds stay in place.
     */
    public StandardSelectDialog3(Context context, int theme,
                                 String title, String confirmText) {
        super(context, theme);
        this.context = context;
        this.title = title;
        this.confirmText = confirmText;
    }

    public StandardSelectDialog3(Context context) {
        super(context);
        this.context = context;
    }

    public StandardSelectDialog3(Context context, int theme, int popupRes,
                                 String title, String confirmText, int confirmBgRes,
                                 String cancelText, int cancelBgRes) {
        super(context, theme);
        this.context = context;
        this.rootBgRes = popupRes;
        this.confirmBgRes = confirmBgRes;
        this.cancelBgRes = cancelBgRes;
        this.title = title;
        this.confirmText = confirmText;
        this.cancelText = cancelText;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_standard_select_3);

        bindViews();
        setupViews();
    }

    private void setupViews() {
        // 用户无法手动取消对话框（用户只能按照程序员的意图显示，关闭对话框）
        this.setCanceledOnTouchOutside(false);// 点击Dialog外部任意区域不关闭Dialog
        this.setCancelable(false);// 系统的返回键不关闭Dialog

        if (rootBgRes != -1) {
            CommonUtils.setBackgroundResource(rootView, rootBgRes);
        }

        if (confirmBgRes != -1) {
            CommonUtils.setBackgroundResource(confirmView, confirmBgRes);
        }

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        if (!TextUtils.isEmpty(confirmText)) {
            confirmView.setText(confirmText);
        }

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping does not dismiss the dialog. callback is read at tap time, so it must be
                // set before the user can press the button.
                callback.confirm_StandardSelectDialog3();
            }
        });

    }

    public void setIcallBackStandardSelect(StandardSelectCallback3 callback) {
        this.callback = callback;
    }

    public interface StandardSelectCallback3 {
        public void confirm_StandardSelectDialog3();
    }

    private void bindViews() {
        rootView = this.findViewById(R.id.layout_parent_view);
        titleView = (TextView) this.findViewById(R.id.tv_title);
        // The view with id tv_confirm is cast to Button, so the layout must declare it as a Button
        // or a subclass, otherwise the cast throws ClassCastException.
        confirmView = (Button) this.findViewById(R.id.tv_confirm);
    }

}
