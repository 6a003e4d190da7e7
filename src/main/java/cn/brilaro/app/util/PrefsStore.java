/*
 * Wraps one named private SharedPreferences file with typed getters and setters. Each write is
 * committed at once through a single editor made in the constructor.
 */
package cn.brilaro.app.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * @Description: SharedPreferences 默认写数据 commit
 */
public class PrefsStore {
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	@SuppressLint("CommitPrefEdits")
	public PrefsStore(Context context, String SPAddress) {
		// With a null context both fields stay null, so every setter does nothing and every getter
		// returns its fixed fallback.
		if (context != null) {
			preferences = context.getSharedPreferences(SPAddress,
					Context.MODE_PRIVATE);
			editor = preferences.edit();
		}

	}

	public void clearValue() {
		if (editor != null) {
			// Removes every key in this file, not only the ones set through this object.
			editor.clear().commit();
		}

	}

	public boolean getSharedPreferencesBoolean(String attrName,
			boolean defaultValue) {
		if (preferences != null) {
			return preferences.getBoolean(attrName, defaultValue);
		} else {
			// This fallback ignores defaultValue; the int and long getters likewise return -1, and
			// the string getter returns a tab character.
			return false;

		}
	}

	public int getSharedPreferencesInt(String attrName, int defaultValue) {
		if (preferences != null) {
			return preferences.getInt(attrName, defaultValue);
		} else {
			return -1;
		}

	}

	public long getSharedPreferencesLong(String attrName, long defaultValue) {
		if (preferences != null) {
			return preferences.getLong(attrName, defaultValue);
		} else {
			return -1;
		}
	}

	public String getSharedPreferencesString(String attrName,
			String defaultValue) {
		if (preferences != null) {
			return preferences.getString(attrName, defaultValue);
		} else {
			return "\t";
		}

	}

	public void setSharedPreferencesBoolean(String attrName, boolean value) {
		if (editor != null) {
			editor.putBoolean(attrName, value);
			// commit() writes synchronously and returns only after the write finishes, unlike
			// apply().
			editor.commit();
		}

	}

	public void setSharedPreferencesInt(String attrName, int value) {
		if (editor != null) {
			editor.putInt(attrName, value);
			editor.commit();
		}

	}

	public void setSharedPreferencesLong(String attrName, long value) {
		if (editor != null) {
			editor.putLong(attrName, value);
			editor.commit();
		}
	}

	public void setSharedPreferencesString(String attrName, String value) {
		if (editor != null) {
			editor.putString(attrName, value);
			editor.commit();
		}
	}

}
