/*
 * Wraps another WebPageClient and passes every lifecycle call through, while adding two things: it
 * copies the app's login into the page's localStorage, and it lets page scripts call back into the
 * app. onPageInit registers a JsBridge under webViewModelHandler when a host is given.
 * onPageFinished asks the shared LocalStorageWriter to write the login, which sets or removes two
 * storage items and reloads the page. When the page reports a login, the bridge reads those same
 * items back, rebuilds the token cache and profile from them, and hands them to the host. Both
 * directions depend on the JSON shapes of the @Keep classes.
 */
package com.jaltalor.platform.ui.webview.config;

import android.os.Build;
import android.support.annotation.Keep;
import android.util.Log;
import android.util.Pair;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.GsonHelper;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * H5 WebPage Client, syncs the login state with the page's localStorage and exposes a JS bridge
 */

public class XiaoyaH5WebPageClient implements WebPageClient {

    /**
     * Wrapped client; it receives every callback after this class has done its own work.
     */
    private final WebPageClient pageClient;
    private final H5Host host;

    private final LocalStorageWriter storageWriter;

    public XiaoyaH5WebPageClient(WebPageClient pageClient, H5Host host) {
        this.pageClient = pageClient;
        this.host = host;
        storageWriter = new LocalStorageWriter();
    }

    @Override
    public void onPageInit(WebViewActivity webViewActivity, WebView webView) {
        if (host != null) {
            // The bridge shares this client's writer, so a login made through the pop-up can force
            // a fresh write.
            webView.addJavascriptInterface(new JsBridge(host, webView, storageWriter), "webViewModelHandler");
        }

        pageClient.onPageInit(webViewActivity, webView);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs before the wrapped client. After the first write the writer's guard makes this call
        // do nothing, so the reload that write triggers does not loop.
        storageWriter.write(view);

        pageClient.onPageFinished(view, url);
    }

    @Override
    public void onResume() {
        pageClient.onResume();
    }

    @Override
    public void onPause() {
        pageClient.onPause();
    }

    @Override
    public void onDestroy() {
        pageClient.onDestroy();
    }

    @Override
    public void onReload() {
        pageClient.onReload();
    }

    @Override
    public void onRetry() {
        pageClient.onRetry();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return pageClient.shouldOverrideUrlLoading(view, url);
    }


    /**
     * Gson maps these field names to JSON keys in both directions, so renaming a field here or in
     * the classes below changes the stored format.
     */
    @Keep
    public static class H5Token {
        /**
         * toH5Token fills scope from the device id, and parseLoginPair hands it back through
         * setScope.
         */
        public String scope;
        public String uid;
        public String access_token;
        public long expires_in;
    }

    @Keep
    public static class H5Profile {
        /**
         * Private fields are still read and written by Gson through reflection; only this file
         * sets them.
         */
        private boolean is_vip;
        private String nickname;
        private long id;
        private String kind;
        private long vip_expired_at;
        private boolean is_verified;
        private String avatar_url;
    }

    /**
     * Shape of the first storage item: the token block plus the short profile.
     */
    @Keep
    public static class XmlyToken {
        //localStorage ximalayaAccessToken
        public H5Token token;
        public H5Profile userInfo;
    }

    /**
     * Longer user record of the second storage item; buildUserInfo fills most of its flags with
     * fixed values.
     */
    @Keep
    public static class H5UserInfo {
        private boolean isFirst;
        private boolean setPwd;
        private String largeLogo;
        private boolean gotoValidateMobile;
        private int ret;
        private int loginFromId;
        private long uid;
        private String msg;
        private String smallLogo;
        private long realUid;
        private boolean verified;
        private String middleLogo;
        private String nickname;
        private boolean success;
        private String mPhone;
        private String token;
        private boolean isVEmail;
        private boolean gotoBindMPhone;
    }

    /**
     * Shape of the second storage item: the same token block with an H5UserInfo.
     */
    @Keep
    public static class XmlyToken1 {
        //localStorage ximalaya-access-token
        public H5Token token;
        public H5UserInfo userInfo;
    }

    /**
     * Writes the app's login into page storage at most once, until reset is called.
     */
    public static class LocalStorageWriter {
        /**
         * Becomes true after any write, even one that removed the items, and stays true until
         * reset.
         */
        private boolean writing = false;

        /**
         * Used after a login that happened outside the page, so the next write picks up the new
         * session.
         */
        public void reset(WebView webView) {
            writing = false;
            write(webView);
        }

