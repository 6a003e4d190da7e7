/*
 * Models one page of styles, reached through getResult().getPage(). The page carries its own
 * number, the total page count and the list of StyleItem entries, each with an id, name, type and
 * styleId. A caller can compare pageNo with totalPage to decide whether to ask for the next page.
 */
package com.jaltalor.platform.model.albumdetail;

import com.jaltalor.platform.api.response.BaseResponse;

import java.util.List;

public class StyleListResponse extends BaseResponse {

    private StyleListResult result;

    public StyleListResult getResult() {
        return result;
    }

    @SuppressWarnings("unused")
    public class StyleListResult {
        private StylePage page;

        public StylePage getPage() {
            return page;
        }
    }

    /**
     * pageNo and totalPage default to 0 when unset, so a page that reports 0 of 0 should be
     * treated as holding no further pages.
     */
    @SuppressWarnings("unused")
    public class StylePage {
        private int pageNo;
        private int totalPage;
        private List<StyleItem> list;

        public int getPageNo() {
            return pageNo;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public List<StyleItem> getList() {
            return list;
        }
    }

    @SuppressWarnings("unused")
    public class StyleItem {
        private String id;
        private String name;
        private int type;
        private int styleId;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public int getType() {
            return type;
        }

        public int getStyleId() {
            return styleId;
        }
    }
}
