package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.brilaro.app.R;

/** 关于对话框 */
public class AboutDialog extends Dialog {

	Context context;// 上下文

	TextView tv_content;
	Button btn_ok;

	/**
	 * Must be a string resource id; only the three-argument constructor sets it, and onCreate
	 * passes it to setText when it is not 0.
	 */
	int messageID;// 内容id

	public AboutDialog(Context context, int themeResId, int messageID) {
		super(context, themeResId);
		this.context = context;
		this.messageID = messageID;
	}

	public AboutDialog(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the findViewById calls below, or they find nothing.
		setContentView(R.layout.dialog_about);

		tv_content = (TextView) findViewById(R.id.tv_content);
		btn_ok = (Button) findViewById(R.id.btn_ok);

		if (messageID != 0) {
			tv_content.setText(messageID);
		}
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
