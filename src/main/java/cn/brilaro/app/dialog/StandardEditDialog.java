/*
 * The constructor stores the title, the initial text and the length limit, and onCreate applies
 * them to the inflated views. The hint is kept in a field, so it can be set before or after the
 * dialog is shown. Cancel calls the callback, or dismisses when no callback is set. Confirm does
 * nothing without a callback and never dismisses on its own.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.brilaro.app.R;

/**
 * Dialog with a title, one text field and cancel/confirm buttons. The field starts with the given
 * text; a max length above 0 limits how many characters it takes. Confirm hands the trimmed text
 * to the callback, which decides whether to dismiss.
 */
public class StandardEditDialog extends Dialog {

	/** Callback of the two buttons. */
	public interface EditCallback {
		void cancel_standardEditDialog();

		void confirm_standardEditDialog(String text);
	}

	/** The same callback under the name the screens implement. */
	public interface StandardEditCallback extends EditCallback {
	}

	private final String title;
	private final String content;
	/**
	 * A value of 0 or below means no length filter is added.
	 */
	private final int maxLength;
	private String hint;
	private EditText et_content;
	private EditCallback callback;

	public StandardEditDialog(Context context, int theme, String title, String content) {
		this(context, theme, title, content, 0);
	}

	public StandardEditDialog(Context context, int theme, String title, String content, int maxLength) {
		super(context, theme);
		this.title = title;
		this.content = content;
		this.maxLength = maxLength;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_standard_edit);
		setCanceledOnTouchOutside(false);
		TextView tv_dialog_title = (TextView) findViewById(R.id.tv_dialog_title);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_dialog_title.setText(title);
		if (maxLength > 0) {
			// The filter is set before the initial text, so a longer text is cut to the limit: 12
			// characters with a limit of 10 keep the first 10. setFilters also replaces any
			// filters the layout declared for this field.
			et_content.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxLength) });
		}
		if (content != null) {
			et_content.setText(content);
			// Places the cursor after the initial text, so typing appends to it.
			et_content.setSelection(et_content.length());
		}
		if (hint != null) {
			et_content.setHint(hint);
		}
		findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When a callback is set, dismissing on cancel is the callback's job.
				if (callback != null) {
					callback.cancel_standardEditDialog();
				} else {
					dismiss();
				}
			}
		});
		findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					// The text is trimmed, so "  abc " arrives as "abc" and an entry of only
					// spaces arrives as an empty string.
					callback.confirm_standardEditDialog(et_content.getText().toString().trim());
				}
			}
		});
	}

	/** Sets the hint of the text field, also before the dialog is first shown. */
	public void setEt_hint(String hint) {
		this.hint = hint;
		// et_content stays null until onCreate runs; in that case onCreate applies the stored hint
		// later.
		if (et_content != null) {
			et_content.setHint(hint);
		}
	}

	public void setIcallBackStandardEdit(EditCallback callback) {
		this.callback = callback;
	}
}
