/*
 * Carries a page of SubjectModule entries two levels deep. getResult().getPage().getList() reaches
 * them, and each step returns null if that level was never filled.
 */
package com.jaltalor.platform.api.response.recommend;

import com.jaltalor.platform.api.response.BaseResponse;
import java.util.List;

public class SubjectPageResponse extends BaseResponse {

    private SubjectPageResult result;

    public SubjectPageResult getResult() {
        return result;
    }

    public class SubjectPageResult {

        private SubjectPage page;

        public SubjectPage getPage() {
            return page;
        }
    }

    public class SubjectPage {

        private List<SubjectModule> list;

        public List<SubjectModule> getList() {
            return list;
        }
    }

}
