/*
 * Describes a knowledge card with an id, title, image and a list of KnowledgeCardAudio items. Each
 * audio item carries its own audio link and a set of more-link fields, and acts as Coverable
 * through linkOriginId. Neither class is Serializable, unlike the card types in the home and
 * subject responses.
 */
package com.jaltalor.platform.api.response.recommend;

import com.jaltalor.platform.info.Coverable;
import java.util.List;

public class KnowledgeCard {

    private String id;
    private String title;
    private String imgPath;
    private List<KnowledgeCardAudio> apiKnowledgeCardAudios;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public List<KnowledgeCardAudio> getApiKnowledgeCardAudios() {
        return apiKnowledgeCardAudios;
    }

    /**
     * A non-static inner class, so each audio item holds a reference to its KnowledgeCard.
     */
    public class KnowledgeCardAudio implements Coverable {

        private String id;
        private String title;
        private String linkAudioUrl;
        /**
         * Kept as a String here, while the comparable link and jump types elsewhere are ints.
         */
        private String moreLinkType;
        private String moreLinkValue;
        private String moreLinkSupplierId;
        private String moreLinkOriginId;
        private String linkOriginId;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getLinkAudioUrl() {
            return linkAudioUrl;
        }

        public String getMoreLinkType() {
            return moreLinkType;
        }

        public String getMoreLinkValue() {
            return moreLinkValue;
        }

        public String getMoreLinkSupplierId() {
            return moreLinkSupplierId;
        }

        public String getMoreLinkOriginId() {
            return moreLinkOriginId;
        }

        @Override
        public String getCoverUrl() {
            return linkOriginId;
        }

    }

}
