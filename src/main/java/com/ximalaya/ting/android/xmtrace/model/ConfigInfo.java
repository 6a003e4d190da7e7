/*
 * Gson-mapped records for configuration versions and the platform they belong to: VersionInfos
 * wraps a ret code, a message and a list of VersionInfo, and OsInfo records a type (TYPE_NATIVE or
 * TYPE_RN), a version and a bundle.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigInfo {

    public static int TYPE_NATIVE = 1;
    public static int TYPE_RN = 2;

    public static class VersionInfos {
        public int ret;
        public String msg;
        public List<VersionInfo> data;
    }

    public static class VersionInfo {
        public int cid;
        /**
         * Read from and written to the JSON key "value".
         */
        @SerializedName("value")
        public String versionValue;
        public int type;
        public String bundleVersion;

        /**
         * Equality depends only on versionValue, with two nulls counting as equal; cid, type,
         * bundle and bundleVersion are ignored.
         */
        @Override
        public boolean equals(Object obj) {
            if(!(obj instanceof VersionInfo)){
                return false;
            }
            VersionInfo compareInfo = (VersionInfo) obj;
            if(this.versionValue == null){
                if(compareInfo.versionValue == null){
                    return true;
                }else{
                    return false;
                }
            }
            return this.versionValue.equals(compareInfo.versionValue);
        }

        private String bundle;

        public String getBundle() {
            return bundle;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        public VersionInfo(){}

        /**
         * Keeps value as versionValue and bundleVersion as bundleVersion.
         */
        public VersionInfo(String value, String bundle, String bundleVersion, int cid) {
            this.versionValue = value;
            this.bundle = bundle;
            this.bundleVersion = bundleVersion;
            this.cid = cid;
        }

        /**
         * Here the second argument becomes versionValue, while bundleVersion and type keep their
         * defaults.
         */
        public VersionInfo(String bundle, String version, int cid) {
            this.bundle = bundle;
            this.versionValue = version;
            this.cid = cid;
        }

        /**
         * Leaves versionValue null and cid 0; RNInfo builds its configVersion this way.
         */
        public VersionInfo(String bundle, String bundleVersion) {
            this.bundle = bundle;
            this.bundleVersion = bundleVersion;
        }
    }

    public static class OsInfo {
        public int type;
        public String version;
        public String bundle;
        public OsInfo(int type,String version,String bundle) {
            this.type = type;
            this.version = version;
            this.bundle = bundle;
        }

        /**
         * Sets the type to TYPE_RN and takes version and bundle from the RN version and bundle
         * name of rnInfo.
         */
        public OsInfo(RNInfo rnInfo) {
            this.type = TYPE_RN;
            this.version = rnInfo.getRnVersion();
            this.bundle = rnInfo.getRnBundleName();
        }
    }
}
