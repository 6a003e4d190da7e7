/*
 * Offers a checkable list of day names and reports the checked rows as a string of day labels.
 * WeekSelectDialogBuilder loads a string array into the static weekNames, checkedDays and
 * weekAdapter, so each new builder resets the selection seen by every dialog sharing them. Ticking
 * a box directly and tapping a row both write checkedDays. create() inflates the layout, binds the
 * adapter and wires the buttons; the positive click builds the label string, passes it to the
 * static callback, then calls positiveListener.
 */
package cn.brilaro.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;

import java.util.ArrayList;
import java.util.List;

public class WeekSelectDialog extends Dialog {

	/**
	 * 10分钟
	 */
	public static final int TEN_MINUTE = 10;
	/**
	 * 20分钟
	 */
	public static final int TWENTY_MINUTES = 20;
	/**
	 * 30分钟
	 */
	public static final int THIRTY_MINUTE = 30;
	/**
	 * 60分钟
	 */
	public static final int SIXTY_MINUTE = 60;
	/**
	 * 90分钟
	 */
	public static final int NINETY_MINUTE = 90;
	/**
	 * 一百二十分钟
	 */
	public static final int ONE_HUNDRED_AND_TWENTY = 120;
	public static final int SECOND_MINUTE = 2;

	/**
	 * Static and replaced by each builder constructor, so the most recently built builder's list
	 * and selection drive every dialog.
	 */
	private static List<String> weekNames;
	private static boolean[] checkedDays;
	private static WeekAdapter weekAdapter;

	public WeekSelectDialog(Context context, int theme) {
		super(context, theme);
	}

	public WeekSelectDialog(Context context) {
		super(context);
	}

	/**
	 * Reads the static checkedDays by position, so items and checkedDays must have the same
	 * length; both are built from one array.
	 */
	static class WeekAdapter extends BaseAdapter {

		private List<String> items;
		private Context context;

