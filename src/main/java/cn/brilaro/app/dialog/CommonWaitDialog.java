/*
 * Wraps one lazily created WaitNewDialog per instance and shows it with a text resource and,
 * optionally, a background or theme. The first display call builds the dialog and later calls
 * reuse it, so text, background or theme arguments passed after that have no effect. Each show
 * method also installs a back-key handler. When cancelable is true, back dismisses the dialog,
 * posts DISMISS_WAITDIALOG to the given Handler and calls the registered listener. When cancelable
 * is false, back is consumed and the dialog stays up.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import cn.brilaro.app.R;

/**
 * 等待对话框新款，该对话框可以点击设备返回键关闭
 */
public class CommonWaitDialog {

	private final String tag = "CommonWaitNewDialog";
	private WaitNewDialog dialog;
	private Context context;
	private boolean cancelable = false;
	private WaitDialogCancelListener listener;
	/**
	 * Message.what sent to the caller's Handler when the back key closes a cancelable wait dialog.
	 */
	public static final int DISMISS_WAITDIALOG = 10990;

	public CommonWaitDialog(Context context, boolean cancelable) {
		this.context = context;
		this.cancelable = cancelable;
	}

	public void dismissWaitDialog() {
		// Does nothing if the dialog was never created or is not showing, so repeated calls are
		// harmless.
		if (dialog != null && dialog.isShowing() && context != null) {
			dialog.dismiss();
		}
	}

	public void displayWaitDialog(int showtext) {
		if (dialog == null) {
			dialog = new WaitNewDialog(context, showtext,
					R.style.loading_dialog_pro, cancelable);
		}
		dialog.show();
	}

	public void displayWaitDialogHaveBackground(int showtext, int background) {
		if (dialog == null) {
			dialog = new WaitNewDialog(context, showtext,
					R.style.loading_dialog_pro, background, cancelable);
		}
		dialog.show();
	}

	public void setICancelDialogListener(WaitDialogCancelListener listener) {
		this.listener = listener;
	}

	public interface WaitDialogCancelListener {
		public void dismissWaitDialog();
	}

	public void showWaitDialog(Handler mHandler) {
		this.displayWaitDialog(R.string.loading_please_wait);
		setKeyListener(mHandler);
	}

	public void showWaitDialogHaveBackground(Handler mHandler, int showtext,
			int backgroundRes) {
		this.displayWaitDialogHaveBackground(showtext, backgroundRes);
		setKeyListener(mHandler);
	}

	/**
	 * Must run after a display call, because it dereferences the dialog that call creates. Each
	 * show call replaces the previous key listener with one bound to the new Handler.
	 */
	private void setKeyListener(final Handler mHandler) {
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {// 按下的是返回键
					if (cancelable) {
						dismissWaitDialog();
						if (mHandler != null) {
							mHandler.sendEmptyMessage(DISMISS_WAITDIALOG);
						}

						if (listener != null) {
							listener.dismissWaitDialog();
						}
					}
					// Returning true consumes the back key even when the dialog is not cancelable,
					// so the dialog's own back handling never runs.
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
	}

	public void showWaitDialog(Handler mHandler, int hintText) {
		this.displayWaitDialog(hintText);
		setKeyListener(mHandler);
	}

	public void showWaitDialog(Handler mHandler, int hintText, int themeRes) {
		this.displayWaitDialog(hintText, themeRes);
		setKeyListener(mHandler);
	}

	public void displayWaitDialog(int showtext, int themeRes) {
		if (dialog == null) {
			dialog = new WaitNewDialog(context, showtext, themeRes, cancelable);
		}
		dialog.show();
	}
}
