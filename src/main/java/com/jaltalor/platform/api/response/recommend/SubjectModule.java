/*
 * Describes one subject module: a titled section with an optional more link, a style sign and the
 * list of CardData cards it shows. It implements Coverable and Countable the same way as the card
 * types, returning linkOriginId and subjectType. It is Serializable, and CardData is Serializable
 * as well.
 */
package com.jaltalor.platform.api.response.recommend;

import com.jaltalor.platform.info.Coverable;
import com.jaltalor.platform.info.Countable;
import java.io.Serializable;
import java.util.List;

public class SubjectModule implements Coverable, Countable, Serializable {

    private String id;
    private String title;
    private String titleIconPath;
    private String moreTitle;
    private String moreTitleIconPath;
    /**
     * An int code paired with moreJumpValue, in the same form as the jumpType and jumpValue pair
     * in CardData.
     */
    private int moreJumpType;
    private String moreJumpValue;
    private String styleSign;
    private String linkSupplierId;
    private String linkOriginId;
    private int subjectType;
    private List<CardData> cardDatas;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleIconPath() {
        return titleIconPath;
    }

    public String getMoreTitle() {
        return moreTitle;
    }

    public String getMoreTitleIconPath() {
        return moreTitleIconPath;
    }

    public int getMoreJumpType() {
        return moreJumpType;
    }

    public String getMoreJumpValue() {
        return moreJumpValue;
    }

    public String getStyleSign() {
        return styleSign;
    }

    public List<CardData> getCardDatas() {
        return cardDatas;
    }

    public String getLinkSupplierId() {
        return linkSupplierId;
    }

    @Override
    public String getCoverUrl() {
        return linkOriginId;
    }

    @Override
    public int getCount() {
        return subjectType;
    }

}
