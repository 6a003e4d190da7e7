/*
 * Shows a titled list of strings in a dialog built by the nested builder. Each builder constructor
 * copies its strings into a new list and hands that same list to a RelationshipAdapter. create()
 * inflates the layout, sets the title, attaches the adapter, scrolls to selectedIndex, and shows
 * or hides the negative button. Tapping a row passes its text to the RelationshipCallback, if one
 * is set; the row handler does nothing else.
 */
package cn.brilaro.app.beeba;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 关系选择Dialog
 */
public class RelationshipDialog extends Dialog {

	/**
	 * Named minute counts from 2 to 120, held as plain ints.
	 */
	public static final int SECOND_MINUTE = 2;
	public static final int TEN_MINUTE = 10;
	public static final int TWENTY_MINUTES = 20;
	public static final int THIRTY_MINUTE = 30;
	public static final int SIXTY_MINUTE = 60;
	public static final int NINETY_MINUTE = 90;
	public static final int ONE_HUNDRED_AND_TWENTY = 120;
	
	public RelationshipDialog(Context context) {
		super(context);
	}

	public RelationshipDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Collects the title, list contents, default position, callback and negative button, then
	 * builds the dialog in create().
	 */
	public static class RelationshipDialogBuilder {

		private Context context;
		private String title;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;
		private View contentView;
		private RelationshipCallback relationshipCallback;
		private List<String> items;
		private RelationshipAdapter adapter;
		/**
		 * Zero leaves the list scrolled to the top unless setDefaultValue finds a match.
		 */
		private int selectedIndex = 0;

		/**
		 * Uses the string_array_relationship resource; items and the adapter share one list, so
		 * later changes to items show in the list.
		 */
		public RelationshipDialogBuilder(Context context) {
			this.context = context;
			adapter = new RelationshipAdapter(context);
			String[] array = context.getResources().getStringArray(R.array.string_array_relationship);
			items = new ArrayList<String>();
			items.addAll(Arrays.asList(array));
			adapter.setItems(items);
		}

		/**
		 * Same as the default constructor, but reads the string array resource given by arrayId.
		 */
		public RelationshipDialogBuilder(Context context, int arrayId) {
			this.context = context;
			adapter = new RelationshipAdapter(context);
			String[] array = context.getResources().getStringArray(arrayId);
			items = new ArrayList<String>();
			items.addAll(Arrays.asList(array));
			adapter.setItems(items);
		}

		/**
		 * Takes the strings directly; they are copied into a new list, not kept as the given
		 * array.
		 */
		public RelationshipDialogBuilder(Context context, String[] array) {
			this.context = context;
			adapter = new RelationshipAdapter(context);
			items = new ArrayList<String>();
			items.addAll(Arrays.asList(array));
			adapter.setItems(items);
		}

		/**
		 * Selects a row two places above the match, floored at 0, so that the match sits nearer
		 * the middle; e.g. a match at index 5 selects 3. If several entries match, the last one
		 * wins. With no match, the previous index stays.
		 */
		public RelationshipDialogBuilder setDefaultValue(String value) {
			if (items != null) {
				for (int i = 0; i < items.size(); i++) {
					// TextUtils.equals also treats two nulls as equal, so a null value matches a
					// null entry.
					if (TextUtils.equals(items.get(i), value)) {
						int position = i;
						position -= 2;
						if (position < 0) {
							position = 0;
						}
						selectedIndex = position;
					}
				}
			}
			return this;
		}

		public RelationshipDialogBuilder setTitle(int title) {
			// The cast needs the resource to be plain text, since getText returns a CharSequence
			// that is not a String for styled text.
			this.title = (String) context.getText(title);
			return this;
		}

		public RelationshipDialogBuilder setTitle(String title) {
			this.title = title;
			return this;
		}

		public RelationshipDialogBuilder setContentView(View v) {
			this.contentView = v;
			return this;
		}

		public RelationshipDialogBuilder setPositiveButton(int positiveText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = (String) context.getText(positiveText);
			this.positiveListener = listener;
			return this;
		}

		public RelationshipDialogBuilder setPositiveButton(String positiveText,
				DialogInterface.OnClickListener listener) {
			this.positiveText = positiveText;
			this.positiveListener = listener;
			return this;
		}

		public RelationshipDialogBuilder setNegativeButton(int negativeText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = (String) context.getText(negativeText);
			this.negativeListener = listener;
			return this;
		}

		public RelationshipDialogBuilder setNegativeButton(String negativeText,
				DialogInterface.OnClickListener listener) {
			this.negativeText = negativeText;
			this.negativeListener = listener;
			return this;
		}
		
		/**
		 * After this, row taps are ignored, because the click handler checks for a null callback.
		 */
		public void cancelIcallBackBackRelationship() {
			if (relationshipCallback != null) {
				relationshipCallback = null;
			}
		}
		
		/**
		 * Receives the text of the tapped row.
		 */
		public interface RelationshipCallback {
			 void relationship(String relationship);
		}
		
		public void setIcallBackBackRelationship(RelationshipCallback home) {
			this.relationshipCallback = home;
		}

		/**
		 * Requires a constructor call first to fill the builder's adapter and items; the dialog's
		 * theme is fixed to CustomDialog.
		 */
		public RelationshipDialog create() {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// instantiate the dialog with the custom Theme
			final RelationshipDialog dialog = new RelationshipDialog(context,
					R.style.CustomDialog);
			// The layout is inflated with no parent, so its root layout parameters are supplied
			// when it is added to the dialog.
			View layout = inflater.inflate(R.layout.dialog_select_relationship, null);
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			
			// A touch outside the dialog dismisses it.
			dialog.setCanceledOnTouchOutside(true);//点击外部消失
			
			// set the dialog title
			((TextView) layout.findViewById(R.id.title)).setText(title);

			ListView listView = (ListView)layout.findViewById(R.id.lv_timing);
			// 使选中的项置中
			listView.setAdapter(adapter);
			// Called after setAdapter, so the index refers to the adapter's rows; this is the
			// position chosen by setDefaultValue.
			listView.setSelection(selectedIndex);
			// 监听此ListView
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Positions outside items are ignored, so a stale position never reaches
					// items.get.
					if (items != null && items.size() > position) {
						String relationship = items.get(position);
						if (relationshipCallback != null) {
							relationshipCallback.relationship(relationship);
						}
					}
				}
			});
			
			// set the cancel button
			if (negativeText != null) {
				((Button) layout.findViewById(R.id.negativeButton))
						.setText(negativeText);
				// With text but no listener, the button is shown and does nothing when tapped.
				if (negativeListener != null) {
					((Button) layout.findViewById(R.id.negativeButton))
							.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									// The handler does not dismiss the dialog itself; the listener
									// gets the dialog and BUTTON_NEGATIVE.
									negativeListener.onClick(dialog,
											DialogInterface.BUTTON_NEGATIVE);
								}
							});
				}
			} else {
				// if no negative button text provided,hide the negative button
				layout.findViewById(R.id.negativeButton).setVisibility(
						View.GONE);
			}

			dialog.setContentView(layout);

			return dialog;
		}
	}

}
