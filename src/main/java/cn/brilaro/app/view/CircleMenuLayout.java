/*
 * A square ViewGroup that puts an optional centre child in the middle and spreads inflated menu
 * items evenly on a ring around it. onFinishInflate takes the first XML child as the centre view.
 * setMenuItemIconsAndTexts rebuilds the children around it, onMeasure sizes everything, and
 * onLayout places the items on the circle.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brilaro.app.R;

/**
 * Lays menu items out evenly on a circle. A child declared in the layout XML sits in the centre.
 * The items are inflated from the item layout, showing an icon and a text each.
 */
public class CircleMenuLayout extends ViewGroup {

	public interface OnMenuItemClickListener {
		void itemClick(View view, int pos);

		void itemCenterClick(View view);
	}

	private int menuItemLayoutId = R.layout.circle_menu_item;
	private int[] itemImgs;
	private String[] itemTexts;
	private View centerView;
	private OnMenuItemClickListener listener;

	public CircleMenuLayout(Context context) {
		this(context, null);
	}

	public CircleMenuLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Only child 0 becomes the centre. Any further XML children are laid out as ring items
		// until setMenuItemIconsAndTexts removes them.
		if (getChildCount() > 0) {
			centerView = getChildAt(0);
			centerView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.itemCenterClick(v);
					}
				}
			});
		}
	}

	public void setMenuItemLayoutId(int menuItemLayoutId) {
		this.menuItemLayoutId = menuItemLayoutId;
	}

	public void setMenuItemIconsAndTexts(int[] resIds, String[] texts) {
		itemImgs = resIds;
		itemTexts = texts;
		// The longer array sets the item count, so 4 icons and 3 texts give 4 items, the last one
		// keeping its layout's default text.
		int count = Math.max(resIds == null ? 0 : resIds.length, texts == null ? 0 : texts.length);
		// The centre view is detached here and added back first, so it stays at index 0 and draws
		// beneath the items.
		removeAllViews();
		if (centerView != null) {
			addView(centerView);
		}
		LayoutInflater inflater = LayoutInflater.from(getContext());
		for (int i = 0; i < count; i++) {
			final int position = i;
			View item = inflater.inflate(menuItemLayoutId, this, false);
			ImageView iv = (ImageView) item.findViewById(R.id.id_circle_menu_item_image);
			TextView tv = (TextView) item.findViewById(R.id.id_circle_menu_item_text);
			if (iv != null && itemImgs != null && i < itemImgs.length) {
				iv.setImageResource(itemImgs[i]);
			}
			if (tv != null && itemTexts != null && i < itemTexts.length) {
				tv.setText(itemTexts[i]);
			}
			item.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.itemClick(v, position);
					}
				}
			});
			addView(item);
		}
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the smaller side so the circle fits. When the height is unspecified its size means
		// nothing, so the width alone is used.
		int size = Math.min(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
			size = MeasureSpec.getSize(widthMeasureSpec);
		}
		// Each child may take at most a quarter of the side: a 400px side allows children up to
		// 100px.
		int childSpec = MeasureSpec.makeMeasureSpec(size / 4, MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childSpec, childSpec);
		}
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int size = getMeasuredWidth();
		float center = size / 2f;
		// The radius sits an eighth in from the edge. With a 400px side the radius is 150, so a
		// 100px item at the top spans y 0 to 100 and just touches the edge.
		float radius = size / 2f - size / 8f;
		int items = getChildCount() - (centerView != null ? 1 : 0);
		int index = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (child == centerView) {
				child.layout((int) (center - w / 2f), (int) (center - h / 2f), (int) (center + w / 2f), (int) (center + h / 2f));
				continue;
			}
			// Starts at -90 degrees so the first item is at the top, then steps clockwise by
			// 360/items; with 4 items they land top, right, bottom, left.
			double angle = Math.toRadians(-90 + 360.0 * index / Math.max(1, items));
			float cx = center + (float) (radius * Math.cos(angle));
			float cy = center + (float) (radius * Math.sin(angle));
			child.layout((int) (cx - w / 2f), (int) (cy - h / 2f), (int) (cx + w / 2f), (int) (cy + h / 2f));
			index++;
		}
	}
}
