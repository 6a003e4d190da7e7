/*
 * Creates and caches two per-installation identifiers stored as text files in the app's files
 * directory. When the id file is missing, the first getter call writes both files from one UUID
 * built from telephony values and ANDROID_ID. The id file holds ANDROID_ID, an underscore and that
 * UUID; the UUID file holds the UUID alone. Both getters are synchronized on the class and cache
 * in static fields, so each file is read at most once per process, and any IO failure is rethrown
 * as a RuntimeException.
 */
package com.jaltalor.platform.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class DeviceIdentity {

    /**
     * Cached id file text, null until first read; getInstallationUuid also sets it when it reads
     * the id file.
     */
    private static String installationId;
    private static String installationUuid;

    /**
     * 安装标识 -> 唯一设备标识
     */
    public synchronized static String getInstallationId(Context context) {
        // Only the id file is checked, so if it exists and the UUID file does not, the UUID file
        // stays absent until getInstallationUuid runs.
        if (installationId == null) {
            File installation = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_ID");
            try {
                if (! installation.exists()) {
                    File installationUuids = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_UUID");
                    writeIdFiles(context, installation, installationUuids);
                }
                installationId = readFileText(installation);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return installationId;
    }

    /**
     * 安装标识 -> UUID
     */
    public synchronized static String getInstallationUuid(Context context) {
        if (installationUuid != null) {
            return installationUuid;
        }
        File uuid = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_UUID");
        try {
            if (! uuid.exists()) {
                File installation = new File(context.getFilesDir(), "JALTALOR_INSTALLATION_ID");
                // The id file exists without a UUID file, so the UUID is derived from the id text.
                // Text in the form writeIdFiles writes is not itself a UUID string, so parseUuid
                // falls back to a UUID derived from the whole text, which need not equal the UUID
                // embedded in the id.
                if (installation.exists()) {
                    installationId = readFileText(installation);
                    writeFileText(context, uuid, parseUuid(installationId));
                } else {
                    // Neither file exists: both are written from one newly built UUID.
                    writeIdFiles(context, installation, uuid);
                }
            }
            installationUuid = readFileText(uuid);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return installationUuid;
    }

    /**
     * 生成唯一标识
     */
    @SuppressLint("MissingPermission")
    private static String buildDeviceUuid(Context context) {
        // Each part stays empty if its lookup throws; a null result becomes the text "null"
        // through the "" + concatenation.
        String tmDevice = "", tmSerial = "", androidId = "";
        try {
            final TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                tmDevice = "" + tm.getDeviceId();
                tmSerial = "" + tm.getSimSerialNumber();
            }
        } catch (Exception e) {
            Logger.logWarnAll("geneUUID: ", e.getMessage());
        }

        try {
            androidId = "" + android.provider.Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            Logger.logWarnAll("geneUUID: ", e.getMessage());
        }

        Logger.logHook("geneUUID: ", tmDevice, tmSerial, androidId);
        Logger.logVerbose("geneUUID: ", "logstack", new IOException("logstack"));

        // Built only from hash codes of its inputs, so the same device values always give the same
        // UUID rather than a random one.
        UUID deviceUuid = new UUID(androidId.hashCode(),
                ((long) tmDevice.hashCode() << 32) | ("ting".hashCode() | tmSerial.hashCode()));
        return deviceUuid.toString();
    }

    private static String getAndroidId(Context context) {
        return android.provider.Settings.Secure.getString(
                context.getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID);
    }

    // write device uuid
    private static void writeIdFiles(Context context, File installationId, File installationUuids) throws IOException {
        // One UUID goes into both files, so on this path the UUID file matches the suffix of the
        // id.
        final String deviceUuid = buildDeviceUuid(context);
        writeFileText(context, installationId, getAndroidId(context) + "_" + deviceUuid);
        writeFileText(context, installationUuids, deviceUuid);
    }

    // Falls back to a name-based UUID when the value is not a UUID
    private static String parseUuid(String installationId){
        String uuid;
        // If the text is also not valid for nameUUIDFromBytes, the text itself is returned
        // unchanged as the third fallback.
        try {
            uuid = UUID.fromString(installationId).toString();
        } catch (Exception e){
            Logger.logInfoAll("parseUUID: ", e.getMessage());
            try {
                uuid = UUID.nameUUIDFromBytes(installationId.getBytes(StandardCharsets.UTF_8)).toString();
            } catch (Exception e2) {
                Logger.logWarnAll("parseUUID2: ", e.getMessage());
                uuid = installationId;
            }
        }
        return uuid;
    }

    // io
    private static String readFileText(File file) throws IOException {
        // Reads the whole file into one buffer sized by its length and decodes it with the
        // platform default charset, the same charset writeFileText encodes with.
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    // io
    private static void writeFileText(Context context, File installation, String uuid) throws IOException {
        // Replaces any existing content with the string's bytes.
        FileOutputStream out = new FileOutputStream(installation);
        byte[] data = uuid.getBytes();
        out.write(data);
        out.close();
    }

}
