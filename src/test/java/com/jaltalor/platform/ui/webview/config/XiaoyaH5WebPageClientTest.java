/*
 * Calls the page bridge's login method with a stub H5Host and a Robolectric WebView. It answers
 * the evaluateJavascript call the bridge made with a quoted string that holds both storage items
 * joined by "______". Then it checks the login the host was asked to save.
 */
package com.jaltalor.platform.ui.webview.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.webkit.WebView;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserProfile;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The H5 page's login call: the bridge reads both storage items through evaluateJavascript and
 * saves the login they hold.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XiaoyaH5WebPageClientTest {

    @Test
    public void loginFromPageStorageIsSaved() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WebView webView = new WebView(activity);
        activity.setContentView(webView);
        final AccessTokenCache[] saved = new AccessTokenCache[1];
        // Only saveLogin records anything. The other host calls are not reached by the login path
        // under test.
        H5Host host = new H5Host() {
            public void buy(int payType, String payContent, int albumType, String payTitle, String payCoverUrl, float payPrice) {
            }

            public void jumpPage(int type, String value, String title) {
            }

            public void saveLogin(AccessTokenCache accessTokenCache, UserProfile profile) {
                saved[0] = accessTokenCache;
            }

            public void showLoginPop(LoginPopCallback callback) {
            }

            public void logout() {
            }

            public void onPageFinish() {
            }
        };
        // The bridge gets the host, the WebView and a LocalStorageWriter. The login call is made
        // with no arguments.
        new XiaoyaH5WebPageClient.JsBridge(host, webView, new XiaoyaH5WebPageClient.LocalStorageWriter())
                .xydm_sdk_login(new String[0]);
        // Idling the main looper lets the bridge's evaluateJavascript call run, so the shadow
        // holds its callback.
        shadowOf(Looper.getMainLooper()).idle();

        // The first storage item holds the token object and the user info.
        String token = "{\"token\":{\"uid\":\"42\",\"access_token\":\"at-42\",\"scope\":\"dev\",\"expires_in\":7200},"
                + "\"userInfo\":{\"nickname\":\"Bao\",\"id\":42}}";
        // The second storage item. Both items are joined with "______" into the one string the
        // page script returns.
        String userInfo = "{\"token\":{\"uid\":\"42\",\"access_token\":\"at-42\"},\"userInfo\":{\"token\":\"rt-42\"}}";
        // A string result comes back from evaluateJavascript as a JSON string literal.
        shadowOf(webView).getLastEvaluatedJavascriptCallback()
                .onReceiveValue(JSONObject.quote(token + "______" + userInfo));

        assertNotNull(saved[0]);
        // The saved access token is taken from the token object, "at-42".
        assertEquals("at-42", saved[0].getAccessToken());
        assertEquals("______rt-42", saved[0].getRefreshToken());
    }
}
