/*
 * Holds the home page reply: a status code and message plus HomeData with banners, a knowledge
 * card, a channel category and navigation cards. HomeCard and HomeBanner share the same fields and
 * the same availability rule, and only HomeBanner also offers the Titled view. Unlike CardData,
 * both keep isPaid as an int, so a missing value reads as 0 and never needs a null check.
 */
package com.jaltalor.platform.api.response.recommend;

import com.jaltalor.platform.info.Availability;
import com.jaltalor.platform.info.Coverable;
import com.jaltalor.platform.info.Countable;
import com.jaltalor.platform.info.Titled;
import java.io.Serializable;
import java.util.List;

public class HomeResponse {

    /**
     * No getter exposes code; callers learn the outcome only from isSuccess, which accepts 10000.
     */
    private int code;
    private String msg;
    private HomeData result;

    public String getMsg() {
        return msg;
    }

    public HomeData getResult() {
        return result;
    }

    public boolean isSuccess() {
        return code == 10000;
    }

    /**
     * Non-static and not Serializable, unlike the two static card classes, so it cannot be created
     * without a HomeResponse instance.
     */
    public class HomeData {

        private List<HomeBanner> bannerList;
        private KnowledgeCard knowledgeCard;
        private AlbumCategory channel;
        private List<HomeCard> navigationList;

        public List<HomeBanner> getBannerList() {
            return bannerList;
        }

        public AlbumCategory getChannel() {
            return channel;
        }

        public List<HomeCard> getNavigationList() {
            return navigationList;
        }

        public KnowledgeCard getKnowledgeCard() {
            return knowledgeCard;
        }

    }

    public static class HomeCard implements Availability, Coverable, Countable, Serializable {

        private String id;
        private String imgPath;
        private String name;
        private int linkType;
        private String value;
        private String linkSupplierId;
        /**
         * Plain int, so an absent value is 0, which makes a link type 2 card unavailable.
         */
        private int isPaid;
        private String linkOriginId;
        private int subjectType;

        public String getName() {
            return name;
        }

        public String getId() {
            return id;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getValue() {
            return value;
        }

        public String getLinkSupplierId() {
            return linkSupplierId;
        }

        /**
         * Example: linkType 2 with isPaid 3 gives false here, while a CardData with jumpType 2 and
         * isPaid 3 is available.
         */
        @Override
        public boolean isAvailable() {
            // link type 23 always, link type 2 only when isPaid is 1 or 2
            return (linkType == 23)
                    || (linkType == 2 && (isPaid == 1 || isPaid == 2));
        }

        /**
         * The cover comes from linkOriginId and the Countable view returns subjectType, not
         * imgPath or any list size.
         */
        @Override
        public String getCoverUrl() {
            return linkOriginId;
        }

        @Override
        public int getCount() {
            return subjectType;
        }

    }

    public static class HomeBanner implements Availability, Titled, Coverable, Countable, Serializable {

        private String id;
        private String imgPath;
        private String name;
        private int linkType;
        private String value;
        private String linkSupplierId;
        private int isPaid;
        private String linkOriginId;
        private int subjectType;

        public String getId() {
            return id;
        }

        public String getImgPath() {
            return imgPath;
        }

        public int getLinkType() {
            return linkType;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }

        public String getLinkSupplierId() {
            return linkSupplierId;
        }

        /**
         * The Titled view returns imgPath rather than name.
         */
        @Override
        public String getTitle() {
            return imgPath;
        }

        /**
         * Same rule as HomeCard.isAvailable, so changing one without the other makes banners and
         * cards disagree.
         */
        @Override
        public boolean isAvailable() {
            // link type 23 always, link type 2 only when isPaid is 1 or 2
            return (linkType == 23)
                    || (linkType == 2 && (isPaid == 1 || isPaid == 2));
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

}
