/*
 * Shows a user agreement whose text comes from a string resource, with agree and disagree buttons
 * and a no-longer-prompt checkbox. The checkbox state is tracked in is_no_longer_prompt and handed
 * to the listener only on agree, before the dialog is dismissed. Disagree closes the dialog
 * without any callback, so the caller can tell the two apart only by whether agreeUserAgreement
 * was called.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

/** 用户协议对话框 */
public class UserAgreementDialog extends Dialog {
	private Context context;// 上下文

	private UserAgreementListener listener;// 用户协议回调

	/** 是否勾选不在提示 */
	private boolean is_no_longer_prompt;

	private int agrmentResourceId;// 用户协议文本资源ID

	/** 对话框说明 */
	private TextView tv_dialog_info;
	/** 同意 */
	private Button btn_agree;
	/** 不同意 */
	private Button btn_disagree;
	/** 不再提示 */
	private CheckBox cb_no_longer_prompt;

	public UserAgreementDialog(Context context, int themeResId, int agrmentResourceId) {
		super(context, themeResId);
		this.context = context;
		this.agrmentResourceId = agrmentResourceId;
	}

	public UserAgreementDialog(Context context, int themeResId, String title, String message, String cancelText,
			boolean showHelp) {
		super(context, themeResId);
		this.context = context;
	}

	public UserAgreementDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * 用户协议接口
	 */
	public interface UserAgreementListener {
		public void agreeUserAgreement(boolean is_no_longer_prompt);
	}

	public void setICallBackBeebaUserAgreementDialog(UserAgreementListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_beeba_user_agreement);

		tv_dialog_info = (TextView) findViewById(R.id.tv_dialog_info);
		btn_agree = (Button) findViewById(R.id.btn_agree);
		btn_disagree = (Button) findViewById(R.id.btn_disagree);
		cb_no_longer_prompt = (CheckBox) findViewById(R.id.cb_no_longer_prompt);
		// 文本内容
		String content_info = CommonUtils.getResourceString(context, agrmentResourceId);
		CommonUtils.showTextViewContent(tv_dialog_info, content_info);

		/** 同意 */
		btn_agree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// Passes the checkbox state at the moment of the tap; it is false unless the
					// user checked the box.
					listener.agreeUserAgreement(is_no_longer_prompt);
				}
				dismiss();
			}
		});
		/** 不同意 */
		btn_disagree.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		/** 不在提示 */
		cb_no_longer_prompt.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Updated on every toggle, so unchecking after checking sends false again.
				is_no_longer_prompt = isChecked;
			}
		});
	}

}
