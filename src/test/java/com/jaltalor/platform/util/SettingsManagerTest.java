/*
 * Drives the settings singleton through the shared user session. A stored access token decides
 * login and user id, and the channel's pay types together with the saved profile's VIP state
 * decide whether an album needs purchase. setUp hands over the application, clears the session and
 * then fetches the settings, so each test starts logged out with no profile.
 */
package com.jaltalor.platform.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.jaltalor.platform.api.response.album.model.Album;
import com.jaltalor.platform.common.cache.AccessTokenCache;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The settings' login and VIP rules, as the pay pages and price labels read them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsManagerTest {
    /**
     * Fetched again before each test, after the session has been cleared.
     */
    private SettingsManager settings;

    @Before
    public void setUp() {
        // Handed to AppContextProvider before any session or settings call in this class.
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        UserSession.getInstance().clear();
        settings = SettingsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /**
     * Saves a channel config in which only the comma-separated pay-type list matters to these
     * tests; every other field is zero, false or empty.
     */
    private void channelPayTypes(String payType) {
        settings.saveChannelConfig(false, 0, 0, "", 0, payType, 0, 0, "", "");
    }

    @Test
    public void loginFollowsTheStoredToken() {
        // setUp cleared the session, so there is no token: the user is logged out and the id is 0.
        assertFalse(settings.isLoggedIn());
        assertEquals(0, settings.getUserId());

        AccessTokenCache token = new AccessTokenCache();
        token.setAccessToken("access-1");
        token.setUid("4321");
        UserSession.getInstance().saveToken(token);
        assertTrue(settings.isLoggedIn());
        // The uid string "4321" is read back as the number 4321; clearing the session logs the
        // user out again.
        assertEquals(4321, settings.getUserId());

        UserSession.getInstance().clear();
        assertFalse(settings.isLoggedIn());
    }

    @Test
    public void vipAlbumNeedsPurchaseUnlessTheUsersVipIsActive() {
        // The album is flagged paid, VIP-paid and VIP-special, parsed from JSON so the fields take
        // their serialized names.
        Album album = new Gson().fromJson("{\"is_paid\":true,\"is_vip_paid\":true,\"is_vip_special\":true}", Album.class);
        // Pay types 1,2,3 turn VIP sale on; the last test shows that 1,2 does not, so type 3 is
        // the one that enables it.
        channelPayTypes("1,2,3");
        assertTrue(settings.isVipEnabled());
        // No profile is saved yet, so the album needs purchase.
        assertTrue(PriceFormatter.of(album, true).needsPurchase());

        UserProfile expired = new UserProfile();
        expired.setVip(true);
        // A VIP flag alone is not enough: an expiry one second in the past still needs purchase.
        expired.setVipExpiredAt(System.currentTimeMillis() - 1000);
        UserSession.getInstance().saveProfile(expired);
        assertTrue(PriceFormatter.of(album, true).needsPurchase());

        UserProfile active = new UserProfile();
        active.setVip(true);
        // Only an expiry still ahead, here 3600000 ms or one hour, makes the VIP active and
        // removes the need to buy.
        active.setVipExpiredAt(System.currentTimeMillis() + 3600000);
        UserSession.getInstance().saveProfile(active);
        assertFalse(PriceFormatter.of(album, true).needsPurchase());
    }

    @Test
    public void channelWithoutVipSaleShowsNoVipPricing() {
        Album album = new Gson().fromJson("{\"is_paid\":true,\"is_vip_paid\":true,\"is_vip_special\":true}", Album.class);
        channelPayTypes("1,2");
        assertFalse(settings.isVipEnabled());
        PriceFormatter.PurchaseState state = PriceFormatter.of(album, true);
        // With VIP sale off, the state reports no VIP pricing even though the album itself is
        // VIP-paid.
        assertFalse(state.getVipPaid());
    }
}
