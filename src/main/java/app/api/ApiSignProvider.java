/*
 * Signs request data for the core client by appending APP_SECRET and returning the MD5 hex of the
 * result; the key-value storage methods store nothing.
 */
package app.api;

import android.content.Context;
import android.content.ContextWrapper;

import com.selvanix.core.api.AuthProvider;

import app.util.Md5Utils;

import java.security.NoSuchAlgorithmException;

final class ApiSignProvider implements AuthProvider {

	@Override
	public String getSignedData(Context ctx, String data) {
		data += ApiConfig.APP_SECRET;
		String signature = null;
		try {
			// The signature stays null when MD5 is unavailable, since the exception is only
			// printed.
			signature = Md5Utils.md5(data);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return signature;
	}

	@Override
	public int putString(ContextWrapper contextWrapper, String key, String value) {
		// Storage calls are no-ops: puts return 0, and gets return null or 0.
		return 0;
	}

	@Override
	public String getString(ContextWrapper contextWrapper, String key) {
		return null;
	}

	@Override
	public int putLong(ContextWrapper contextWrapper, String key, long value) {
		return 0;
	}

	@Override
	public long getLong(ContextWrapper contextWrapper, String key) {
		return 0;
	}

}
