/*
 * Gathers static view helpers: full-screen mode, pull-to-refresh completion, the wait dialog,
 * drawable lookup, hiding and delayed showing of the soft keyboard, centered toasts, screen size,
 * dp/px conversion, compound drawables and the load-more footer. Most helpers return early or do
 * nothing when given a null context or view. A single static toast is shared, so each new centered
 * toast cancels the previous one. The string toast also requests a token refresh when the message
 * contains one of three codes.
 */
package cn.brilaro.app.util;

import app.util.Logger;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.member.MemberRequestHandler;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 视图相关的一些操作通用方法集合
 *
 */
public class ViewUtils {

	private static final String TAG = "UtilsView";
	/**
	 * Holds the last toast shown through showCenterToast_String by any caller, so the next call
	 * can cancel it before showing its own.
	 */
	private static Toast toast;

    /**
     * 删除系统状态栏，设置成全屏模式
     * @param activity
     */
    public static void delSystemInfoTitle(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);// 设置成全屏模式
        }
    }

	/**
	 * 根据PullToRefreshListView的刷新方式，结束刷新动作，如果发现一刷新就弹回原位请检查
	 * PLV中的刷新事件方法调用的是否是plv的onRefreshComplete;
	 */
	public static void plv_refresh_complete(PullToRefreshListView plv) {
		if (plv != null) {
			plv.onRefreshComplete();
		}
	}


	public static void dismissWaitDlg(CommonWaitDialog dialog){
		if(dialog!=null){
			dialog.dismissWaitDialog();
		}
	}
	/**
	 * The cancel listener is set before the dialog is shown, so it is already in place when the
	 * dialog appears; a null dialog makes the call do nothing.
	 */
	public static void showWaitDlg(Context context,CommonWaitDialog dialog,CommonWaitDialog.WaitDialogCancelListener mWaitDialogCancelListener,int dismissMillis){
		if(dialog!=null){
			dialog.setICancelDialogListener(mWaitDialogCancelListener);
			dialog.showWaitDialog(null, dismissMillis);
		}
	}

	public static Drawable getDrawable(Context context, int resId) {
		if (context == null) {
			return null;
		}
		Resources r = context.getResources();
		if (r != null) {
			return r.getDrawable(resId);
		}
		return null;
	}

    /**
     * 隐藏软键盘
     */
    public static void hideSoftInput(Context context, EditText et_input_comment) {
        if ((context != null) && (et_input_comment != null)) {
            InputMethodManager inputMethodManager = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // A flag value of 0 hides the keyboard without any extra hide conditions, using the
            // window token of the given field.
            inputMethodManager.hideSoftInputFromWindow(
                    et_input_comment.getWindowToken(), 0);
        }
    }

	public static void popupKeyboard(final EditText editText) {
		if (editText == null || editText.getContext() == null) {
			Logger.e(TAG,"can't excute popupKeyboard");
			return;
		}
		// Focus is requested at once, and the keyboard is shown 300 ms later on a Timer thread, so
		// the field already has focus when the input method is asked to show.
		editText.requestFocus();
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
		}, 300);
	}

	/**
	 * 自定义屏幕中间显示的Toast消息框内容
	 *
	 * @param str
	 *            : 输入自定义的弹出提示消息字符串
	 */

	public static void showCenterToast_String(Context context, String str,
			int duration) {
		if (context == null) {
			return;
		}
		// Cancelling the shared toast first makes a new message replace the old one instead of
		// queueing behind it.
		if (toast != null) {
			toast.cancel();
		}
		// Uses the application context, so the toast and the member helpers are not tied to the
		// caller's Activity.
		Context mContext = context.getApplicationContext();
		if(!TextUtils.isEmpty(str)){
			// If the text contains 42003, 42004 or 42006, a token refresh is requested with the
			// stored phone and refresh token, and the hint_refreshtoken string is shown instead.
			// For example, a message containing 42004 shows only that hint.
			if ((str.contains("42003") || str.contains("42004") || str.contains("42006"))) {
				MemberInfoStore mMemberInfoStore = new MemberInfoStore(
						mContext);
				MemberRequestHandler mMemberRequestHandler = new MemberRequestHandler(
						mContext);
				mMemberRequestHandler.volley_refresh_token(
						mMemberInfoStore.getMemberPhone(),
						mMemberInfoStore.getMemberRefreshToken());
				str = mContext.getString(R.string.hint_refreshtoken);
			}
		}
		// The toast uses the view_collect_success_toast layout, writes the text into its tv view,
		// and is centered with the duration passed in.
		toast = new Toast(mContext);
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.view_collect_success_toast, null);
		TextView tv = (TextView) v.findViewById(R.id.tv);
		tv.setText(str);
		toast.setView(v);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(duration);
		toast.show();
	}

	/**
	 * 自定义屏幕中间显示的Toast消息框内容
	 * 
	 * @param resId
	 *            : 输入自定义的弹出提示消息字符串ID
	 */
	public static void showCenterToast_Int(Context context, int resId,
			int duration) {
		if (context == null) {
			return;
		}
		// The id is resolved to text and then sent through the string version, so the token-code
		// check applies here too.
		String str = CommonUtils.getResourceString(context, resId);
		showCenterToast_String(context, str, duration);
	}

	/**
	 * 验证手机设备分辨率(屏幕宽度和高度)
	 * 
	 * @param context
	 * @return
	 */
	public static int[] getScreenSize(Context context) {
		// Returns {0, 0} for a null context; otherwise index 0 holds the width and index 1 the
		// height, in pixels.
		int[] size = new int[] { 0, 0 };
		if (context == null) {
			return size;
		}
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

		size = new int[] { width, height };
		return size;
	}

	/**
	 * px转dip
	 *
	 * @param context
	 * @param pxValue
	 * @return dipValue
	 */
	public static int px2dip(Context context, float pxValue) {
		if (context == null || context.getResources() == null) {
			return 0;
		}
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest value: 45 px at density 2.0 gives
		// 22.5 + 0.5, which is 23. A null context or null resources gives 0.
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * dip转px
	 * 
	 * @param context
	 * @param dipValue
	 * @return pxValue
	 */
	public static int dip2px(Context context, float dipValue) {
		if (context == null || context.getResources() == null) {
			return 0;
		}
		final float scale = context.getResources().getDisplayMetrics().density;
		// Same rounding in the other direction: 15 dp at density 1.5 gives 22.5 + 0.5, which is 23
		// px.
		return (int) (dipValue * scale + 0.5f);
	}

    /**
	 * 为TextView设置CompoundDrawables
	 * 
	 */
	public static void setTextViewCompoundDrawables(Context mContext,
													TextView tv, int imgResId, boolean left, boolean top,
													boolean right, boolean bottom) {
		if (mContext == null) {
			return;
		}
		if ((mContext.getResources() == null)
				|| (tv == null)) {
			Logger.e(TAG, "getResources() == null || tv == null");
			return;
		}
		Drawable drawable;
		drawable = getDrawable(mContext, imgResId);
		if ((drawable == null)) {
			return;
		} else {
			// Bounds are set by hand because setCompoundDrawables draws with the drawable's
			// current bounds; here they are its minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			// Each true flag replaces all four compound drawables, so when several flags are true
			// only the last one applied remains, with bottom over right over top over left. With
			// no flag true the TextView is left unchanged.
			if (left) {
				tv.setCompoundDrawables(drawable, null, null, null);
			}
			if (top) {
				tv.setCompoundDrawables(null, drawable, null, null);
			}
			if (right) {
				tv.setCompoundDrawables(null, null, drawable, null);
			}
			if (bottom) {
				tv.setCompoundDrawables(null, null, null, drawable);
			}
		}
	}



	 /***
     * load more finish
     */
    public static void setLoadMoreDataFinish(Context mContext,ProgressBar progressBar,TextView loadmore_tip_des) {
       // Hides the progress bar and shows the has_been_fully_loaded text in the tip view.
       CommonUtils.setViewVisibilityState(progressBar, View.GONE);
        CommonUtils.showTextViewContent(mContext, loadmore_tip_des, R.string.has_been_fully_loaded);
   }
	 /**
     * 设置加载更多的视图的状态
     * @param view
     * @param visible
     */
    public static void setViewLoadMoreFooterVisibility(View view,int visible){
    	// A null view is ignored; otherwise the visibility value, such as View.GONE, is passed on
    	// unchanged.
    	if(null !=view){
    		CommonUtils.setViewVisibilityState(view, visible);
    	}
    }
}
