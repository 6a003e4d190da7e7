/*
 * Builds and shows a menu dialog at the bottom of the screen with edit, delete and cancel actions,
 * and forwards the choice to a registered listener. Each call to showDraftsHintMoreDialog inflates
 * a new layout and creates a new Dialog, so nothing carries over between calls except the
 * listener. Edit and delete dismiss the dialog before calling the listener; cancel only dismisses.
 */
package cn.brilaro.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.brilaro.app.R;

public class DraftsHintMoreDialogHelper {
	private DraftsHintMoreListener listener;
	public interface DraftsHintMoreListener {
		void draftsHintMoreEdit();

		void draftsHintMoreDelete();
	}
	/**
	 * Should be set before the menu is shown; with no listener, edit and delete only close the
	 * dialog.
	 */
	public void setIDraftsHintMoreDialog(DraftsHintMoreListener _listener){
		this.listener = _listener;
	}
	/**
	 * 底部弹出的菜单，带编辑和删除功能，还有取消的
	 * @param context
	 */
	public void showDraftsHintMoreDialog(Activity context){
		// A null Activity shows nothing.
		if(context == null){
			return;
		}
		View view = context.getLayoutInflater().inflate(R.layout.dialog_hint_drafts_more, null);
		final Dialog hintDialog = new Dialog(context, R.style.transparentFavoritesFrameWindowStyle);
		hintDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		Window window = hintDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.x = 0;
		// With y set to the display height and the width set to match the parent, the window sits
		// at the bottom edge across the full screen.
		lp.y = context.getWindowManager().getDefaultDisplay().getHeight();
		lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// Applies the changed attributes to the window before show is called.
		hintDialog.onWindowAttributesChanged(lp);
		hintDialog.setCanceledOnTouchOutside(true);
		hintDialog.show();
		// The buttons are looked up on the inflated view, which the dialog already holds as its
		// content.
		TextView tv_edit = (TextView) view.findViewById(R.id.tv_edit);
		TextView tv_delete = (TextView) view.findViewById(R.id.tv_delete);
		Button tv_cancel = (Button) view.findViewById(R.id.tv_cancel);

		tv_edit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//编辑
				if (hintDialog != null) {
					hintDialog.dismiss();
				}
				if(listener != null){
					listener.draftsHintMoreEdit();
				}
			}
		});
		tv_delete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//删除
				if (hintDialog != null) {
					hintDialog.dismiss();
				}
				if(listener != null){
					listener.draftsHintMoreDelete();
				}
			}
		});

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//取消
				if (hintDialog != null) {
					hintDialog.dismiss();
				}
			}
		});
	}
	
}
