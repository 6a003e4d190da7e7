/*
 * Fetches the body of any address passed in at call time, as a plain String.
 */
package com.jaltalor.platform.api.service;

import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.Url;
import com.jaltalor.rxcore.Observable;

public interface UrlService {
    @GET
    Observable<String> get(@Url String url);
}
