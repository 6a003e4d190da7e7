/*
 * Routes back-key presses and sliding-menu open/close events to one shared NavigationCallback held
 * in a static field. A screen registers its callback with setICallBackMakeCard and attaches the
 * listener from listenerOnKey to its root view through setRootViewOnKeyListener. It calls
 * removeICallBack when done. Every forwarding path checks the field for null, so events that
 * arrive after removal are ignored.
 */
package cn.brilaro.app.makecard;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class MakeCardController {
	private static final String TAG = "MakeCardController";

	/**
	 * Static and shared by every listener created here, so the callback set last receives all
	 * events.
	 */
	public static NavigationCallback mICallBackMakeCardView;

	/**
	 * 处理返回按钮
	 *
	 * @param activity    Activity
	 * @param canUseBack  boolean
	 * @param fastBackTag long
	 * @param levelTop    boolean
	 */
	public static void handleBackKey(Activity activity,
									 boolean canUseBack,
									 long fastBackTag,
									 boolean levelTop) {
		// Only the top level is forwarded to backUpperLevel; when canUseBack or levelTop is false
		// the call does nothing.
		if (!canUseBack) {
			return;
		}

		if (levelTop) {
			if (mICallBackMakeCardView != null) {
				mICallBackMakeCardView.backUpperLevel();
			}
		}
	}

	/**
	 * 监听某个键值
	 *
	 * @param mListenerOnKey View.OnKeyListener
	 * @return View.OnKeyListener，传入的监听不为空时返回 null
	 */
	public static View.OnKeyListener listenerOnKey(
		View.OnKeyListener mListenerOnKey) {
		// Returns null, not the given listener, when one is passed in, so callers must pass null
		// to get a new listener.
		if (mListenerOnKey != null) return null;
		// 监听某个键值
		mListenerOnKey = new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				final int ACTION = event.getAction();
				// Only the down action is handled, so one back press reaches click_code_back once;
				// the up event falls through and returns false.
				if (ACTION == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
						case KeyEvent.KEYCODE_BACK:
							if (mICallBackMakeCardView != null) {
								mICallBackMakeCardView.click_code_back();
							}
							// The back down event is consumed even when no callback is registered.
							return true;  // 表示拦截这个事件
						default:
							break;
					}
				}
				return false;
			}
		};
		return mListenerOnKey;
	}

	public static void removeICallBack() {
		if (mICallBackMakeCardView != null) {
			mICallBackMakeCardView = null;
		}
	}

	public static void setICallBackMakeCard(NavigationCallback mICallBackMakeCardView) {
		MakeCardController.mICallBackMakeCardView = mICallBackMakeCardView;
	}

	/**
	 * 监听 view 的按键
	 *
	 * @param view
	 * @param mOnKeyListener
	 */
	public static void setRootViewOnKeyListener(View view,
												View.OnKeyListener mOnKeyListener) {
		view.setOnKeyListener(mOnKeyListener);
		// make sure main fragment can get focus for handle key event.
		// 确保主 Fragment 的关键事件获得焦点
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// The view must hold focus to receive key events, so the focus flags are set before focus
		// is requested.
		view.requestFocus();
	}

	/**
	 * 设置了要触发侧滑事件的监听
	 *
	 * @param slidingMenu SlidingMenu
	 */
	public static void setSlidingMenuOnListener(SlidingMenu slidingMenu) {
		// A null menu gets no listeners; otherwise open and close are both forwarded to the shared
		// callback.
		if (slidingMenu == null) return;
		// 设置了要触发侧滑事件的监听
		slidingMenu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				if (mICallBackMakeCardView != null) {
					mICallBackMakeCardView.slidingMenuOnClosed();
				}
			}
		});
		// 设置了要触发开启事件的监听
		slidingMenu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				if (mICallBackMakeCardView != null) {
					mICallBackMakeCardView.slidingMenuOnOpen();
				}
			}
		});
	}

}
