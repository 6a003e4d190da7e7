/*
 * Sets a list item view's height by editing or creating AbsListView.LayoutParams and applying them
 * again.
 */
package cn.brilaro.app.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

/**
 * 设置控件高度<br>
 * 通过代码修改控件高度时，需要使用setLayoutParams方法
 */
public class ItemHeightUtil {

	/**
	 * 重新设置Item高度<br>
	 * @param itemView 传入的ItemView。
	 * @param itemHeight 要设置的新的Item高度。若要求将Item的高度设置为30dp，则需要将传入值typedValue转换为30dp的像素值即可。
	 */
	public static void setItemHeight(View itemView, int itemHeight) {
		if (itemView==null) {
			return;
		}

		AbsListView.LayoutParams param = null;
		try {
			param = (AbsListView.LayoutParams) itemView.getLayoutParams();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// If the view had no params, or params of another type, the cast fails into the catch. New
		// params with width MATCH_PARENT then replace them.
		if (param==null) {
			param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight);
		}
		else {
			param.height = itemHeight;
		}

		itemView.setLayoutParams(param);
	}

}
