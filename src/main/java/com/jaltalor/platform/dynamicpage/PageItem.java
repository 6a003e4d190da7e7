/*
 * Read-only contract for one dynamic-page item: type code, id, main and sub titles, cover and
 * more-link URLs, and a sort key. It also holds a mutable implementation whose setters fill the
 * fields its getters return.
 */
package com.jaltalor.platform.dynamicpage;

public interface PageItem {
    int getType();

    String getId();

    /**
     * 主标题
     */
    String getTitle();

    /**
     * 副标题
     */
    String getSubtitle();

    /**
     * 封面URL
     */
    String getCoverUrl();

    /**
     * Returned as stored; this interface does not define whether lower values come first.
     */
    int getSort();

    /**
     * 查看更多链接
     */
    String getMoreUrl();

    /**
     * Plain holder with no validation: each field stays null or 0 until its setter is called, and
     * nothing here orders items by sort.
     */
    class PageItemImpl implements PageItem {

        private String id;
        private int type;
        private String title;
        private String subtitle;
        private String coverUrl;
        private String moreUrl;
        private int sort;

        @Override
        public int getType() {
            return type;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getCoverUrl() {
            return coverUrl;
        }

        @Override
        public int getSort() {
            return sort;
        }

        @Override
        public String getSubtitle() {
            return subtitle;
        }

        @Override
        public String getMoreUrl() {
            return moreUrl;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setMoreUrl(String moreUrl) {
            this.moreUrl = moreUrl;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
