/*
 * Declares three callbacks: one for the category list, one for a category's metadata dimensions,
 * and one for the albums that match chosen attributes together with an XmlyPage for further pages.
 * Each callback reports either its result or one exception. SortDimension gives the sort orders
 * with the numbers sent for them.
 */
package com.jaltalor.platform.sdk.category;

import com.jaltalor.platform.sdk.XmlyAlbum;
import com.jaltalor.platform.sdk.XmlyPage;

import java.util.ArrayList;

/**
 * Categories, their metadata (filter dimensions) and the albums matching chosen attributes.
 */
public interface XmlyCategory {

    interface CategoryListCallback {
        void onSuccess(ArrayList<Category> categories);

        void onFailure(Exception e);
    }

    interface MetadataListCallback {
        void onSuccess(ArrayList<Metadata> metadata);

        void onFailure(Exception e);
    }

    interface MetadataAlbumCallback {
        /**
         * Calling loadNextPage on page brings more albums to this same callback.
         */
        void onSuccess(ArrayList<XmlyAlbum> albums, XmlyPage page);

        void onFailure(Exception e);
    }

    /** How the albums are sorted; the value is the source type sent to the server. */
    enum SortDimension {
        /**
         * Example: Hottest.getValue() is 2 while its ordinal is 1, so the request must use
         * getValue(), not ordinal().
         */
        Comprehensive(1), Hottest(2), Latest(3);

        private final int value;

        SortDimension(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
