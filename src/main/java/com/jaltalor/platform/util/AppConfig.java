/*
 * Supplies the app key, secret, SN and package name to the rest of the platform from one
 * process-wide instance. Credentials are read lazily from meta-data entries through
 * DensityUtils.getMetaData and then kept in fields, so a value given earlier through
 * setCredentials or setSn wins over meta-data. Each credential getter throws PlatformException
 * while both sources are empty, and the package name is worked out again on every call.
 */
package com.jaltalor.platform.util;

import android.content.Context;
import android.text.TextUtils;

import com.jaltalor.platform.exception.PlatformException;

public class AppConfig {
    private static AppConfig instance;
    private final Context context;

    // Package names matching these values may take their package name from meta-data instead
    private final String overridePackagePrefix = ByteArrayCodec.intsToString(46, 115, 100, 107, 46, 116, 101, 115, 116, 99, 111, 109, 46, 102, 109, 120, 111, 115);
    /**
     * Compared with equals, while overridePackagePrefix is matched with startsWith, so any package
     * name beginning with that prefix qualifies.
     */
    private final String overridePackageName = ByteArrayCodec.intsToString(100, 109, 65, 73, 68, 101, 98, 117, 103, 80, 114, 111, 106, 101, 99, 116, 99, 111,
            109, 46, 102, 109, 120, 111, 115, 46, 97, 112, 112, 46, 120, 121);

    private AppConfig(Context context) {
        // Keeping the application context lets the singleton outlive any Activity passed in.
        this.context = context.getApplicationContext();
    }

    public static AppConfig getInstance(Context context) {
        // Only the first caller's context is used; later arguments are ignored.
        if (instance == null) {
            instance = new AppConfig(context);
        }
        return instance;
    }

    /**
     * 加载app包名
     */
    private final String loadPackageName() {
        String realName = context.getPackageName();

        // Only these two package names may be overridden by JALTALOR_PACKAGE_NAME meta-data. Without
        // that entry the real name is returned.
        if(realName.startsWith(overridePackagePrefix)
                || realName.equals(overridePackageName)) {
            String fakePackageName = DensityUtils.getMetaData(context, "JALTALOR_PACKAGE_NAME");
            if(fakePackageName != null) {
                return fakePackageName;
            }
        }
        return realName;
    }

    /**
     * 加载AppKey
     */
    private final String loadAppKey() {
        // An empty string counts as unset, so setCredentials with null or "" makes the next call
        // read meta-data again.
        if (TextUtils.isEmpty(appKey)) {
            appKey = DensityUtils.getMetaData(context, "JALTALOR_APP_KEY");
        }
        // A failed lookup is not cached: each call reads meta-data again and throws again.
        if (TextUtils.isEmpty(appKey)) {
            throw new PlatformException("AppKey is Empty!!!");
        }
        return appKey;
    }

    private String appKey;

    /**
     * 加载sn
     */
    private final String loadSn() {
        if (TextUtils.isEmpty(sn)) {
            sn = DensityUtils.getMetaData(context, "JALTALOR_SN");
        }
        if (TextUtils.isEmpty(sn)) {
            throw new PlatformException("SN is Empty!!!");
        }
        return sn;
    }

    private String sn;

    /**
     * 加载AppKey的密钥
     */
    private String loadSecret() {
        if (TextUtils.isEmpty(secret)) {
            secret = DensityUtils.getMetaData(context, "JALTALOR_APP_SECRET");
        }
        if (TextUtils.isEmpty(secret)) {
            throw new PlatformException("Secret is Empty!!!");
        }
        return secret;
    }

    private String secret;

    public String getAppKey() {
        return loadAppKey();
    }

    public String getSn() {
        return loadSn();
    }

    public String getSecret() {
        return loadSecret();
    }

    public String getPackageName() {
        return loadPackageName();
    }

    /**
     * Null or empty values are not rejected here; they only make the matching getter fall back to
     * meta-data.
     */
    public void setCredentials(String appKey, String secret, String sn) {
        this.appKey = appKey;
        this.secret = secret;
        this.sn = sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }
}
