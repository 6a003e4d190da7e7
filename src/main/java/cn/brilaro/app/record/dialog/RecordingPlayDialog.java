/*
 * Adds no behaviour of its own: the constructor passes context, theme and url unchanged to
 * PlayMusicDialog.
 */
package cn.brilaro.app.record.dialog;

import android.content.Context;

import cn.brilaro.app.dialog2.PlayMusicDialog;

/**
 * Plays a recording from its url on the phone, as {@link PlayMusicDialog} does.
 */
public class RecordingPlayDialog extends PlayMusicDialog {

	public RecordingPlayDialog(Context context, int theme, String url) {
		super(context, theme, url);
	}
}
