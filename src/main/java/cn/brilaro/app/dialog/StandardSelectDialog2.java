/*
 * Shows a two-button confirm/cancel dialog whose constructors can also set backgrounds for the
 * root layout and for each button. onCreate binds the four views. setupViews then applies
 * whichever backgrounds and texts were given and routes clicks to a StandardSelectCallback2.
 * Outside taps and the back key cannot close the dialog, so the callback has to dismiss it.
 * clearICallBack drops the reference to the callback.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

public class StandardSelectDialog2 extends Dialog {

	private String title;
	private String confirmText;
	private String cancelText;
	/**
	 * -1 means no root background. Only the eight-argument constructor changes it.
	 */
	private int rootBgRes = -1;
	/**
	 * 0 means no button background. This field and cancelBgRes stay 0 unless a constructor that
	 * takes background arguments sets them.
	 */
	private int confirmBgRes;
	private int cancelBgRes;

	private StandardSelectCallback2 callback;
	private TextView titleView;
	private TextView confirmView;
	private TextView cancelView;
	private Context context;
	private View rootView;

	public StandardSelectDialog2(Context context, int theme,
			String title, String confirmText, String cancelText) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.confirmText = confirmText;
		this.cancelText = cancelText;
	}

	public StandardSelectDialog2(Context context) {
		super(context);
		this.context = context;
	}

	public StandardSelectDialog2(Context context, int theme, int popupRes,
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

	/**
	 * Same as the eight-argument form except that the root layout keeps the background it was laid
	 * out with.
	 */
	public StandardSelectDialog2(Context context, int theme,
			String title, String confirmText, int confirmBgRes,
			String cancelText, int cancelBgRes) {
		super(context, theme);
		this.context = context;
		this.confirmBgRes = confirmBgRes;
		this.cancelBgRes = cancelBgRes;
		this.title = title;
		this.confirmText = confirmText;
		this.cancelText = cancelText;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_standard_select_2);

		bindViews();
		setupViews();
	}

	private void setupViews() {
		// 用户无法手动取消对话框（用户只能按照程序员的意图显示，关闭对话框）
		this.setCanceledOnTouchOutside(false);// 点击Dialog外部任意区域不关闭Dialog
		this.setCancelable(false);// 系统的返回键不关闭Dialog

		// The sentinels differ: the root uses -1 and the buttons use 0. Passing popupRes 0
		// therefore still calls setBackgroundResource on the root, while a button background of 0
		// is skipped.
		if (rootBgRes != -1) {
			CommonUtils.setBackgroundResource(rootView, rootBgRes);
		}

		if (confirmBgRes != 0) {
			CommonUtils.setBackgroundResource(confirmView, confirmBgRes);
		}

		if (cancelBgRes != 0) {
			CommonUtils.setBackgroundResource(cancelView, cancelBgRes);
		}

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
				// callback is read at each tap, so setIcallBackStandardSelect and clearICallBack
				// take effect on the next tap without rebuilding the dialog.
				callback.confirm_StandardSelectDialog2();
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callback.cancel_StandardSelectDialog2();
			}
		});

	}

	public void clearICallBack() {
		if (callback != null) {
			callback = null;
		}
	}

	public void setIcallBackStandardSelect(StandardSelectCallback2 callback) {
		this.callback = callback;
	}

	public interface StandardSelectCallback2 {
		public void confirm_StandardSelectDialog2();

		public void cancel_StandardSelectDialog2();
	}

	private void bindViews() {
		rootView = this.findViewById(R.id.layout_parent_view);
		titleView = (TextView) this.findViewById(R.id.tv_title);
		confirmView = (TextView) this.findViewById(R.id.tv_confirm);
		cancelView = (TextView) this.findViewById(R.id.tv_cancel);
	}

}
