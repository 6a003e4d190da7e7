/*
 * Shows a loading dialog with a hint string and a frame animation that cannot be cancelled by back
 * or an outside touch. onCreate inflates the layout and sets the hint. The animation starts when
 * the dialog is shown and stops in onStop. A positive background resource switches the hint to
 * white text on that background.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;

public class WaitDialog extends Dialog  implements DialogInterface.OnShowListener {


	private View animView;
	private Context context;
	private  String hint;

	/**
	 * backgroundResId stays 0 with the first constructor, which keeps the layout's own background.
	 */
	private int hintResId,backgroundResId;
	private RelativeLayout rootLayout;
	private TextView hintText;
	
	public WaitDialog(Context context, int hintResId, int type) {
		super(context, R.style.loading_dialog_pro);
		this.context = context;
		this.hint=hint;
		this.hintResId = hintResId;

	}
	public WaitDialog(Context context, int hintResId, int type, int backgroundResId) {
		super(context, R.style.loading_dialog_pro);
		this.context = context;
		this.hint=hint;
		this.hintResId = hintResId;
		this.backgroundResId = backgroundResId;
	}
	/**
	 * Does nothing before onCreate sets animView. Exceptions, such as a background that is not an
	 * AnimationDrawable, are printed and ignored.
	 */
	private void setAnimating(boolean isStart) {
		if (animView==null){
			return;
		}
		try {
			AnimationDrawable background = (AnimationDrawable) animView.getBackground();
			if (isStart) {
				background.start();
			}else {
				background.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Drops only the field's reference to the hint view; the text already shown is unaffected.
	 */
	public void clear() {
		hintText =null;
	}


	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_wait);
		setCancelable(false);
		setCanceledOnTouchOutside(false);

        // Registered here so the animation starts only once the window is visible.
        this.setOnShowListener(this);
		rootLayout= (RelativeLayout) findViewById(R.id.rlyt_parent_content);
		animView = (ImageView) findViewById(R.id.iv_anim_wait);
		hintText = (TextView) findViewById(R.id.tv_hint_wait);
		hintText.setText(hintResId);
		if (backgroundResId>0){
			hintText.setTextColor(context.getResources().getColor(R.color.white));
			rootLayout.setBackgroundResource(backgroundResId);
		}
	}
	@Override
	public void onShow(DialogInterface dialog) {
		setAnimating(true);
	}

	@Override
	protected void onStop() {
		super.onStop();
		setAnimating(false);
	}
}
