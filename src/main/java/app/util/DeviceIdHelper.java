/*
 * Returns one device identifier for the app and keeps it stable across launches. It first checks a
 * static cache, then a private preferences file, and only if both are empty derives a new value. A
 * new value is a name-based UUID built from ANDROID_ID, or from the telephony device id, or a
 * random UUID as a last resort. It is then written back to preferences. Creation runs under a
 * class-wide lock, so concurrent first calls settle on one stored value.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceIdHelper {
    private static String deviceId;

    public static String getDeviceID(Context pContext) {
        // Once the static field is set, this path returns it without taking the lock or touching
        // the Context.
        if (deviceId != null) {
            Logger.d("deviceId:" + deviceId);
            return deviceId;
        }

        synchronized (DeviceIdHelper.class) {
            SharedPreferences preferences =
                pContext.getSharedPreferences("xiami_device_id.xml", Context.MODE_PRIVATE);
            // A value already stored wins over deriving a new one, so the id survives process
            // restarts; a thread that waited on the lock reads the value the first thread
            // committed.
            deviceId = preferences.getString("xiami_device_id", null);

            if (deviceId == null) {
                // Appending "" turns a null ANDROID_ID into the text "null", so a UUID is still
                // derived from those bytes instead of failing.
                String androidID =
                    Settings.Secure.getString(pContext.getContentResolver(), Settings.Secure.ANDROID_ID)
                        + "";

                try {
                    // Fall back to the telephony device id when ANDROID_ID has this fixed value.
                    if (!("9774d56d682e549c".equals(androidID))) {
                        // nameUUIDFromBytes is deterministic, so the same ANDROID_ID always maps
                        // to the same UUID string.
                        deviceId =
                            UUID.nameUUIDFromBytes(androidID.getBytes("utf8"))
                                .toString();
                    } else {
                        final String deviceID =
                            ((TelephonyManager)pContext
                                .getSystemService(Context.TELEPHONY_SERVICE))
                                .getDeviceId();

                        // When the telephony id is null, a random UUID is used; it stays stable
                        // only because it is persisted below.
                        deviceId =
                            (deviceID != null ? UUID.nameUUIDFromBytes(deviceID
                                .getBytes("utf8")) : UUID.randomUUID())
                                .toString();
                    }

                    // commit writes synchronously, so the value is on disk before the lock is
                    // released.
                    preferences.edit().putString("xiami_device_id", deviceId)
                        .commit();
                } catch (UnsupportedEncodingException e) {
                    // The checked encoding exception is rethrown unchecked, so callers never
                    // handle it.
                    throw new RuntimeException(e);
                }
            }
        }

        Logger.d("deviceId:" + deviceId);
        return deviceId;
    }
}
