/*
 * Modal dialog with a title and one text field that returns the entered text through a listener.
 * onCreate inflates the layout, looks up the views, then binds the title, the starting text and
 * the button handlers. Confirm passes the text on only when it is non-empty and otherwise shows a
 * tip, and nothing here dismisses the dialog.
 */
package cn.brilaro.app.member;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.CommonUtils;

/**
 * <p>会员编辑框</></p>
 */
public class MemberEditDialog extends Dialog {

	/**
	 * Used for the empty-input tip.
	 */
	private Context context;

	private String title;
	private String content;
	private TextView titleView;
	private TextView confirmView;
	private TextView cancelView;
	private EditText editView;

	public MemberEditDialog(Context context) {
		super(context);
		this.context = context;
	}

	public MemberEditDialog(Context context, int theme,
			String title, String content) {
		super(context, theme);
		this.context = context;
		this.title = title;
		this.content = content;
	}

	public interface MemberEditDialogListener {

		/**
		 * 确定按钮接口
		 */
		public void confirm_MemberEditDlg(String content);

		/**
		 * 取消按钮
		 */
		public void cancel_MemberEditDlg();
	}

	/**
	 * 主要功能是通过接口调用(回调)外部方法
	 */
	private MemberEditDialogListener listener;

	/**
	 * 获取输入内容
	 */
	public String getEditContent(){

		// Before onCreate has looked up the views, this returns "" instead of failing.
		if (editView == null){

			return "";
		}

		String content = "";
		if (editView.getText() != null){

			content = editView.getText().toString();
		}

		return content;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_member_edit);

		// Outside taps and the back key are ignored, leaving confirm and cancel as the ways out.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		this.initViews();

		// 数据绑定
		this.bindData();
	}

	// 移除监听
	public void removeIMemberEditDlg() {

		if (listener != null) {

			listener = null;
		}
	}

	/**
	 * 设置IMemberEditDlg
	 */
	public void setIMemberEditDlg(MemberEditDialogListener listener) {
		this.listener = listener;
	}

	/**
	 * 初始化View
	 */
	private void initViews(){

		titleView = (TextView) findViewById(R.id.tv_title);
		editView = (EditText) findViewById(R.id.et_content);

		confirmView = (TextView) findViewById(R.id.tv_confirm);
		cancelView = (TextView) findViewById(R.id.tv_cancel);
	}

	/**
	 * 加载数据
	 */
	private void bindData(){

		CommonUtils.showTextViewContent(titleView, title);
		if (!TextUtils.isEmpty(content)){

			editView.setText(content);
			// edittext初始时光标为光标聚焦在尾部
			int length = content.length();
			// The cursor moves to the end only for text of at most 8 characters, e.g. "Tom" puts
			// it at 3; longer text keeps the EditText's default cursor position.
			if (length <= 8){

				editView.setSelection(length);
			}
		}

		// 确定按钮
		confirmView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, confirm does nothing, not even the empty-input tip.
				if (listener != null) {

					//  内容合法性检验
					String content = getEditContent();
					// Only emptiness is checked, so text made of spaces is passed on.
					if (!TextUtils.isEmpty(content)) {

						listener.confirm_MemberEditDlg(content);
					} else {

						CommonUtils.showTip(context, "输入内容不能为空!");
					}
				}
			}
		});


		// 取消按钮
		cancelView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {

					listener.cancel_MemberEditDlg();
				}
			}
		});

	}


}
