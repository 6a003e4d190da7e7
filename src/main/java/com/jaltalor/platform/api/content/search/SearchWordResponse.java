/*
 * Carries one search word, read from the search_word key by Gson.
 */
package com.jaltalor.platform.api.content.search;

import com.google.gson.annotations.SerializedName;

public class SearchWordResponse {

    @SerializedName("search_word")
    private String searchWord;

    public String getSearchWord() {
        return searchWord;
    }

}
