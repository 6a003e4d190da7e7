/*
 * Checks that DefaultPlatformInfo.getUserId follows the session. One info instance is created
 * before login and must report an empty id with no session, the token's uid after saveToken, and
 * an empty id again after clear.
 */
package com.jaltalor.platform.util;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The user id that the platform info hands to the network layer follows the session. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultPlatformInfoTest {

    @Before
    public void setUp() {
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        // Clears the shared session so a token left by an earlier test cannot break the first
        // check.
        UserSession.getInstance().clear();
    }

    @Test
    public void theUserIdFollowsLoginAndLogout() {
        // Kept across login and logout, so the id cannot simply be read once at construction.
        DefaultPlatformInfo info = new DefaultPlatformInfo();
        assertEquals("", info.getUserId());

        AccessTokenCache token = new AccessTokenCache();
        token.setAccessToken("access-1");
        token.setUid("4321");
        UserSession.getInstance().saveToken(token);
        assertEquals("4321", info.getUserId());

        UserSession.getInstance().clear();
        assertEquals("", info.getUserId());
    }
}
