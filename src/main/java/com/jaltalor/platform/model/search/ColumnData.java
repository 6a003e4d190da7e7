/*
 * Groups the column types from a search: ColumnsResult holds the list of ColumnItem entries. Each
 * item gives an id, title, subtitle and intro, and getCoverUrl picks one of three cover sizes so
 * callers need not choose.
 */
package com.jaltalor.platform.model.search;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

@SuppressWarnings("unused")
public class ColumnData {

    public class ColumnsResult {
        private List<ColumnItem> columns;

        public List<ColumnItem> getColumns() {
            return columns;
        }
    }

    public class ColumnItem implements Serializable {
        private int id;
        private String title;
        private String sub_title;
        private String intro;
        private String cover_url_middle;
        private String cover_url_small;
        private String cover_url_large;

        /**
         * Tries the large, then the middle, then the small cover, and returns the first that
         * TextUtils.isEmpty does not treat as null or empty. For example, a large cover of "" and
         * a middle cover of "m.jpg" give "m.jpg". The result is never null, because with no cover
         * it returns "".
         */
        public String getCoverUrl() {
            if (!TextUtils.isEmpty(cover_url_large))
                return cover_url_large;
            if (!TextUtils.isEmpty(cover_url_middle))
                return cover_url_middle;
            if (!TextUtils.isEmpty(cover_url_small))
                return cover_url_small;
            return "";
        }

        public String getSubTitle() {
            return sub_title;
        }

        public String getIntro() {
            return intro;
        }

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
