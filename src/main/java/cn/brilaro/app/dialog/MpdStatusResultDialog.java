/*
 * Shows a title text and one confirm button in a dialog that can be closed only through that
 * button, since outside touches and the back key are disabled. The title comes straight from the
 * constructor and the button text from a string resource resolved at construction; when either is
 * empty the layout's own text stays. A confirm click dismisses the dialog and then calls the
 * listener if one was set.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class MpdStatusResultDialog extends Dialog {

	// 自定义MpdStatusResultDialog确认按钮的监听接口
	public interface MpdStatusResultListener {
		void confirm_CheckMpdStatusResultDialog();

	}

	private MpdStatusResultDialog.MpdStatusResultListener listener;
	private Context context;
	private View parentView;
	private TextView titleView;
	private Button confirmButton;
	private String title;
	private String confirmText;
	/**
	 * -1 means keep the layout's background; only other values are applied in applyViewState.
	 */
	private int parentBackground = -1;
	private int confirmBackground = -1;

	public MpdStatusResultDialog(Context context, int theme, String title, int confirmResource) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.confirmText = CommonUtils.getResourceString(context, confirmResource);
	}

	/**
	 * title and confirmText stay null here, so the layout's default texts are shown.
	 */
	public MpdStatusResultDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_check_mpd_status_result);
		bindViews();
		// Must follow bindViews, since it writes to the views that bindViews looks up.
		applyViewState();
	}


	/**
	 * 绑定控件
	 */
	private void bindViews() {
		// 获取控件
		this.parentView = findViewById(R.id.layout_parent_view);
		this.titleView = (TextView) findViewById(R.id.tv_title);
		this.confirmButton = (Button) findViewById(R.id.tv_confirm);

		// 防止无法用滚动条滚动
		titleView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

	/**
	 * 应用界面控件
	 */
	private void applyViewState() {
		// 设置是否可以点击dialog外部取消dialog
		setCanceledOnTouchOutside(false);
		// 设置是否可以点击退出按钮取消dialog
		setCancelable(false);
		if (parentBackground != -1) {
			CommonUtils.setBackgroundResource(parentView, parentBackground);
		}
		if (confirmBackground != -1) {
			CommonUtils.setBackgroundResource(confirmButton, confirmBackground);
		}
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}
		if (!TextUtils.isEmpty(confirmText)) {
			confirmButton.setText(confirmText);
		}
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is already dismissed when the listener runs, and a null listener just
				// closes it.
				dismiss();
				if (listener != null) {
					listener.confirm_CheckMpdStatusResultDialog();
				}
			}
		});
	}

	/**
	 * 外界调用显示对话框
	 */
	public void show_CheckMpdStatusResultDialog() {
		show();
	}

	/**
	 * 外界调用取消对话框
	 */
	public void dissmiss_CheckMpdStatusResultDialog() {
		dismiss();
	}

	/**
	 * 确定使用监听接口<br>
	 * 备注：外界自行实现MpdStatusResultListener接口的confirm_CheckMpdStatusResultDialog方法
	 * @param callback
     */
	public void setICallBackCheckMpdStatusResultDialog(MpdStatusResultListener callback) {
		// Replaces any earlier listener; passing null makes the confirm button only dismiss.
		this.listener = callback;
	}
}