        public void write(WebView webView) {
            // Without this guard, every onPageFinished after the reload below would write and
            // reload again.
            if (writing) {
                return;
            }
            writing = true;
            // Read fresh from the session on each write, so storage reflects whatever login exists
            // at that moment.
            AccessTokenCache accessTokenCache = UserSession.getInstance().getToken();
            UserProfile profile = UserSession.getInstance().getProfile();

            String mToken = buildTokenJson(accessTokenCache, profile);
            String mUserInfo1 = buildUserInfoJson(accessTokenCache, profile);

            // If either JSON text is missing, there is no session, and both items are removed
            // instead of set.
            boolean login = true;
            if (null == mToken || null == mUserInfo1) {
                login = false;
            }

            // When removeItem is used, the third format argument becomes an extra argument that
            // removeItem ignores, because it takes a single key.
            String setRetU = "window.localStorage.%s('%s','%s');";
            String setRetL = "javascript:(function({ var localStorage = window.localStorage; localStorage.%s('%s','%s')})()";

            String logFormat = login ? "setItem" : "removeItem";
            String logFormatL = login ? "setItem" : "removeItem";

            Log.v("XiaoyaH5", "write(1) " + (null != mToken));
            Log.v("XiaoyaH5", "write(2) " + (null != mUserInfo1));
            // evaluateJavascript exists from KitKat on; older versions run the script as a
            // javascript: URL instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(String.format(setRetU, logFormat, "ximalayaAccessToken", mToken), null);
                webView.evaluateJavascript(String.format(setRetU, logFormat, "ximalaya-access-token", mUserInfo1), null);
            } else {
                webView.loadUrl(String.format(setRetL, logFormatL, "ximalayaAccessToken", mToken));
                webView.loadUrl(String.format(setRetL, logFormatL, "ximalaya-access-token", mUserInfo1));
            }
            // Reloads so the page's scripts start again and read the updated storage.
            webView.reload();
        }

        /**
         * Returns null when either the token cache or the profile is missing, which write treats
         * as logged out.
         */
        private String buildTokenJson(AccessTokenCache accessTokenCache, UserProfile profile) {
            if (null == accessTokenCache || null == profile) {
                return null;
            }
            XmlyToken mToken = new XmlyToken();
            mToken.token = toH5Token(accessTokenCache);
            mToken.userInfo = toH5Profile(profile);

            Gson mGson = new Gson();
            return mGson.toJson(mToken);
        }

        /**
         * Both storage items use this method, so both carry the same token block.
         */
        private H5Token toH5Token(AccessTokenCache accessTokenCache) {
            H5Token mH5Token = new H5Token();
            mH5Token.access_token = accessTokenCache.getAccessToken();
            mH5Token.expires_in = accessTokenCache.getExpiresIn();
            mH5Token.scope = accessTokenCache.getDeviceId();
            mH5Token.uid = accessTokenCache.getUid();
            return mH5Token;
        }

        private H5Profile toH5Profile(UserProfile profile) {
            H5Profile mH5Profile = new H5Profile();
            mH5Profile.avatar_url = profile.getAvatarUrl();
            mH5Profile.id = profile.getId();
            mH5Profile.is_verified = profile.isVerified();
            mH5Profile.is_vip = profile.isVip();
            mH5Profile.kind = profile.getKind();
            mH5Profile.nickname = profile.getNickname();
            mH5Profile.vip_expired_at = profile.getVipExpiredAt();
            return mH5Profile;
        }

        private H5UserInfo buildUserInfo(AccessTokenCache accessTokenCache, UserProfile profile) {
            H5UserInfo mH5UserInfo = new H5UserInfo();
            mH5UserInfo.ret = 0;
            mH5UserInfo.gotoBindMPhone = false;
            mH5UserInfo.verified = false;

            mH5UserInfo.smallLogo = profile.getAvatarUrl();
            mH5UserInfo.largeLogo = profile.getAvatarUrl();

            // A refresh token that came from the page is stored with a six-underscore prefix (see
            // parseLoginPair). Only such a value is copied back, with the prefix removed; any
            // other value becomes an empty string. Example: "______abc" gives "abc" and "xyz"
            // gives "".
            String token = accessTokenCache.getRefreshToken();
            if (token != null && token.startsWith("______")) {
                mH5UserInfo.token = token.replaceFirst("______", "");
            } else {
                mH5UserInfo.token = "";
            }
            mH5UserInfo.isFirst = false;
            // Both uid and realUid come from the profile id.
            mH5UserInfo.uid = profile.getId();
            mH5UserInfo.success = true;
            mH5UserInfo.isVEmail = false;
            mH5UserInfo.nickname = profile.getNickname();
            mH5UserInfo.mPhone = "";
            mH5UserInfo.setPwd = true;
            mH5UserInfo.middleLogo = profile.getAvatarUrl();
            mH5UserInfo.realUid = profile.getId();
            mH5UserInfo.loginFromId = 0;
            mH5UserInfo.gotoValidateMobile = false;
            return mH5UserInfo;
        }

