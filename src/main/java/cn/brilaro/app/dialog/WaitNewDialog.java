/*
 * Shows a loading dialog with a hint string and a frame animation, where the caller decides
 * whether back cancels it. The hint and optional background are applied in onCreate, and the
 * animation runs from onShow until onStop. Touching outside never cancels it.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;

public class WaitNewDialog extends Dialog  implements DialogInterface.OnShowListener {
	
	private static final String TAG = "WaitNewDialog";
	private View animView;
	private int hintResId,backgroundResId;
	private TextView hintText;
	/**
	 * Applied in onCreate; false means the back button does not close the dialog.
	 */
	private boolean cancelable =false;
	
	public WaitNewDialog(Context context, int hintResId, int type, boolean cancelable) {
		super(context, R.style.loading_dialog_pro);
		this.hintResId = hintResId;
		this.cancelable = cancelable;
	}
	public WaitNewDialog(Context context, int hintResId, int type, int backgroundResId,boolean cancelable) {
		super(context, R.style.loading_dialog_pro);
		this.hintResId = hintResId;
		this.backgroundResId = backgroundResId;
		this.cancelable = cancelable;
	}
	/**
	 * Does nothing before onCreate sets animView. Exceptions from a background that is not an
	 * AnimationDrawable are printed and ignored.
	 */
	private void showLoading(boolean isShow) {
		if (animView==null){
			return;
		}
		try {
			AnimationDrawable background = (AnimationDrawable) animView.getBackground();
			if (isShow) {
				background.start();
			}else {
				background.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops only the field's reference to the hint view.
	 */
	public void clear() {
		hintText =null;
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wait_new);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(false);

        this.setOnShowListener(this);
        RelativeLayout rootLayout = (RelativeLayout) findViewById(R.id.rlyt_parent_content);
		animView = findViewById(R.id.iv_anim_wait);
		hintText = (TextView) findViewById(R.id.tv_hint_wait);
		hintText.setText(hintResId);
		// A positive resource puts white text on that background; 0, the default from the first
		// constructor, keeps the layout's own look.
		if (backgroundResId>0){
			hintText.setTextColor(Color.WHITE);
			rootLayout.setBackgroundResource(backgroundResId);
		}
	}
	@Override
	public void onShow(DialogInterface dialog) {
		showLoading(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		showLoading(false);
	}


}
