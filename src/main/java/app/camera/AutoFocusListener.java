/*
 * Forwards one camera auto-focus result to a Handler as a delayed message.
 */
package app.camera;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * {@link Camera.AutoFocusCallback}
 */
final class AutoFocusListener implements Camera.AutoFocusCallback
{

	private static final String TAG = AutoFocusListener.class.getSimpleName();

	private static final long FOCUS_DELAY_MS = 1500L;

	private Handler handler;
	private int messageWhat;

	AutoFocusListener()
	{}

	void setHandler(Handler newHandler, int what)
	{
		this.handler = newHandler;
		this.messageWhat = what;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera)
	{
		if (handler != null)
		{
			// The message carries what = messageWhat and obj = the boxed success flag, and is
			// delivered 1500 ms later.
			Message message = handler.obtainMessage(messageWhat, success);
			handler.sendMessageDelayed(message, FOCUS_DELAY_MS);
			// Clearing the handler makes the listener one-shot: setHandler must be called again
			// before the next auto-focus, or later callbacks are only logged.
			this.handler = null;
		}
		else
		{
			Log.d(TAG, "Got auto-focus callback, but no handler for it");
		}
	}

}
