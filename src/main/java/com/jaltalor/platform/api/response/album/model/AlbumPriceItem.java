/*
 * Holds one price option as Gson fills it from an answer, each field taking a snake_case or
 * camelCase key; it has getters only and is Serializable but not Parcelable.
 */
package com.jaltalor.platform.api.response.album.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One way to buy an album: price type (1 per track, 2 whole album), price, discounted price and
 * unit.
 */
public class AlbumPriceItem implements Serializable {
    @SerializedName(value = "price_type", alternate = "priceType")
    private int priceType;
    /**
     * A missing key leaves the default 0.0, so a zero price cannot be told apart from an absent
     * one here.
     */
    @SerializedName(value = "price", alternate = "unit_price")
    private float price;
    @SerializedName(value = "discounted_price", alternate = "discountedPrice")
    private float discountedPrice;
    @SerializedName(value = "price_unit", alternate = "priceUnit")
    private String priceUnit;

    public int getPriceType() {
        return priceType;
    }

    public float getPrice() {
        return price;
    }

    public float getDiscountedPrice() {
        return discountedPrice;
    }

    public String getPriceUnit() {
        return priceUnit;
    }
}
