/*
 * Declares the sign-in and token calls, every one marked @OpenApi: an SMS code request and login,
 * account-password login, quick-login parameters, a web login URL, and the OAuth2 token
 * operations. Both login calls yield a LoginResponse, and translateAccessToken turns a uid and
 * token into an AccessTokenResponse. queryProfile and getTokenInfo take an access_token string as
 * a query parameter, while oauth2RefreshToken and oauth2SsecureAccessToken both yield TokenInfo.
 */
package com.jaltalor.platform.api.account;

import com.jaltalor.network.http.Field;
import com.jaltalor.network.http.FormUrlEncoded;
import com.jaltalor.network.http.GET;
import com.jaltalor.network.http.OpenApi;
import com.jaltalor.network.http.POST;
import com.jaltalor.network.http.Query;
import com.jaltalor.platform.api.auth.TokenInfo;
import com.jaltalor.platform.api.model.response.history.login.AccessTokenResponse;
import com.jaltalor.platform.api.model.response.history.login.LoginResponse;
import com.jaltalor.platform.api.model.response.history.login.LoginToken;
import com.jaltalor.platform.api.model.response.history.login.QuickLoginParams;
import com.jaltalor.platform.api.model.response.history.login.VerifyCodeResponse;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.rxcore.Observable;

public interface LoginApi {

    @OpenApi
    @FormUrlEncoded
    @POST(value = "mobile_login/get_verify_code")
    Observable<VerifyCodeResponse> getVerifyCode(@Field(value = "phone") String phone);

    /**
     * Takes the same phone value as getVerifyCode, together with the received code sent as
     * sms_code.
     */
    @OpenApi
    @FormUrlEncoded
    @POST(value = "mobile_login/verify_code")
    Observable<LoginResponse> loginByVerifyCode(@Field(value = "phone") String phone, @Field(value = "sms_code") String smsCode);

    @OpenApi
    @FormUrlEncoded
    @POST(value = "mobile_login/password")
    Observable<LoginResponse> loginByAccount(@Field(value = "account") String account, @Field(value = "password") String password);

    @OpenApi
    @FormUrlEncoded
    @POST(value = "app_login/get_params")
    Observable<QuickLoginParams> quickLoginParams();

    @OpenApi
    @FormUrlEncoded
    @POST(value = "oauth2/v2/authorize")
    Observable<AccessTokenResponse> translateAccessToken(@Field(value = "uid") String uid, @Field(value = "token") String token);

    @OpenApi
    @GET(value = "profile/user_info")
    Observable<UserProfile> queryProfile(@Query(value = "access_token") String accessToken);

    /**
     * Declares no parameters, so no token or credential is passed through this method itself.
     */
    @OpenApi
    @GET(value = "oauth2/secure_access_token")
    Observable<TokenInfo> oauth2SsecureAccessToken();

    @OpenApi
    @GET(value = "oauth2/get_token_info")
    Observable<AccessTokenResponse> getTokenInfo(@Query(value = "access_token") String accessToken);

    /**
     * The refresh token travels in the form body, whereas getTokenInfo sends its access_token as a
     * query parameter.
     */
    @OpenApi
    @FormUrlEncoded
    @POST(value = "oauth2/refresh_token")
    Observable<TokenInfo> oauth2RefreshToken(@Field(value = "refresh_token") String refreshToken);

    /**
     * Both values are query strings, and hide_third_login is passed as a String, not a boolean.
     */
    @OpenApi
    @GET(value = "get_login_url")
    Observable<LoginToken> loginByH5(@Query(value = "url") String url, @Query(value = "hide_third_login") String hideThirdLogin);
}