		public WeekAdapter(Context context) {
			this.context = context;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		public void setItems(List<String> items) {
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are rebound in full below, so stale check state does not carry over.
			if (convertView == null) {
				convertView = LinearLayout.inflate(context,
						R.layout.item_check_week, null);
			}
			CheckBox checkBox = (CheckBox) convertView
					.findViewById(R.id.checkbox);
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_title);
			String item = items.get(position);
			textView.setText(item);
			checkBox.setChecked(checkedDays[position]);
			// The position travels in the tag because a recycled view's listener must act on the
			// row it currently shows.
			checkBox.setTag(position);
			checkBox.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					CheckBox checkBox = (CheckBox) v;
					int position = (Integer) v.getTag();
					// The CheckBox already shows its new state, so only the array is updated and
					// no refresh is requested.
					checkedDays[position] = checkBox.isChecked();
				}
			});
			return convertView;
		}

	}

	public static class WeekSelectDialogBuilder {

		private Context context;
		private View contentView;
		private String title;
		private String positiveText;
		private DialogInterface.OnClickListener positiveListener;
		private String negativeText;
		private DialogInterface.OnClickListener negativeListener;
		/**
		 * Static, so setting or clearing it on any builder affects every dialog created from any
		 * builder.
		 */
		private static WeekSelectCallback callback;// 选择星期的结果回调

		/**
		 * Row i is reported as weekLabels[i]; with rows 0, 2 and 6 checked the result is "130".
		 */
		private String[] weekLabels = new String[] { "1", "2", "3", "4", "5",
				"6", "0" };

		public WeekSelectDialogBuilder(Context context) {
			this.context = context;
			weekAdapter = new WeekAdapter(context);
			String[] array = context.getResources().getStringArray(
					R.array.repetition_week);
			weekNames = new ArrayList<String>();
			// A fresh boolean array starts all false, which clears any earlier selection.
			checkedDays = new boolean[array.length];
			for (int i = 0; i < array.length; i++) {
				weekNames.add(array[i]);
			}
			weekAdapter.setItems(weekNames);
		}

		public WeekSelectDialogBuilder(Context context, int weeks) {
			this.context = context;
			weekAdapter = new WeekAdapter(context);
			// Same as the other constructor, but with the caller's array resource instead of the
			// repetition array.
			String[] array = context.getResources().getStringArray(weeks);
			weekNames = new ArrayList<String>();
			checkedDays = new boolean[array.length];
			for (int i = 0; i < array.length; i++) {
				weekNames.add(array[i]);
			}
			weekAdapter.setItems(weekNames);
		}

		public void setIcallBackBackSetWeek(WeekSelectCallback cb) {
			callback = cb;
		}

		public void cancelIcallBackBackSetWeek() {
			// After this, a positive click still calls positiveListener but reports no selection.
			if (callback != null) {
				callback = null;
			}
		}

		public interface WeekSelectCallback {
			void setWeek(String index);
		}

		/**
		 * Set the Dialog title from resource
		 *
		 * @param title
		 * @return
		 */
		public WeekSelectDialogBuilder setTitle(int title) {
			this.title = (String) context.getText(title);
			return this;
		}

		/**
		 * Set the Dialog title from String
		 *
		 * @param title
		 * @return
		 */

		public WeekSelectDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public WeekSelectDialogBuilder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		/**
		 * Set the positive button resource and it's listener
		 *
		 * @param positiveButtonText
		 * @return
		 */
		public WeekSelectDialogBuilder setPositiveButton(int positiveButtonText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context
					.getText(positiveButtonText);
			this.positiveListener = listener;
			return this;
		}

		public WeekSelectDialogBuilder setPositiveButton(
				String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public WeekSelectDialogBuilder setNegativeButton(int negativeButtonText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context
					.getText(negativeButtonText);
			this.negativeListener = listener;
			return this;
		}

		public WeekSelectDialogBuilder setNegativeButton(
				String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		@SuppressWarnings("deprecation")
		public WeekSelectDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final WeekSelectDialog dialog = new WeekSelectDialog(context,
					R.style.CustomDialog);
			View layout = inflater
					.inflate(R.layout.dialog_select_week, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// Outside taps close the dialog without calling either button listener or the
			// callback.
			dialog.setCanceledOnTouchOutside(true);

			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);
			// set the selection listview
			((ListView) layout.findViewById(R.id.lv_timing))
					.setAdapter(weekAdapter);
			((ListView) layout.findViewById(R.id.lv_timing))
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							CheckBox checkBox = (CheckBox) view
									.findViewById(R.id.checkbox);
							// Row taps toggle the box themselves, so a tap anywhere on the row
							// changes the selection.
							checkBox.toggle();
							checkedDays[position] = checkBox.isChecked();
							// Rebinds all rows from checkedDays so the visible boxes match the
							// array.
							weekAdapter.notifyDataSetChanged();
						}
					});
			// set the confirm button
			if (positiveText != null) {
				((Button) layout.findViewById(R.id.positiveButton))
						.setText(positiveText);
				// With text but no listener the button is shown but does nothing, and the callback
				// is never called.
				if (positiveListener != null) {
					((Button) layout.findViewById(R.id.positiveButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// Rows are scanned in order, so labels come out in list order;
									// with nothing checked the callback gets an empty string.
									if (callback != null) {
										StringBuilder sb = new StringBuilder();
										for (int i = 0; i < checkedDays.length; i++) {
											if (checkedDays[i]) { // 如果当前item被选中
												String label = weekLabels[i];
												sb.append(label);
											}
										}
										callback.setWeek(sb.toString());
									}
									// The dialog is passed on instead of being dismissed here,
									// leaving closing to positiveListener.
									positiveListener.onClick(dialog,
											DialogInterface.BUTTON_POSITIVE);
								}
							});
				}
			} else {
				// 如果没有设置positiveButton，就不显示该按钮
				layout.findViewById(R.id.positiveButton).setVisibility(
						View.GONE);
			}
			// set the cancel button
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The negative path never reads checkedDays or calls the
									// callback.
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// 如果没有设置negativeButton，就不显示该按钮
				layout.findViewById(R.id.negativeButton)
						.setVisibility(View.GONE);
			}
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
