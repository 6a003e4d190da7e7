/*
 * Models a membership offer response: a message, a result code ret, and an info object holding a
 * list of membership products. Each product has a price, original price, name, id, corner mark
 * label and prompt text. isSuccess reads success from ret, since this class has no code field.
 */
package com.jaltalor.platform.api.purchase;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MembershipResponse {

    private String msg;
    private int ret;
    private MembershipInfo info;

    public String getMsg() {
        return msg;
    }

    public MembershipInfo getInfo() {
        return info;
    }

    /**
     * Success means ret equals exactly 1. Any other value, including the default 0 when ret is
     * missing, counts as failure.
     */
    public boolean isSuccess() {
        return ret == 1;
    }

    public class MembershipInfo {

        private List<MembershipProduct> membership_infos;

        public List<MembershipProduct> getMembershipInfos() {
            return membership_infos;
        }

    }

    public class MembershipProduct {

        private float price;
        private String name;
        private String id;
        @SerializedName("origin_price")
        private float originPrice;
        @SerializedName("corner_mark")
        private String cornerMark;
        private String prompt;

        public float getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public float getOriginPrice() {
            return originPrice;
        }

        public String getCornerMark() {
            return cornerMark;
        }

        public String getPrompt() {
            return prompt;
        }

    }

}
