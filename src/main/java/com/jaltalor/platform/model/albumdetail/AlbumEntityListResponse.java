/*
 * Models a paged list of album entities, reached through getResult().getPage().getList(). The
 * element type is reused from AlbumEntityResponse rather than declared here. Any link in that
 * chain can be null, because no method here assigns it.
 */
package com.jaltalor.platform.model.albumdetail;

import com.jaltalor.platform.api.response.BaseResponse;

import java.util.List;

public class AlbumEntityListResponse extends BaseResponse {

    private AlbumEntityListResult result;

    public AlbumEntityListResult getResult() {
        return result;
    }

    @SuppressWarnings("unused")
    public class AlbumEntityListResult {
        private AlbumEntityPage page;

        public AlbumEntityPage getPage() {
            return page;
        }
    }

    @SuppressWarnings("unused")
    public class AlbumEntityPage {
        private List<AlbumEntityResponse.AlbumEntity> list;

        public List<AlbumEntityResponse.AlbumEntity> getList() {
            return list;
        }
    }
}
