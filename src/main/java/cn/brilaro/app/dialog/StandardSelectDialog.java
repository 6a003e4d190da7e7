/*
 * Shows a two-button confirm/cancel dialog whose title and button labels come from the
 * constructor, and forwards each press to a StandardSelectCallback. Outside taps and the back key
 * cannot close it, so the callback is responsible for dismissing it.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brilaro.app.R;

public class StandardSelectDialog extends Dialog {

	private String title;
	private String confirmText;
	private String cancelText;

	private StandardSelectCallback callback;
	private TextView titleView;
	private TextView confirmView;
	private TextView cancelView;
	private Context context;

	public StandardSelectDialog(Context context, int theme, String title,
			String confirmText, String cancelText) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	public StandardSelectDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_standard_select);

		bindViews();
		setupViews();
	}

	private void setupViews() {
		// 用户无法手动取消对话框（用户只能按照程序员的意图显示，关闭对话框）
		this.setCanceledOnTouchOutside(false);// 点击Dialog外部任意区域不关闭Dialog
		this.setCancelable(false);// 系统的返回键不关闭Dialog

		// Null or empty strings keep the layout's own text. The context-only constructor always
		// takes this path, because it never sets the three strings.
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		if (!TextUtils.isEmpty(confirmText)) {
			confirmView.setText(confirmText);
		}

		if (!TextUtils.isEmpty(cancelText)) {
			cancelView.setText(cancelText);
		}

		confirmView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// callback is read at tap time, so it may be set after onCreate but must be set
				// before the user taps. Neither button dismisses the dialog itself.
				callback.confirm_StandardSelectDialog();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.cancel_StandardSelectDialog();
			}
		});
	}

	public void setIcallBackStandardSelect(StandardSelectCallback callback) {
		this.callback = callback;
	}

	public interface StandardSelectCallback {
		public void confirm_StandardSelectDialog();

		public void cancel_StandardSelectDialog();
	}

	private void bindViews() {
		titleView = (TextView) this.findViewById(R.id.tv_title);
		confirmView = (TextView) this.findViewById(R.id.tv_confirm);
		cancelView = (TextView) this.findViewById(R.id.tv_cancel);
	}
}
