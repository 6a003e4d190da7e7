/*
 * Keeps one OAuth access token, refresh token and expiry time in a ClientConfig, reached through
 * the Android context, behind the Google credential-store interface. load first moves any of these
 * values still held in a per-user preferences file named from the user id into the config and
 * clears them there, then fills the Credential from the config. store and delete write or clear
 * the same three config entries whatever user id they receive.
 */
package api.client;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.auth.oauth2.CredentialStore;
import com.selvanix.core.api.ClientConfig;

public class SharedPrefsCredentialStore implements CredentialStore {
    public static final String USER_THIRD_PARTY = "USER_THIRD_PARTY";
    public static final String USER_ID_NONE = "NONE";
    public static final String KEY_ACCESS_TOKEN = "access_token";
    private Context context;
    private ClientConfig prefs;

    public SharedPrefsCredentialStore(Context context, ClientConfig prefs) {
        this.context = context;
        this.prefs = prefs;
    }

    /**
     * Builds the name of the per-user preferences file that load migrates from; no other method
     * reads it.
     */
    private static String userPrefsName(String userId) {
        return "boas:user_auth:" + userId;
    }

    @Override
    public void delete(String userId, Credential credential) {
        prefs.putString((ContextWrapper) context, KEY_ACCESS_TOKEN, null);
        prefs.putString((ContextWrapper) context, "refresh_token", null);
        // An expiry of zero counts as missing, so after delete, load reports no usable credential.
        prefs.putLong((ContextWrapper) context, "expiration_mill", 0L);
    }

    @Override
    public boolean load(String userId, Credential credential) {
        String prefsName = userPrefsName(userId);
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // move values from the per-user preferences file into the shared config
        String value = sharedPreferences.getString("access_token", null);
        // Only values actually present are copied, so an empty per-user file leaves the config
        // entries as they were.
        if (value != null) {
            prefs.putString((ContextWrapper) context, KEY_ACCESS_TOKEN, value);
            editor.putString("access_token", null);
        }
        value = sharedPreferences.getString("refresh_token", null);
        if (value != null) {
            prefs.putString((ContextWrapper) context, "refresh_token", value);
            editor.putString("refresh_token", null);
        }
        // Zero is the absent marker for the expiry, the same value delete writes.
        long lvalue = sharedPreferences.getLong("expiration_mill", 0L);
        if (lvalue != 0L) {
            prefs.putLong((ContextWrapper) context, "expiration_mill", lvalue);
            editor.putLong("expiration_mill", 0L);
        }
        // commit writes the cleared per-user values synchronously before the config is read below.
        editor.commit();

        // For the NONE user id the config is wiped after the migration, so load never yields a
        // credential for that id.
        if (USER_ID_NONE.equals(userId)) {
            prefs.putString((ContextWrapper) context, KEY_ACCESS_TOKEN, null);
            prefs.putString((ContextWrapper) context, "refresh_token", null);
            prefs.putLong((ContextWrapper) context, "expiration_mill", 0L);
            return false;
        }

        credential.setAccessToken(prefs.getString((ContextWrapper) context, KEY_ACCESS_TOKEN));
        credential.setExpirationTimeMilliseconds(prefs.getLong((ContextWrapper) context, "expiration_mill"));
        credential.setRefreshToken(prefs.getString((ContextWrapper) context, "refresh_token"));

        // Usable only when both tokens are non-empty and an expiry is set; for example a stored
        // access token with a null refresh token returns false.
        return !TextUtils.isEmpty(credential.getAccessToken()) &&
                !TextUtils.isEmpty(credential.getRefreshToken()) &&
                credential.getExpirationTimeMilliseconds() > 0L;
    }

    @Override
    public void store(String userId, Credential credential) {
        prefs.putString((ContextWrapper) context, KEY_ACCESS_TOKEN, credential.getAccessToken());
        prefs.putString((ContextWrapper) context, "refresh_token", credential.getRefreshToken());
        prefs.putLong((ContextWrapper) context, "expiration_mill", credential.getExpirationTimeMilliseconds());
    }

    public void store(String userId, String accessToken, String refreshToken, long expiresInSeconds) {
        prefs.putString((ContextWrapper) context, KEY_ACCESS_TOKEN, accessToken);
        prefs.putString((ContextWrapper) context, "refresh_token", refreshToken);
        // Converts a lifetime to an absolute time: expiresInSeconds of 3600 stores the current
        // milliseconds plus 3,600,000.
        prefs.putLong((ContextWrapper) context, "expiration_mill", System.currentTimeMillis() + 1000L * expiresInSeconds);
    }
}
