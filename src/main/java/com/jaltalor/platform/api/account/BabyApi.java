/*
 * Declares the HTTP calls for a per-user baby record: create it, read it back by user id, edit it,
 * and upload an image as multipart parts. Each method only describes a request. Its annotations
 * bind every parameter to a form field, query parameter or part, and it returns an Observable of
 * the typed response. The record calls take the image only as a babyImgUrl string, while the
 * upload answers with its own FilePathResponse.
 */
package com.jaltalor.platform.api.account;

import com.jaltalor.http.UploadBody;
import com.jaltalor.network.http.Field;
import com.jaltalor.network.http.FormUrlEncoded;
import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.Headers;
import com.jaltalor.network.http.Multipart;
import com.jaltalor.network.http.POST;
import com.jaltalor.network.http.PartMap;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.api.response.file.EntityResponse;
import com.jaltalor.platform.api.response.file.FilePathResponse;
import com.jaltalor.rxcore.Observable;

import java.util.Map;

public interface BabyApi {

    /**
     * All ten parameters go into the urlencoded body. The parameters dk and duid fill the appKey
     * and deviceId fields, and clientOsType is sent as an int rather than a string.
     */
    @FormUrlEncoded
    @Headers(value = "Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST(value = "api/xmlyBaby/insert")
    Observable<EntityResponse> insertBabyInfo(@Field(value = "xmlyUserId") String xmlyUserId, @Field(value = "babyName") String babyName, @Field(value = "babySex") String babySex, @Field(value = "babyBirth") String babyBirth, @Field(value = "babyImgUrl") String babyImgUrl, @Field(value = "babyParent") String babyParent, @Field(value = "babyLocation") String babyLocation, @Field(value = "appKey") String dk, @Field(value = "deviceId") String duid, @Field(value = "clientOsType") int clientOsType);

    /**
     * The only read call here, keyed solely by xmlyUserId as a query parameter, with no app or
     * device fields.
     */
    @GET(value = "api/xmlyBaby/get")
    Observable<EntityResponse> getBabyInfo(@Query(value = "xmlyUserId") String xmlyUserId);

    /**
     * Unlike insertBabyInfo, this carries no xmlyUserId, appKey, deviceId or clientOsType. The
     * record is named by the identityId field instead, and the six descriptive fields match the
     * insert call.
     */
    @FormUrlEncoded
    @Headers(value = "Content-Type:application/x-www-form-urlencoded; charset=utf-8")
    @POST(value = "api/xmlyBaby/update")
    Observable<EntityResponse> updateBabyInfo(@Field(value = "babyName") String babyName, @Field(value = "babySex") String babySex, @Field(value = "babyBirth") String babyBirth, @Field(value = "babyImgUrl") String babyImgUrl, @Field(value = "babyParent") String babyParent, @Field(value = "babyLocation") String babyLocation, @Field(value = "identityId") String identityId);

    /**
     * Multipart upload in which each map key becomes a part name and each UploadBody its content.
     */
    @Multipart
    @POST(value = "api/upload/image")
    Observable<FilePathResponse> updateImage(@PartMap Map<String, UploadBody> map);
}
