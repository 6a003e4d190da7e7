/*
 * Holds a React Native bundle name and version together with a VersionInfo built from them when
 * constructed.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.ximalaya.ting.android.xmtrace.model.ConfigInfo.VersionInfo;

public class RNInfo extends BaseModel {

    private String rnVersion;
    private String rnBundleName;

    private VersionInfo configVersion;

    /**
     * configVersion takes bundle and bundleVersion from these arguments and leaves versionValue
     * null; setRnVersion later does not update it.
     */
    public RNInfo(String rnVersion,String rnBundleName) {
        this.rnVersion = rnVersion;
        this.rnBundleName = rnBundleName;
        configVersion = new VersionInfo(this.rnBundleName,this.rnVersion);
    }

    public VersionInfo getConfigVersion() {
        return configVersion;
    }

    public String getRnBundleName() {
        return rnBundleName;
    }

    public String getRnVersion() {
        return rnVersion;
    }

    public void setConfigVersion(VersionInfo configVersion) {
        this.configVersion = configVersion;
    }

    public void setRnVersion(String rnVersion) {
        this.rnVersion = rnVersion;
    }

    @Override
    public String toString() {
        return "rnVersion="+rnBundleName+" rnVersion="+rnBundleName;
    }
}
