/*
 * Lazily creates one StandardSelectDialog3 per helper and shows or dismisses it. The message and
 * the button text are read from resources the first time createUtilDialogSingleSelect runs; show
 * and dismiss do nothing before that.
 */
package cn.brilaro.app.dialog;

import android.content.Context;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class UtilDialogHelper {

	private Context context;

	/** 选择对话框 */
	private StandardSelectDialog3 singleSelectDialog;

	public UtilDialogHelper(Context context) {
		this.context = context;

	}

	/**
	 * 创建选择对话框
	 * 
	 * @param msgId
	 *            提示文本的资源id
	 * @param selectTextId
	 *            确认的文本的资源id
	 * @return 选择对话框
	 */
	public StandardSelectDialog3 createUtilDialogSingleSelect(int msgId, int selectTextId) {
		// Later calls return the first dialog and ignore their arguments, so a different text
		// needs a new helper.
		if (singleSelectDialog == null) {
			singleSelectDialog = new StandardSelectDialog3(this.context,
					R.style.CustomDialog,CommonUtils.getResourceString(this.context, msgId),CommonUtils.getResourceString(this.context, selectTextId));	
		}
		return singleSelectDialog;
	}

	/**
	 * 关闭选择对话框
	 */
	public void dissmissUtilDialogSingleSelect() {
		if (singleSelectDialog != null) {
			singleSelectDialog.dismiss();
		}
	}

	/**
	 * 显示选择对话框
	 */
	public void showUtilDialogSingleSelect() {
		if (singleSelectDialog != null) {
			singleSelectDialog.show();
		}
	}
}
