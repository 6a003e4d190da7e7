/*
 * Keeps one WaitDialog per instance, created on the first display call with a text resource and
 * optionally a background or theme, and shown again on each later call. Because the instance is
 * reused, only the first call's text, background and theme take effect. The show methods simply
 * forward to the display methods.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.brilaro.app.R;

/**
 * 等待对话框
 */
public class WaitDialogManager {

    /**
     * 显示加载的dialog
     */
    private WaitDialog dialog;
    /**
     * 全局参数
     */
    private Context context;

    /**
     * 构造方法
     */
    public WaitDialogManager(Context context) {
        this.context = context;
    }

    public void dismissWaitDialog() {
        // Does nothing before the first display. The dialog object is kept afterwards, so the next
        // display shows the same instance.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void displayWaitDialog(int showtext) {
        if (dialog == null) {
            dialog = new WaitDialog(context, showtext, R.style.loading_dialog_pro);
        }
        dialog.show();
    }

    public void displayWaitDialogHaveBackground(int showtext, int background) {
        if (dialog == null) {
            dialog = new WaitDialog(context, showtext, R.style.loading_dialog_pro, background);
        }
        dialog.show();
    }

    public void showWaitDialog() {
        this.displayWaitDialog(R.string.loading_please_wait);
    }

    public void showWaitDialogHaveBackground(int showtext, int backgroundRes) {
        this.displayWaitDialogHaveBackground(showtext, backgroundRes);
    }

    public void showWaitDialog(int hintText) {
        this.displayWaitDialog(hintText);
    }

    public void showWaitDialog(int hintText, int themeRes) {
        this.displayWaitDialog(hintText, themeRes);
    }

    public void displayWaitDialog(int showtext, int themeRes) {
        if (dialog == null) {
            // Built only when no dialog exists yet. After any earlier display call, themeRes here
            // is ignored.
            dialog = new WaitDialog(context, showtext, themeRes);
        }
        dialog.show();
    }

}
