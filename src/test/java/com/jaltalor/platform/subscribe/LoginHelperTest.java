/*
 * Calls LoginHelper.checkLogin with no saved login, with a fresh login and with a login made 31
 * days ago. It pumps the main looper until the callback answers and collapses the answer to
 * "failure" or "success:" plus the token.
 */
package com.jaltalor.platform.subscribe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

/** LoginHelper.checkLogin as JaltalorPlatform.queryLoginState and the pages use it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginHelperTest {

    @Before
    public void setUp() {
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        // The UserSession is cleared before each test so a login saved by one test cannot satisfy
        // another.
        UserSession.getInstance().clear();
    }

    @Test
    public void noSavedLoginFails() throws Exception {
        assertEquals("failure", check());
    }

    @Test
    public void recentLoginSucceedsWithItsToken() throws Exception {
        AccessTokenCache token = new AccessTokenCache();
        token.setAccessToken("token-1");
        token.setRefreshToken("refresh-1");
        token.setUid("42");
        token.setLoginTime(System.currentTimeMillis());
        token.setExpiresAtMillis(System.currentTimeMillis() + 3600_000L);
        UserSession.getInstance().saveToken(token);
        // The success callback receives the saved access token, not the refresh token or the uid.
        assertEquals("success:token-1", check());
    }

    @Test
    public void loginOlderThanThirtyDaysFails() throws Exception {
        AccessTokenCache token = new AccessTokenCache();
        token.setAccessToken("token-old");
        // The login time is 31 days back while the expiry is still an hour ahead, so the failure
        // can only come from the login's age.
        token.setLoginTime(System.currentTimeMillis() - 31L * 24 * 3600_000L);
        token.setExpiresAtMillis(System.currentTimeMillis() + 3600_000L);
        UserSession.getInstance().saveToken(token);
        assertEquals("failure", check());
    }

    private static String check() throws InterruptedException {
        final String[] result = {null};
        LoginHelper.checkLogin(new LoginHelper.LoginCallback() {
            @Override
            public void onLoginSuccess(String accessToken) {
                result[0] = "success:" + accessToken;
            }

            @Override
            public void onLoginFailure() {
                result[0] = "failure";
            }
        });
        // The check runs on an io thread and answers on the main thread.
        for (int i = 0; i < 100 && result[0] == null; i++) {
            // Up to 100 rounds of 20 ms, so about 2 s. If no callback ever fires, check returns
            // null and the assertion shows it.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
        }
        return result[0];
    }
}
