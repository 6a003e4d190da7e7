/*
 * Holds a recommended category reply beside the inherited code and message. The result lists
 * Category2 entries, each with an id, name, image and a list of ApiSubject id and name pairs.
 * Reach subjects through getResult().getCategorys() and then getApiSubjects(); any level is null
 * when it was never filled.
 */
package com.jaltalor.platform.api.response.recommend;

import com.jaltalor.platform.api.response.BaseResponse;
import java.util.List;

public class RecommendCategoryResponse extends BaseResponse {

    private CategoryResult result;

    public CategoryResult getResult() {
        return result;
    }

    public class CategoryResult {

        private List<Category2> categorys;

        public List<Category2> getCategorys() {
            return categorys;
        }

    }

    /**
     * Declared directly in RecommendCategoryResponse rather than inside CategoryResult, and
     * non-static like the other nested classes.
     */
    public class Category2 {

        private String id;
        private String name;
        private String imgPath;
        private List<ApiSubject> apiSubjects;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgPath() {
            return imgPath;
        }

        public List<ApiSubject> getApiSubjects() {
            return apiSubjects;
        }
    }

    public class ApiSubject {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

    }

}
