/*
 * Preference screen that inflates its entries from an XML resource and stores them in its own
 * named shared-preferences file rather than the default one; every edit is accepted unchanged.
 */
package cn.brilaro.app.iflytek.speech;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.Preference.OnPreferenceChangeListener;
import android.preference.PreferenceActivity;
import android.view.Window;

import cn.brilaro.app.R;

public class UnderstanderSettings extends PreferenceActivity implements OnPreferenceChangeListener {

	public static final String PREFER_NAME = "com.iflytek.setting";

	private EditTextPreference editPreference;

	private EditTextPreference secondEditPreference;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content is added to the window, so it comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		// Set before addPreferencesFromResource so the inflated preferences read and write this
		// named file.
		getPreferenceManager().setSharedPreferencesName(PREFER_NAME);
		addPreferencesFromResource(R.xml.understand_setting);
		
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object value) {
		// Returning true lets each new value be stored as entered.
		return true;
	}
	
}
