/*
 * Declares open-API calls that tie an external user id to this platform's tokens: exchanging a
 * third-party uid and token for a TokenGrant, and binding or unbinding a bind_uid against an
 * access token. The bind and unbind calls share one signature and both return SessionResponse,
 * differing only in path.
 */
package com.jaltalor.platform.api.account;

import com.jaltalor.network.http.Field;
import com.jaltalor.network.http.FormUrlEncoded;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.POST;
import com.jaltalor.platform.api.session.SessionResponse;
import com.jaltalor.platform.api.session.TokenGrant;
import com.jaltalor.rxcore.Observable;

public interface ThirdUidApi {

    @OpenApi
    @FormUrlEncoded
    @POST(value = "oauth2/exchange_access_token")
    Observable<TokenGrant> exchangeAccessToken(@Field(value = "third_uid") String thirdUid, @Field(value = "third_token") int thirdToken);

    @OpenApi
    @FormUrlEncoded
    @POST(value = "open_pay/third_uid_bind")
    Observable<SessionResponse> thirdUidBind(@Field(value = "access_token") String accessToken, @Field(value = "bind_uid") String bindUid);

    @OpenApi
    @FormUrlEncoded
    @POST(value = "open_pay/third_uid_unbind")
    Observable<SessionResponse> thirdUidUnbind(@Field(value = "access_token") String accessToken, @Field(value = "bind_uid") String bindUid);
}
