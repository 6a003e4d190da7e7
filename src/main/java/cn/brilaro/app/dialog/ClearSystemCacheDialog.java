/*
 * Shows a fixed layout as a modal dialog that outside taps and the back key cannot close, so the
 * caller must dismiss it from code. The constructors only choose the theme and keep the context,
 * and onCreate inflates the layout and locks cancellation.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import cn.brilaro.app.R;

public class ClearSystemCacheDialog extends Dialog {

	private int value;
	private Context context;

	public ClearSystemCacheDialog(Context context, int theme, String title,
			String confirmText, String cancelText, boolean isClickDismiss) {
		super(context, theme);
		this.context = context;
	}

	public ClearSystemCacheDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ClearSystemCacheDialog(Context context, int theme, int value) {
		super(context, theme);
		this.context = context;
		this.value = value;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_clear_system_cache);

		this.setCanceledOnTouchOutside(false);// 点击Dialog外部任意区域不关闭Dialog
		this.setCancelable(false);// 系统的返回键不关闭Dialog
	}
}
