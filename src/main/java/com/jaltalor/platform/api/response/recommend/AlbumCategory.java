/*
 * Describes one album category with link, sort and display fields that are read through getters.
 * Only id and informationCardSort can be changed afterwards, through their setters. It is
 * Serializable, so its fields travel with any serialized holder that lists it, such as a config
 * result.
 */
package com.jaltalor.platform.api.response.recommend;

import java.io.Serializable;

public class AlbumCategory implements Serializable {

    private String id;
    private String name;
    private String linkAlbumCategoryId;
    private String linkAlbumCategoryTitle;
    private int linkAlbumCategoryCalcDimension;
    private int informationCardSort;
    private String linkAlbumCategoryTag;
    /**
     * Stored as an int flag; isMain returns true only for 1, so 0, 2 or any other value reads as
     * false.
     */
    private int isMain;
    private String showModelList;

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public int getInformationCardSort() {
        return informationCardSort;
    }

    public String getLinkAlbumCategoryId() {
        return linkAlbumCategoryId;
    }

    public String getLinkAlbumCategoryTag() {
        return linkAlbumCategoryTag;
    }

    public int getLinkAlbumCategoryCalcDimension() {
        return linkAlbumCategoryCalcDimension;
    }

    public boolean isMain() {
        return isMain == 1;
    }

    public String getShowModelList() {
        return showModelList;
    }

    public String getLinkAlbumCategoryTitle() {
        return linkAlbumCategoryTitle;
    }

    public String getId() {
        return id;
    }

    public void setInformationCardSort(int informationCardSort) {
        this.informationCardSort = informationCardSort;
    }

}
