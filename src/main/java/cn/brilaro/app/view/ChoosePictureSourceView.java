/*
 * Adds no behaviour to PhotoSourceChooser; IChoosePictureSource is PhotoSourceListener under
 * another name.
 */
package cn.brilaro.app.view;

import android.app.Activity;

/**
 * The camera/gallery chooser under the name the album screens use; the sheet itself is
 * {@link PhotoSourceChooser}.
 */
public class ChoosePictureSourceView extends PhotoSourceChooser {

	public interface IChoosePictureSource extends PhotoSourceListener {
	}

	public ChoosePictureSourceView(Activity activity) {
		super(activity);
	}
}
