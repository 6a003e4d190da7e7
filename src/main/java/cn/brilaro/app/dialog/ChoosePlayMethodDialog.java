/*
 * onCreate inflates the layout and sends all three buttons to onClick. onClick dismisses the
 * dialog first, then calls the callback for phone or device; cancel only dismisses. The state
 * given to the constructor is kept unchanged, to be read back through getState.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.brilaro.app.R;

/**
 * Asks whether to play on the phone or on the device. The state is the recording's visibility
 * (0 private, 1 public) the dialog was opened for. Each choice closes the dialog first.
 */
public class ChoosePlayMethodDialog extends Dialog implements View.OnClickListener {

	public interface ICallBackChoosePlayMethodDialog {
		void phone_play();

		void device_play();
	}

	/** The same callback under the name the search screen implements. */
	public interface PlayMethodCallback extends ICallBackChoosePlayMethodDialog {
	}

	/**
	 * The dialog never reads this value itself; only getState returns it.
	 */
	private final int state;
	private ICallBackChoosePlayMethodDialog callback;

	public ChoosePlayMethodDialog(Context context, int theme, int state) {
		super(context, theme);
		this.state = state;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_play_method);
		setCanceledOnTouchOutside(true);
		findViewById(R.id.tv_phone_play).setOnClickListener(this);
		findViewById(R.id.tv_device_play).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	public int getState() {
		return state;
	}

	public void setICallBackChoosePlayMethodDialog(ICallBackChoosePlayMethodDialog callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the callback runs, so it is already closed if the
		// callback opens another screen. With no callback set, a click still closes it.
		dismiss();
		if (callback == null) {
			return;
		}
		int id = v.getId();
		if (id == R.id.tv_phone_play) {
			callback.phone_play();
		} else if (id == R.id.tv_device_play) {
			callback.device_play();
		}
	}
}
