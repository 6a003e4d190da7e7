/*
 * Shows a bottom dialog offering camera, gallery or cancel, and reports the choice through
 * PhotoSourceListener. Each call to showChoosePictureSourceView inflates and shows a new dialog.
 * The camera and gallery buttons close it and then call the listener, while cancel only closes it.
 * The listener is read at click time, so setting it after the dialog opens still works. With no
 * listener set, a tap only closes the dialog.
 */
package cn.brilaro.app.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import cn.brilaro.app.R;

/**
 * 照片来源选择器<br>
 * 选择照片来源可以来自相册或者照相机拍照
 */
public class PhotoSourceChooser {

	//当前所在的Activity
	private Activity activity;

	public PhotoSourceChooser(Activity act) {
		activity = act;
	}

	public interface PhotoSourceListener {

		void selection_from_camera();

		void selection_from_gallery();
	}

	private PhotoSourceListener listener;

	/**
	 * Replaces any earlier listener; passing null makes the buttons only close the dialog.
	 */
	public void setIChoosePictureSource(PhotoSourceListener listener) {
		this.listener = listener;
	}

	public void showChoosePictureSourceView() {
		if (activity==null) {
			return;
		}

		// The buttons looked up below come from this layout, so it has to contain btn_camera,
		// btn_select_image and tv_cancel, or the casts and setOnClickListener calls fail.
		View view = activity.getLayoutInflater().inflate(
				R.layout.photo_choose_dialog, null);
		final Dialog photoDialog = new Dialog(activity,
				R.style.transparentFrameWindowStyle);
		photoDialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = photoDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

		// Applies the edited x, y, width and height attributes to the dialog window.
		photoDialog.onWindowAttributesChanged(wl);
		// A touch outside cancels the dialog without calling the listener.
		photoDialog.setCanceledOnTouchOutside(true);
		photoDialog.show();

		// 通过照相设置照片
		Button bt_photograph = (Button) view.findViewById(R.id.btn_camera);
		bt_photograph.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoDialog!=null) {
					photoDialog.dismiss();
				}
				if (listener!=null) {
					listener.selection_from_camera();
				}
			}
		});

		// 通过相册设置头像
		Button bt_pickPhoto =  (Button) view.findViewById(R.id.btn_select_image);
		bt_pickPhoto.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("InlinedApi")
			@Override
			public void onClick(View v) {
				if (photoDialog!=null) {
					photoDialog.dismiss();
				}
				if (listener!=null) {
					listener.selection_from_gallery();
				}
			}
		});

		// 取消
		Button bt_cancel =  (Button) view.findViewById(R.id.tv_cancel);
		bt_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (photoDialog!=null) {
					photoDialog.dismiss();
				}
			}
		});

	}

}
