/*
 * Checks CommonUtils' static helpers: hashing and URL encoding of request values, the phone-number
 * rule, duration and day-gap arithmetic, parsing a cloud device list, and posting error messages
 * to a Handler. Robolectric supplies the Looper that the Handler and the JSON parsing need.
 */
package cn.brilaro.app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.brilaro.app.pojo.DevicesInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void md5AndUrlEncodingOfRequestValues() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CommonUtils.stringToMD5("abc"));
        // UTF-8 percent encoding, with space written as '+' and '&' as %26. A null value gives an
        // empty string instead of throwing.
        assertEquals("%E5%84%BF%E6%AD%8C+a%26b", CommonUtils.encodeString("儿歌 a&b"));
        assertEquals("", CommonUtils.encodeString(null));
    }

    @Test
    public void phoneNumbersAreElevenDigitsStartingWithOne() {
        assertTrue(CommonUtils.isMobilePhone("13800000000"));
        // Each failing case breaks one rule: ten digits, a leading 2, or empty.
        assertFalse(CommonUtils.isMobilePhone("1380000000"));
        assertFalse(CommonUtils.isMobilePhone("23800000000"));
        assertFalse(CommonUtils.isMobilePhone(""));
    }

    @Test
    public void timesAndDates() {
        // 65 000 ms gives minutes:seconds "01:05". 3 725 000 ms is 1 h 2 min 5 s, so an hour field
        // is added. secondsToMinutes rounds 61 s up to 2. 30 min is 30 × 60 000 = 1 800 000 ms.
        assertEquals("01:05", CommonUtils.calculatTime(65_000));
        assertEquals("01:02:05", CommonUtils.calculatTime(3_725_000));
        assertEquals(2, CommonUtils.secondsToMinutes(61));
        assertEquals(1_800_000L, CommonUtils.calculatMinuteConvertMillisecond(30));
        assertEquals("A1B2", CommonUtils.trunLastReciprocalString("00:11:22:A1B2", 4));

        // getGapCount counts calendar days, not 24-hour spans: 23:30 to 00:10 two days on is under
        // 25 hours but counts 2. Swapping the arguments gives -2.
        Calendar start = Calendar.getInstance();
        start.set(2024, Calendar.MARCH, 1, 23, 30);
        Calendar end = Calendar.getInstance();
        end.set(2024, Calendar.MARCH, 3, 0, 10);
        assertEquals(2, CommonUtils.getGapCount(start.getTime(), end.getTime()));
        assertEquals(-2, CommonUtils.getGapCount(end.getTime(), start.getTime()));
    }

    @Test
    public void cloudFindKeepsOnlineBoxesWithALanAddress() {
        // Only box1 survives: box2 is offline, and box3's lan_ip is the literal text "null". The
        // colons are removed from sn, and kept entries come back marked bound and online.
        List<DevicesInfo> found = CommonUtils.parseCloudFind("{\"code\":10000,\"data\":["
                + "{\"id\":\"box1\",\"alias\":\"客厅\",\"product_id\":\"C10\",\"sn\":\"AA:BB\",\"lan_ip\":\"192.168.1.9\",\"is_online\":true},"
                + "{\"id\":\"box2\",\"alias\":\"卧室\",\"lan_ip\":\"192.168.1.10\",\"is_online\":false},"
                + "{\"id\":\"box3\",\"alias\":\"书房\",\"lan_ip\":\"null\",\"is_online\":true}]}");
        assertEquals(1, found.size());
        DevicesInfo box = found.get(0);
        assertEquals("box1", box.getUuid());
        assertEquals("192.168.1.9", box.getIp());
        assertEquals("AABB", box.getSn());
        assertTrue(box.isBind() && box.isOnline());

        // Any code other than 10000, or text that isn't JSON, gives null rather than an empty
        // list.
        assertNull(CommonUtils.parseCloudFind("{\"code\":20001,\"msg\":\"token error\"}"));
        assertNull(CommonUtils.parseCloudFind("not json"));
    }

    @Test
    public void errorMessagesCarryTheHint() {
        final List<Message> received = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Copied with obtain, because the looper recycles the original Message after
                // handleMessage returns.
                received.add(Message.obtain(msg));
            }
        };
        CommonUtils.customSendErrorMsg(handler, 3001, "token为空");
        // A null handler is skipped without throwing. idle() then runs the queue, so exactly one
        // message arrives.
        CommonUtils.customSendErrorMsg(null, 3001, "ignored");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, received.size());
        assertEquals(3001, received.get(0).what);
        assertEquals("token为空", received.get(0).obj);
    }
}
