/*
 * A serialisable bean for one category, with its id, name and cover address. Its fields stay null
 * or zero until the setters run, so an unset id reads as 0. Changing its fields changes the
 * serialised form.
 */
package com.jaltalor.platform.sdk.category;

import java.io.Serializable;

/**
 * A content category as the SDK hands it to the app.
 */
public class Category implements Serializable {
    private int id;
    private String categoryName;
    private String coverUrl;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }
}
