/*
 * Shows a bottom action sheet for a recording file and forwards each tap to a single
 * RecordingFileMoreListener. The media type decides which entries are live. For "1" or "9", taps
 * on collect, cache, share and NFC card reach the listener. Any other value, including null or
 * empty, greys those four icons and leaves them without click handlers. Delete and cancel work for
 * every type. Each active entry dismisses the sheet before calling the listener, so with no
 * listener set a tap is just a dismissal.
 */
package cn.brilaro.app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.brilaro.app.R;

/** 录音文件更多对话框 */
public class RecordingFileMoreDialog {

	/**
	 * Read at tap time, so it can be set or replaced after the sheet is shown.
	 */
	private RecordingFileMoreListener listener;

	public RecordingFileMoreDialog() {
	}

	/** 录音文件更多接口回调 */
	public interface RecordingFileMoreListener {
		public void collect_to(); // 收藏到

		public void cache_to_device(); // 缓存到设备

		public void share(); // 分享录音

		public void make_card(); // 制作NFC卡

		public void delete(); // 删除
	}

	public void setRecordingFileHintMoreDialog(
			RecordingFileMoreListener listener) {
		this.listener = listener;
	}

	/**
	 * 录音文件更多对话框
	 * 
	 * @param activity
	 * @param media_type 媒体类型，仅 "1" 和 "9" 可使用收藏、缓存、分享和制卡
	 */
	public void showDraftsHintMoreDialog(Activity activity, String media_type) {
		if (activity == null) {
			return;
		}
		LayoutInflater layoutInflater = activity.getLayoutInflater();
		View contentView = layoutInflater.inflate(
				R.layout.dialog_hint_recording_file_more, null);
		/* 绑定事件与视图 */
		final Dialog dialog = new Dialog(activity,
				R.style.transparentFavoritesFrameWindowStyle);
		dialog.setContentView(contentView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		/* 获取Window的LayoutParams */
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		/* 设置x,y坐标 */
		lp.x = 0;
		// The y offset equals the display height in pixels, as in the other action sheets, which
		// pushes the window downward.
		lp.y = activity.getWindowManager().getDefaultDisplay().getHeight();
		/* 设置窗口宽度为充满全屏 */
		lp.width = LayoutParams.MATCH_PARENT;
		/* 设置窗口高度为包裹内容 */
		lp.height = LayoutParams.WRAP_CONTENT;
		/* 将属性设置给窗口 */
		dialog.onWindowAttributesChanged(lp);
		dialog.setCanceledOnTouchOutside(true);// 设置点击Dialog外部任意区域关闭Dialog
		dialog.show();

		TextView tv_collect_to = (TextView) contentView
				.findViewById(R.id.tv_collect_to);// 收藏到
		TextView tv_share = (TextView) contentView.findViewById(R.id.tv_share);// 分享
		TextView tv_cache_to_device = (TextView) contentView
				.findViewById(R.id.tv_cache_to_device);// 缓存到设备
		TextView tv_delete = (TextView) contentView.findViewById(R.id.tv_delete);// 删除
		TextView tv_make_card = (TextView) contentView
				.findViewById(R.id.tv_make_card);// 制作NFC卡

		// For example, media_type "2" or "" takes this branch, so the four entries only change
		// icon and stay unclickable, while "1" skips it and binds them.
		if (TextUtils.isEmpty(media_type)
				|| (!media_type.equals("1") && !media_type.equals("9"))) {// 不支持的类型，图标置灰
			// Only the top icon changes; the label text and the delete entry are untouched.
			applyUnableIcon(activity, tv_collect_to,
					R.drawable.ic_recoding_more_collection_to_unable);
			applyUnableIcon(activity, tv_cache_to_device,
					R.drawable.ic_recoding_more_cache_to_device_unable);
			applyUnableIcon(activity, tv_share,
					R.drawable.ic_recoding_more_share_unable);
			applyUnableIcon(activity, tv_make_card,
					R.drawable.ic_recoding_more_nfc_unable);
		} else {// 支持的类型，绑定如下点击事件
			/** 收藏到 */
			tv_collect_to.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (listener != null) {
						listener.collect_to();
					}
				}
			});
			/** 缓存到设备 */
			tv_cache_to_device.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (listener != null) {
						listener.cache_to_device();
					}
				}
			});
			/** 分享 */
			tv_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (listener != null) {
						listener.share();
					}
				}
			});
			/** 制作NFC卡 */
			tv_make_card.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (listener != null) {
						listener.make_card();
					}
				}
			});
		}

		/** 删除 */
		tv_delete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Delete is bound outside the media type check, so it is available for every
				// recording.
				if (dialog != null) {
					dialog.dismiss();
				}
				if (listener != null) {
					listener.delete();
				}
			}
		});
		/** 取消 */
		Button btn_cancel = (Button) contentView.findViewById(R.id.tv_cancel);
		// Cancel only closes the sheet and never calls the listener.
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	/** 串上变灰色的ICON */
	private void applyUnableIcon(Context context, TextView textView,
			int drawableId) {
		// Loaded from the passed context's resources on each call. A null drawable skips the icon
		// change rather than clearing the existing one.
		Drawable drawable = context.getResources().getDrawable(drawableId);
		if (drawable != null) {
			/*
			 * 下面的setBounds()方法的参数切记不能少，否则，TextView将不显示该图片，也就是说这里一定要设置该图片的位置和大小才行
			 */
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			/*
			 * 在TextView上设置该图片
			 * 
			 * 以下的setCompoundDrawables()中参数的意思要明白
			 * 四个参数分别是左上右下对应的Drawable，也就是说，这个地方，顺序都不能弄错
			 * 有哪一边是不需要传一个空值就行了
			 */
			textView.setCompoundDrawables(null, drawable, null, null);
		}
	}
}
