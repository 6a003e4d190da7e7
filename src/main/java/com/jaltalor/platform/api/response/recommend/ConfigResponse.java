/*
 * Holds a config reply: a code, a message and a ConfigResult carrying a list of AlbumCategory
 * entries, several flags, a pay type and OsParams with a welcome word. It repeats the code and
 * message fields of BaseResponse instead of extending it, and keeps the same rule that only code
 * 10000 is success.
 */
package com.jaltalor.platform.api.response.recommend;

import java.io.Serializable;
import java.util.List;

public class ConfigResponse implements Serializable {

    private int code;
    private String msg;
    private ConfigResult result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ConfigResult getResult() {
        return result;
    }

    public boolean isSuccess() {
        return code == 10000;
    }

    /**
     * A non-static inner class, so each instance keeps a hidden reference to its ConfigResponse.
     * Serializing a ConfigResult therefore also serializes that outer object, which is possible
     * because ConfigResponse is Serializable too.
     */
    public class ConfigResult implements Serializable {

        private List<AlbumCategory> list;
        private int industryId;
        private int showXmlyCategory;
        private String linkHotWordsCategoryId;
        private String showModelList;
        private int isGeneralizeApp;
        private String payType;
        private int authPaid;
        private int authVipFree;
        private OsParams osParams;

        public List<AlbumCategory> getList() {
            return list;
        }

        public int getIndustryId() {
            return industryId;
        }

        public int getShowXmlyCategory() {
            return showXmlyCategory;
        }

        public String getLinkHotWordsCategoryId() {
            return linkHotWordsCategoryId;
        }

        public String getShowModelList() {
            return showModelList;
        }

        public int getIsGeneralizeApp() {
            return isGeneralizeApp;
        }

        public String getPayType() {
            return payType;
        }

        public int getAuthPaid() {
            return authPaid;
        }

        public int getAuthVipFree() {
            return authVipFree;
        }

        public OsParams getOsParams() {
            return osParams;
        }

    }

    /**
     * Static, so it needs no enclosing instance.
     */
    public static class OsParams implements Serializable {

        private String welcomeWord;

        public String getWelcomeWord() {
            return welcomeWord;
        }

    }

}
