package com.jaltalor.platform.api.response.recommend;

import java.util.List;

/**
 * A knowledge card of a dynamic page: a title, an image and a list of audios, each of which may
 * link to more content.
 */
public class APIKnowledgeCard {
    private String id;
    private String title;
    private String imgPath;
    private List<APIKnowledgeCardAudio> apiKnowledgeCardAudios;

    public String getTitle() {
        return title;
    }

    public String getImgPath() {
        return imgPath;
    }

    public List<APIKnowledgeCardAudio> getApiKnowledgeCardAudios() {
        return apiKnowledgeCardAudios;
    }

    public static class APIKnowledgeCardAudio {
        private String id;
        private String title;
        private String linkAudioUrl;
        private String moreLinkType;
        private String moreLinkValue;
        private String moreLinkSupplierId;
        private String moreLinkOriginId;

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
    }
}
