/*
 * Reports whether the item with the given id has been bought, read from the has_bought and id
 * keys.
 */
package com.jaltalor.platform.api.purchase;

import com.google.gson.annotations.SerializedName;

public class PurchaseStatus {

    @SerializedName("has_bought")
    private boolean hasBought;
    private long id;

    public boolean getHasBought() {
        return hasBought;
    }

    public long getId() {
        return id;
    }
}
