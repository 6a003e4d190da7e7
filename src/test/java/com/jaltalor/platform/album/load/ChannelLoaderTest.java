/*
 * Checks that ChannelLoader, run against the server that StandInRule provides, hands the channel
 * names to its callback. The callback puts each name, or a failure marker, into one list. The test
 * pumps the main looper until that list fills or the wait runs out, then compares the whole list
 * as a single string.
 */
package com.jaltalor.platform.album.load;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.platform.model.channel.ChannelListResponse;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInRule;

/** The platform's FM channels (the FM page's tabs) from the content server. */
@RunWith(RobolectricTestRunner.class)
public class ChannelLoaderTest {

    /**
     * A class rule, so one server stays up for every test in the class rather than one per test.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Test
    public void fmChannelsAreListed() throws Exception {
        // Set before the loader is built, so any code that reaches the application through
        // AppContextProvider finds one.
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
        final List<String> names = new ArrayList<>();
        new ChannelLoader(new SimpleSubscriptionEnable(), new ChannelLoader.Callback2() {
            @Override
            public void onSuccess(List<ChannelListResponse.ChannelItem> channels) {
                for (ChannelListResponse.ChannelItem channel : channels) {
                    names.add(channel.getChannelName());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                // A failure goes into the same list, so the wait ends early and the assertion
                // below prints the message instead of an empty list.
                names.add("failure " + errorMessage);
            }
        }).loadChannels();
        // Polls up to 200 times with 25 ms sleeps, about 5 seconds, idling the main looper each
        // round so callbacks posted there run. The loop stops at the first name or failure.
        for (int i = 0; i < 200 && names.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // The list's toString is compared, so the two channels must also arrive in this order.
        assertEquals("[儿童电台, 故事电台]", names.toString());
    }
}