        private String buildUserInfoJson(AccessTokenCache accessTokenCache, UserProfile profile) {
            if (null == accessTokenCache || null == profile) {
                return null;
            }
            XmlyToken1 mXmlyToken1 = new XmlyToken1();
            mXmlyToken1.token = toH5Token(accessTokenCache);
            mXmlyToken1.userInfo = buildUserInfo(accessTokenCache, profile);

            Gson mGson = new Gson();
            return mGson.toJson(mXmlyToken1);
        }
    }

    public static class JsBridge {
        private final H5Host host;
        private final WebView webView;
        private final LocalStorageWriter storageWriter;

        public JsBridge(H5Host host, WebView webView, LocalStorageWriter storageWriter) {
            this.host = host;
            this.webView = webView;
            this.storageWriter = storageWriter;
        }

        /**
         * 购买商品
         */
        @JavascriptInterface
        public void xydm_sdk_buy(String param) {
            Log.v("XiaoyaH5", "xydm_sdk_buy()" + param);
            try {
                // All six keys are required. A missing key or wrong type throws JSONException,
                // which is only logged, and no purchase starts.
                JSONObject jsonObject = new JSONObject(param);
                String payContent = jsonObject.getString("pay_content");
                int payType = jsonObject.getInt("item_type");
                int albumType = jsonObject.getInt("album_type");
                String payTitle = jsonObject.getString("pay_title");
                String payCoverUrl = jsonObject.getString("pay_cover_url");
                // The price is read as a double and narrowed to float for host.buy.
                double payPrice = jsonObject.getDouble("pay_price");
                host.buy(payType, payContent, albumType, payTitle, payCoverUrl, (float) payPrice);
            } catch (JSONException e) {
                Log.w("XiaoyaH5", "xydm_sdk_buy()", e);
            }
        }

        @JavascriptInterface
        public void xydm_sdk_jump_page(String param) {
            Log.v("XiaoyaH5", "xydm_sdk_jump_page()" + param);
            try {
                JSONObject jsonObject = new JSONObject(param);
                int type = jsonObject.getInt("type");
                String value = jsonObject.getString("value");
                String title = jsonObject.getString("title");
                // This broad catch also swallows any exception thrown by host.jumpPage, which is
                // only logged.
                host.jumpPage(type, value, title);
            } catch (Exception e) {
                Log.w("XiaoyaH5", "xydm_sdk_jump_page()", e);
            }
        }

        /**
         * 登录
         */
        @JavascriptInterface
        public void xydm_sdk_login(String[] args) {
            Log.v("XiaoyaH5", "xydm_sdk_login()");
            // Posted to the UI thread because WebView methods must be called there, and this
            // bridge method runs on another thread.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Reads both storage items in one script, joined by the same six-underscore
                    // marker used for refresh tokens; a missing item reads as the text null.
                    webView.evaluateJavascript("javascript:(function(){return window.localStorage.getItem('ximalayaAccessToken') + '______' + window.localStorage.getItem('ximalaya-access-token')})()", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                            if (null != value && !value.isEmpty()) {
                                Log.v("XiaoyaH5", "onReceiveValue()");
                                // Example: a decoded result of {a}______{b} splits into the two
                                // JSON texts. A value that itself contains the marker, or an empty
                                // second item, gives a count other than two, and the login is
                                // dropped.
                                String[] args = decodeJsString(value).split("______");
                                if (args.length != 2) {
                                    Log.w("XiaoyaH5", "onReceiveValue() args ");
                                    return;
                                }
                                // Returns null when neither item yields a usable token and
                                // profile; nothing is saved then.
                                Pair<AccessTokenCache, UserProfile> infoPair = parseLoginPair(args[0], args[1]);
                                if (null == infoPair) {
                                    Log.w("XiaoyaH5", "onReceiveValue() infoPair ");
                                    return;
                                }
                                host.saveLogin(infoPair.first, infoPair.second);
                            } else {
                                Log.w("XiaoyaH5", "onReceiveValue() " + value);
                            }
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void xydm_sdk_login_pop(String[] args) {
            Log.v("XiaoyaH5", "xydm_sdk_login_pop()");
            host.showLoginPop(new H5Host.LoginPopCallback() {
                @Override
                public void onSuccess() {
                    // reset clears the write guard, so the new session is written and the page
                    // reloaded. The page script is then told to refresh its user info.
                    storageWriter.reset(webView);
                    webView.loadUrl("javascript:window.webViewModelHandler.callback('update_user_info', '')");
                }
            });
        }

        @JavascriptInterface
        public void xydm_sdk_logout() {
            Log.v("XiaoyaH5", "xydm_sdk_logout()");
            // Only the host is told; this method itself does not touch page storage.
            host.logout();
        }

        /**
         * 页面完成
         */
        @JavascriptInterface
        public void xydm_sdk_page_finish() {
            Log.v("XiaoyaH5", "xydm_sdk_page_finish()");
            host.onPageFinish();
        }

        /**
         * evaluateJavascript hands a string result back as one JSON string literal; only that is
         * decoded, anything else is returned as it came.
         */
        private String decodeJsString(String value) {
            if (!value.startsWith("\"")) {
                return value;
            }
            try {
                JSONTokener tokener = new JSONTokener(value);
                Object decoded = tokener.nextValue();
                return decoded instanceof String && !tokener.more() ? (String) decoded : value;
            } catch (JSONException e) {
                return value;
            }
        }

        private Pair<AccessTokenCache, UserProfile> parseLoginPair(String token, String userInfo) {
            // Each item is parsed on its own, and the checks below allow either result to be null.
            XmlyToken mToken = GsonHelper.fromJsonObject2(token, XmlyToken.class);
            XmlyToken1 mToken4 = GsonHelper.fromJsonObject2(userInfo, XmlyToken1.class);
            // The first item takes precedence: its token and short profile build the session. Only
            // the refresh token is taken from the second item, and only when that item is
            // complete.
            if (mToken != null && mToken.token != null && mToken.userInfo != null) {
                AccessTokenCache accessTokenCache = new AccessTokenCache();
                accessTokenCache.setAccessToken(mToken.token.access_token);
                accessTokenCache.setUid(mToken.token.uid);
                accessTokenCache.setScope(mToken.token.scope);
                accessTokenCache.setExpiresIn(mToken.token.expires_in);
                // Both expiry fields receive the same expires_in value.
                accessTokenCache.setExpiresInSeconds(accessTokenCache.getExpiresIn());
                accessTokenCache.setLoginTime(System.currentTimeMillis());

                UserProfile profile = new UserProfile();
                // The profile id comes from the token's uid string, not from the profile's own id
                // field.
                profile.setId(DensityUtils.parseLong(mToken.token.uid));
                profile.setNickname(mToken.userInfo.nickname);
                profile.setAvatarUrl(mToken.userInfo.avatar_url);
                profile.setVip(mToken.userInfo.is_vip);
                profile.setVipExpiredAt(mToken.userInfo.vip_expired_at);
                profile.setKind(mToken.userInfo.kind);
                profile.setVerified(mToken.userInfo.is_verified);

                if (null != mToken4 && null != mToken4.token && null != mToken4.userInfo) {
                    // The marker prefix lets buildUserInfo recognise this token when it writes
                    // storage back.
                    accessTokenCache.setRefreshToken("______" + mToken4.userInfo.token);
                }

                return new Pair<>(accessTokenCache, profile);
            } else if (null != mToken4 && null != mToken4.token && null != mToken4.userInfo) {
                AccessTokenCache accessTokenCache = new AccessTokenCache();
                accessTokenCache.setAccessToken(mToken4.token.access_token);
                accessTokenCache.setRefreshToken("______" + mToken4.userInfo.token);
                accessTokenCache.setUid(mToken4.token.uid);
                accessTokenCache.setScope(mToken4.token.scope);
                accessTokenCache.setExpiresIn(mToken4.token.expires_in);
                accessTokenCache.setExpiresInSeconds(accessTokenCache.getExpiresIn());
                accessTokenCache.setLoginTime(System.currentTimeMillis());

                UserProfile profile = new UserProfile();
                profile.setId(DensityUtils.parseLong(mToken4.token.uid));
                profile.setNickname(mToken4.userInfo.nickname);
                profile.setAvatarUrl(mToken4.userInfo.largeLogo);
                profile.setVerified(mToken4.userInfo.verified);

                return new Pair<>(accessTokenCache, profile);
            }

            return null;
        }
    }
}
