/*
 * Builds a sleep-timer dialog that lists preset durations from a string array and reports the
 * chosen number of minutes through a callback. Constructing the nested builder fills the shared
 * static adapter and option list. create then inflates the layout, attaches the list, wires item
 * clicks and the optional negative button, and returns the dialog. The adapter, option list and
 * callback are all static, so every builder and dialog shares them. Dismissing any dialog clears
 * the adapter, and the next create rebuilds it from the most recently loaded options.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.TimingStopPlayInfoAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimingStopPlayDialog extends Dialog {

	public TimingStopPlayDialog(Context context) {
		super(context);
	}

	public TimingStopPlayDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class TimingStopPlayDialogBuilder {

		/**
		 * Static, so setting it on one builder replaces the callback for all builders. Calling
		 * cancelIcallBackTimingStopPlay on any builder clears it for every dialog.
		 */
		private static TimingStopPlayCallback callback;
		private Context context;
		private String title;
		private DialogInterface.OnClickListener positiveListener,
				negativeListener;
		private String positiveText, negativeText;
		private View contentView;

		public TimingStopPlayDialogBuilder(Context context) {
			this.context = context;
			// Writes the outer class's static adapter and option list, replacing those of any
			// earlier builder.
			adapter = new TimingStopPlayInfoAdapter(context);
			String[] times = context.getResources().getStringArray(
					R.array.timing_stop_play_time);
			timingOptions = new ArrayList<String>();
			for (int i = 0; i < times.length; i++) {
				timingOptions.add(times[i]);
			}
			adapter.setItems(timingOptions);

		}

		public void cancelIcallBackTimingStopPlay() {
			if (callback != null) {
				callback = null;
			}
		}

		public TimingStopPlayDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 实例化自定义主题
			final TimingStopPlayDialog dialog = new TimingStopPlayDialog(
					context, R.style.CustomDialog);

			// Inflated with a null parent, so the layout parameters of the root element in the XML
			// are not used; the parameters passed to addContentView below apply instead.
			View layout = inflater.inflate(R.layout.dialog_timing_stop_play,
					null);
			/**
			 * 将布局文件设置给Dialog 要在Dialog的show方法调用之前。
			 */
			dialog.addContentView(layout, new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));// 通过LayoutParams设置布局的宽高
			dialog.setCanceledOnTouchOutside(false);// 点击Dialog外部任意区域不关闭Dialog

			((TextView) layout.findViewById(R.id.title)).setText(title);

			// Needed after a dismiss: dismiss sets the static adapter to null, so a second create
			// rebuilds it from timingOptions.
			if (adapter == null) {
				adapter = new TimingStopPlayInfoAdapter(context);
				adapter.setItems(timingOptions);
			}

			((ListView) layout.findViewById(R.id.lv_timing))
					.setAdapter(adapter);
			((ListView) layout.findViewById(R.id.lv_timing))
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Selecting an item does not dismiss the dialog. With no callback set,
							// the click is ignored.
							if (callback != null) {
								// Positions map by index to fixed durations, not to the text in
								// the string array. For example, position 0 gives SECOND_MINUTE
								// (2) and position 3 gives THIRTY_MINUTE (30). Positions beyond 6
								// report nothing, so the array must stay in this order.
								switch (position) {
								case 0:
									callback.time(SECOND_MINUTE);
									break;
								case 1:
									callback.time(TEN_MINUTE);
									break;
								case 2:
									callback.time(TWENTY_MINUTES);
									break;

								case 3:
									callback.time(THIRTY_MINUTE);
									break;
								case 4:
									callback.time(SIXTY_MINUTE);
									break;
								case 5:
									callback.time(NINETY_MINUTE);
									break;
								case 6:
									callback.time(ONE_HUNDRED_AND_TWENTY);
									break;

								default:
									break;
								}

							}

						}
					});

			// set the negative button
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				// A negative text with no listener shows the button but gives it no click handler.
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The listener receives the dialog and BUTTON_NEGATIVE, and is
									// responsible for closing the dialog.
									negativeListener
											.onClick(dialog,
													DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no negative button just set the visibility to GONE
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}

			// set the content view
			if (contentView != null) {
				// add the contentView to the dialog body
				((FrameLayout) layout.findViewById(R.id.content))
						.removeAllViews();
				((FrameLayout) layout.findViewById(R.id.content)).addView(
						contentView, new LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT));
			}

			dialog.setContentView(layout);
			return dialog;
		}

		public TimingStopPlayDialogBuilder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public void setIcallBackTimingStopPlay(TimingStopPlayCallback timeCallback) {
			this.callback = timeCallback;
		}

		public TimingStopPlayDialogBuilder setNegativeButton(int negativeButtonText, DialogInterface.OnClickListener listener) {
			// getText returns a CharSequence, and the cast to String fails for styled string
			// resources, so these ids must name plain strings.
			this.negativeText = (String) context.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public TimingStopPlayDialogBuilder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public TimingStopPlayDialogBuilder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		public TimingStopPlayDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public TimingStopPlayDialogBuilder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		public TimingStopPlayDialogBuilder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public interface TimingStopPlayCallback {
			public void time(int minute);
		}

	}

	/**
	 * Shared by all instances. dismiss sets it to null and create rebuilds it.
	 */
	private static TimingStopPlayInfoAdapter adapter;
	private static List<String> timingOptions;

	public static final int TEN_MINUTE = 10;
	public static final int TWENTY_MINUTES = 20;
	public static final int THIRTY_MINUTE = 30;
	public static final int SIXTY_MINUTE = 60;
	public static final int NINETY_MINUTE = 90;
	public static final int ONE_HUNDRED_AND_TWENTY = 120;

	/**
	 * Shortest option, reported for list position 0.
	 */
	public static final int SECOND_MINUTE = 2;

	@Override
	public void dismiss() {
		super.dismiss();
		// Clears the shared adapter; create builds a new one when it is needed again.
		adapter = null;
	}
}
