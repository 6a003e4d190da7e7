/*
 * Creates and holds one StandardSelectDialog2 built from string and background resource ids, and
 * shows or dismisses it on request. The dialog is built on the first createUtilDialogSelect call
 * and reused afterwards, so later calls only record their arguments. Show and dismiss do nothing
 * before the dialog exists.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class UtilDialogSelectManager {

	private Context context;
	private StandardSelectDialog2.StandardSelectCallback2 callback;
	private StandardSelectDialog2 dialog;
	// 创建对话框时传入的参数
	private int titleRes, confirmRes, confirmBgRes, cancelRes, cancelBgRes;

	/**
	 * 构造方法
	 */
	public UtilDialogSelectManager(Context context) {
		this.context = context;
	}

	private void setValues(int titleRes, int confirmRes, int confirmBgRes, int cancelRes, int cancelBgRes) {
		this.titleRes = titleRes;
		this.confirmRes = confirmRes;
		this.confirmBgRes = confirmBgRes;
		this.cancelRes = cancelRes;
		this.cancelBgRes = cancelBgRes;
	}

	public StandardSelectDialog2 createUtilDialogSelect(
			int title, int confirm, int confirmBg, int cancel, int cancelBg) {
		// Stored even when the existing dialog is returned, so these fields hold the latest call's
		// arguments rather than what the dialog displays.
		setValues(title, confirm, confirmBg, cancel, cancelBg);

		if (dialog == null) {
			// Text resource ids are resolved to strings here, while the background ids pass
			// through unchanged. This constructor leaves the root background as laid out.
			dialog = new StandardSelectDialog2(context,
					R.style.CustomDialog,
					CommonUtils.getResourceString(context, title),
					CommonUtils.getResourceString(context, confirm),
					confirmBg,
					CommonUtils.getResourceString(context, cancel),
					cancelBg);
		}
		return dialog;

	}

	public void dissmissUtilDialogSelect() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void showUtilDialogSelect() {
		if (dialog != null) {
			dialog.show();
		}
	}

	public interface UtilDialogSelectListener {
		public void utilDialogSelect_Left();

		public void utilDialogSelect_Right();
	}

}
