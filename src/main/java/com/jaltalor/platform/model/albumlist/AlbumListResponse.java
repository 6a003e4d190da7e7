/*
 * Models one page of album summaries, reached through getResult().getPage(). The page reports
 * pageNo and totalPage next to the list, so a caller can tell whether more pages exist. Each
 * AlbumSummary gives an album's origin id, name, image, description, audio count and play count.
 * No method here assigns any field.
 */
package com.jaltalor.platform.model.albumlist;

import com.jaltalor.platform.api.response.BaseResponse;

import java.util.List;

public class AlbumListResponse extends BaseResponse {

    private AlbumListResult result;

    public AlbumListResult getResult() {
        return result;
    }

    @SuppressWarnings("unused")
    public class AlbumListResult {
        private AlbumListPage page;

        public AlbumListPage getPage() {
            return page;
        }
    }

    @SuppressWarnings("unused")
    public class AlbumListPage {
        private int pageNo;
        private int totalPage;
        private List<AlbumSummary> list;

        public int getPageNo() {
            return pageNo;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<AlbumSummary> getList() {
            return list;
        }
    }

    /**
     * Summaries are identified only by originId. No plain id field is kept here, unlike the album
     * types in the albumdetail package.
     */
    @SuppressWarnings("unused")
    public class AlbumSummary {
        private String originId;
        private String name;
        private String imgUrl;
        private String description;
        private int audioCount;
        private long playsCount;

        public String getOriginId() {
            return originId;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getDescription() {
            return description;
        }

        public int getAudioCount() {
            return audioCount;
        }

        public long getPlaysCount() {
            return playsCount;
        }
    }
}
