/*
 * Shows a title, a message and one confirm button whose texts are supplied through the
 * constructor. The single isTouchOutsize flag sets both outside-touch and back-key cancelling. A
 * confirm click only calls the listener's confirm(); the dialog does not dismiss itself there.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class StandardConfirmDialog extends Dialog {
	private Context context;
	private TextView tv_dialog_title;// 对话框的标题
	private TextView tv_dialog_info;// 对话框的内容
	private Button tv_confirm;
	private String title, message, confirmText;
	private int contentResource;
	/**
	 * Default false, so the resource constructor and the bare constructor build dialogs that
	 * cannot be cancelled by touch or back key.
	 */
	private boolean isTouchOutsize = false;

	public StandardConfirmDialog(Context context, int theme, int contentResource) {
		super(context, theme);
		this.context = context;
		this.contentResource = contentResource;
		// Only the message is set on this path; title and confirmText remain null.
		this.message = context.getResources().getString(contentResource);
	}

	public StandardConfirmDialog(Context context, int theme, String title,
			String message, String confirmText, boolean isTouchOutsize) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.message = message;
		this.confirmText = confirmText;
		this.isTouchOutsize = isTouchOutsize;
	}

	public StandardConfirmDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_standard_confirm);
		tv_confirm = (Button) findViewById(R.id.tv_confirm);
		tv_dialog_title = (TextView) this.findViewById(R.id.tv_dialog_title);
		tv_dialog_info = (TextView) this.findViewById(R.id.tv_dialog_info);
		this.setCanceledOnTouchOutside(isTouchOutsize);
		// The same flag controls both ways of cancelling, so they cannot differ.
		this.setCancelable(isTouchOutsize);

		CommonUtils.showTextViewContent(tv_dialog_title, title);
		CommonUtils.showTextViewContent(tv_dialog_info, message);
		tv_confirm.setText(confirmText);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// listener is called without a null check, so setIcallBackStandardConfirm must be
				// called before the button can be clicked.
				listener.confirm();
			}
		});

	}

	public interface StandardConfirmListener {
		public void confirm();
	}

	private StandardConfirmListener listener;

	public void setIcallBackStandardConfirm(StandardConfirmListener callback) {
		this.listener = callback;
	}

}
