/*
 * Holds the custom permission string used for DLNA device search.
 */
package cn.brilaro.app;

public final class Permissions {

    /**
     * DLNA搜索设备权限
     */
    public static final class DlnaSearch {

        public static final String service = "android.beeba.permission.dlna.search.service";
    }

}
