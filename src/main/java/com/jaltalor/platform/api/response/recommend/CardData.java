/*
 * Models one card of a subject module and exposes it through the Availability, Titled, Coverable
 * and Countable views as well as plain getters. isAvailable and getActionType both branch on
 * jumpType and on the nullable isPaid and isVip wrappers. They test different rules, so a card can
 * be available yet have action type -1.
 */
package com.jaltalor.platform.api.response.recommend;

import com.jaltalor.platform.info.Availability;
import com.jaltalor.platform.info.Coverable;
import com.jaltalor.platform.info.Countable;
import com.jaltalor.platform.info.Titled;
import java.io.Serializable;

public class CardData implements Availability, Titled, Coverable, Countable, Serializable {

    private String id;
    private String title;   //title 2
    private String description;
    private String iconPath;
    private String leftBottomTitle;
    private String rightBottomTitle;
    private int jumpType;
    private String jumpValue;
    private String linkSupplierId;
    private String linkOriginId;
    private int subjectType;
    private int isShowIcon;
    /**
     * Integer rather than int, so an absent value stays null; both branching methods test for null
     * before comparing, which avoids unboxing a null.
     */
    private Integer isPaid;
    private Integer isVip;

    public String getId() {
        return id;
    }

    public String getIconPath() {
        return iconPath;
    }

    public String getLeftBottomTitle() {
        return leftBottomTitle;
    }

    public String getRightBottomTitle() {
        return rightBottomTitle;
    }

    public String getTitle2() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The Titled view yields iconPath, while the title field is read through getTitle2.
     */
    @Override
    public String getTitle() {
        return iconPath;
    }

    @Override
    public boolean isAvailable() {
        // jump type 23 always, jump type 2 only when isPaid is set and non-zero
        return (jumpType == 23)
                || (jumpType == 2 && isPaid != null && isPaid != 0);
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getJumpValue() {
        return jumpValue;
    }

    @Override
    public String getCoverUrl() {
        return linkOriginId;
    }

    @Override
    public int getCount() {
        return subjectType;
    }

    public String getLinkSupplierId() {
        return linkSupplierId;
    }

    public boolean isShowIcon() {
        return isShowIcon == 1;
    }

    // 8961 for VIP content, 23 for the plain action, -1 when neither applies
    public int getActionType() {
        // Example: jumpType 23 with isVip null skips this block and also fails the jumpType 2
        // test, so it ends at -1, although isAvailable still returns true; isVip 0 gives 23.
        if (jumpType == 23 && isVip != null) {
            if (isVip == 1) {
                return 8961;
            }
            return 23;
        }
        if (jumpType == 2 && isPaid != null) {
            if (isPaid == 2 || isPaid == 3) {
                return 8961;
            } else if (isPaid == 1) {
                return 23;
            }
        }
        return -1;
    }

}
