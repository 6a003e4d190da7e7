/*
 * Shows a modal dialog with a title, a message and confirm and cancel buttons for the free-VIP
 * choice. onCreate inflates the layout, fills the two texts and wires the buttons. Both buttons
 * close the dialog, and confirm also calls the VipFreeCallback set through setListener. Title and
 * message come only from the constructors, so the one-argument constructor leaves both null.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.callback.VipFreeCallback;
import cn.brilaro.app.request.VipApi;

public class FreeVipDialog extends Dialog implements View.OnClickListener {

	private Button confirmButton, cancelButton;
	private String title;
	private String message;
	private Context context;
	private boolean vipFlag;

	private VipFreeCallback vipListener;
	private MemberInfoStore userInfo;
	private VipApi vipService;
	private Handler handler;

	public FreeVipDialog(Context context) {
		super(context);
		this.context = context;
	}

	public FreeVipDialog(Context context, int theme, String title, String message) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.message = message;
	}

	/**
	 * Resolves the title from a string resource at construction time.
	 */
	public FreeVipDialog(Context context, int theme, @StringRes int titleResId, String message) {
		super(context, theme);
		this.context = context;
		this.title = this.context.getResources().getString(titleResId);
		this.message = message;
	}

	private void bindViews() {
		confirmButton = findViewById(R.id.btn_confirm);
		cancelButton = findViewById(R.id.btn_cancel);
		((TextView) findViewById(R.id.tv_dialog_title)).setText(title);
		((TextView) findViewById(R.id.tv_dialog_info)).setText(message);
	}

	/**
	 * Neither the back button nor an outside touch closes the dialog, so one of the two buttons
	 * must be pressed.
	 */
	private void setupListeners() {
		this.setCanceledOnTouchOutside(false);
		this.setCancelable(false);

		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_confirm:
				// Closes before notifying; without a listener, confirm behaves like cancel.
				dismiss();
				if (vipListener != null)
					vipListener.confirmEnableVipFree();
				break;
			case R.id.btn_cancel:
				dismiss();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_free_vip);
		// Views are bound first because setupListeners uses the buttons found here.
		bindViews();
		setupListeners();
	}

	public void setListener(VipFreeCallback vipListener) {
		this.vipListener = vipListener;
	}
}
