/*
 * Saves a login through one MemberInfoStore and reads it back through new instances, so the check
 * covers what is persisted rather than what one object holds. After clearAllInfo, each field reads
 * back as an empty string, not null.
 */
package cn.brilaro.app.beeba;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The logged-in member's store: what a login saves is read back by any later instance, and logging off empties it. */
@RunWith(RobolectricTestRunner.class)
public class MemberInfoStoreTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void loginIsKeptUntilCleared() {
        new MemberInfoStore(context).saveMemberBasicInfo("13800000001", "access-1", "7200", "refresh-1");

        MemberInfoStore later = new MemberInfoStore(context);
        assertEquals("13800000001", later.getMemberPhone());
        assertEquals("access-1", later.getMemberAccessToken());
        assertEquals("refresh-1", later.getMemberRefreshToken());

        // Clearing through the later instance must also empty what a third, new instance reads.
        later.clearAllInfo();
        MemberInfoStore afterLogOff = new MemberInfoStore(context);
        assertEquals("", afterLogOff.getMemberPhone());
        assertEquals("", afterLogOff.getMemberAccessToken());
        assertEquals("", afterLogOff.getMemberRefreshToken());
    }
}
