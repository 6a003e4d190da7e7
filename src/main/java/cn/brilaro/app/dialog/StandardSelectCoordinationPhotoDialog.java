/*
 * The constructor stores the texts and the image resource, and onCreate binds them to the inflated
 * layout. The single button either passes the check box state to the callback or, with no callback
 * set, just dismisses. A touch outside never closes the dialog, so the button and the back key are
 * the only ways out.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;

/**
 * Hint dialog with a picture, a message, a "don't show again" check box and one button. The
 * button reports whether the box was ticked.
 */
public class StandardSelectCoordinationPhotoDialog extends Dialog {

	public interface CoordinationPhotoCallback {
		void closeDialog(boolean isCheckbox);
	}

	private final String message;
	private final String confirmText;
	private final String checkText;
	private final String title;
	private final int imageId;
	private CoordinationPhotoCallback callback;

	public StandardSelectCoordinationPhotoDialog(Context context, int theme, String message, String confirmText,
			String checkText, String title, int imageId) {
		super(context, theme);
		this.message = message;
		this.confirmText = confirmText;
		this.checkText = checkText;
		this.title = title;
		this.imageId = imageId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_standard_select_coordination_photo);
		setCanceledOnTouchOutside(false);
		TextView tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		TextView tv_dialog_info = (TextView) findViewById(R.id.tv_dialog_info);
		ImageView iv_photo = (ImageView) findViewById(R.id.iv_photo);
		final CheckBox cb_hint = (CheckBox) findViewById(R.id.cb_hint);
		TextView tv_confirm = (TextView) findViewById(R.id.tv_confirm);
		// A null or empty title hides the title view, leaving only the picture and the message.
		tv_dialog_title.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
		tv_dialog_title.setText(title);
		// The message is parsed as HTML, so tags in it format the text and a literal < has to be
		// escaped.
		tv_dialog_info.setText(Html.fromHtml(message));
		iv_photo.setImageResource(imageId);
		cb_hint.setText(checkText);
		tv_confirm.setText(confirmText);
		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// When a callback is set, closing the dialog is left to it; the flag it
					// receives is the check box state at the moment of the tap.
					callback.closeDialog(cb_hint.isChecked());
				} else {
					dismiss();
				}
			}
		});
	}

	public void setIcallBackStandardSelectCoordinationPhoto(CoordinationPhotoCallback callback) {
		this.callback = callback;
	}
}
