/*
 * An EditText that only stores the Handler its screen passes in and returns it through getHanlder.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The search field. It keeps the screen's handler, set through setHanlder().
 */
public class CustomEditText extends EditText {

	/**
	 * Null until setHanlder is called.
	 */
	private Handler handler;

	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setHanlder(Handler handler) {
		this.handler = handler;
	}

	public Handler getHanlder() {
		return handler;
	}
}
