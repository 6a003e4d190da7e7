/*
 * Describes a category with a numeric id, a name and a large cover URL, with Gson mapping the
 * snake_case keys onto camel-case fields.
 */
package com.jaltalor.platform.api.content;

import com.google.gson.annotations.SerializedName;

public class CategoryResponse {

    public static class Category2 {

        /**
         * Binds by its own name and stays 0 when the key is missing.
         */
        private int id;
        @SerializedName("category_name")
        private String categoryName;
        @SerializedName("cover_url_large")
        private String coverUrlLarge;

        public String getCoverUrlLarge() {
            return coverUrlLarge;
        }

        public String getCategoryName() {
            return categoryName;
        }

        public int getId() {
            return id;
        }

    }

}
