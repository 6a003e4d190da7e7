/*
 * Drives the FM component end to end under Robolectric. The home card's click is checked through
 * the intent it starts. The FM page is then built from an intent of that kind and polled until the
 * server's channels fill its pager, and swiping the pager makes the channel take the player. setUp
 * binds a real PlayerService, so playback can be seen through LocalAudioPlayer's player id. The
 * last test drives PageVisibilityController directly, to show that its runnable fires once each
 * time all its steps become ready.
 */
package com.jaltalor.platform.component.myfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.component.FmPageRouter;
import com.jaltalor.platform.component.myfm.controller.PageVisibilityController;
import com.jaltalor.platform.component.myfm.fragment.MyFmParentFragment;
import com.jaltalor.platform.component.myfm.view.LoggedOutMyFMView;
import com.jaltalor.platform.player.audio.core.local.LocalAudioPlayer;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.util.AppContextProvider;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.StandInRule;

/**
 * The FM component (loaded by name through FmPageRouter): the home card opens the FM page, the
 * page shows top news and the channels of the content server stand-in, a channel page shows the
 * channel's track and plays it once swiped to, and a page plays only when it is shown, its delay
 * has passed and its data is in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MyFmPageTest {

    /**
     * A class rule, so one server serves all tests in the class.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextProvider.setApplication(app);
        // Robolectric binds no service by itself: the platform's player service is handed over.
        PlayerService player = Robolectric.buildService(PlayerService.class).create().get();
        // Registers the service's binder for bindService under this component name, so a bind made
        // by the page reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PlayerService.class), player.onBind(new Intent()));
    }

    @Test
    public void homeCardOpensTheFmPageWithTopNews() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // The card comes from the router's holder instance, as the host would get it. In this
        // fresh state the test expects the logged-out card.
        View card = FmPageRouter.Holder.instance.getMyFMView(home);
        assertTrue(card instanceof LoggedOutMyFMView);

        card.performClick();

        // The click is checked through the activity's started intents. JumpProxyActivity gets the
        // fragment class by name, together with the page's extras.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(JumpProxyActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(MyFmParentFragment.class.getName(), started.getStringExtra("fragmentClass"));
        assertTrue(started.getBooleanExtra("showTopNews", false));
        // The 0 default makes a missing extra fail, because the card must send -1.
        assertEquals(-1, started.getIntExtra("pageType", 0));
    }

    @Test
    public void fmPageListsTheServersChannelsAndAChannelShowsItsTrack() throws Exception {
        // Built like the card's intent, but with pageType 1 instead of -1.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpProxyActivity.class)
                .putExtra("fragmentClass", MyFmParentFragment.class.getName())
                .putExtra("pageType", 1)
                .putExtra("showTopNews", true);
        JumpProxyActivity activity = Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        // A null adapter counts as channels not loaded yet. The loop idles the main looper and
        // sleeps 25 ms, up to 200 times.
        for (int i = 0; i < 200 && pager.getAdapter() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        PagerAdapter adapter = pager.getAdapter();
        assertNotNull("channels loaded", adapter);
        List<CharSequence> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            titles.add(adapter.getPageTitle(i));
        }
        // The top-news tab comes first, then the server's channels in order, so the first channel
        // sits at pager position 1.
        assertEquals("[听头条, 儿童电台, 故事电台]", titles.toString());

        // The first channel's page is made next to the shown one and loads the channel's track.
        Fragment channelPage = ((MyFmParentFragment.MyFmPagerAdapter) adapter).getFragmentAt(1);
        // The fragment is looked up again each round, since the neighbour page may not exist yet.
        // Both the fragment and its view must be there before the title can be read.
        for (int i = 0; i < 200 && (channelPage == null || channelPage.getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            channelPage = ((MyFmParentFragment.MyFmPagerAdapter) adapter).getFragmentAt(1);
        }
        TextView title = channelPage.getView().findViewById(R.id.tv_title);
        // An empty title means the channel's track is not in yet. Only a non-empty title is
        // checked, not its text.
        for (int i = 0; i < 200 && title.getText().length() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(title.getText().length() > 0);

        // Swiped to, shown for its delay, with its track in: the channel plays.
        pager.setCurrentItem(1);
        // Gives the looper 600 ms of clock time for the page's delay. idleFor runs delayed tasks
        // that fall due in that span; plain idle runs only tasks that are already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The expected id comes from PlayerExtra.getTag with "fm1" and the byte 20. The loop waits
        // until the default LocalAudioPlayer reports that id.
        String channelTag = PlayerExtra.getTag("fm1", (byte) 20);
        for (int i = 0; i < 200 && !channelTag.equals(LocalAudioPlayer.getDefaultInstance().getPlayerId()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(channelTag, LocalAudioPlayer.getDefaultInstance().getPlayerId());
    }

    @Test
    public void pageIsReadyOnlyWhenEveryStepIsReady() {
        // A one-element array, so the anonymous Runnable can change the count from inside.
        final int[] ready = new int[1];
        PageVisibilityController controller = new PageVisibilityController(new Runnable() {
            @Override
            public void run() {
                ready[0]++;
            }
        }, new int[]{1, 20000, 20001});

        controller.markReady(20000);
        controller.markReady(20001);
        // Two of the three steps are ready, so nothing has run yet.
        assertEquals(0, ready[0]);
        controller.markReady(1);
        assertEquals(1, ready[0]);
        // Marking a ready step ready again is not a transition, so the runnable does not run a
        // second time.
        controller.markReady(1);
        assertEquals("no change, no new run", 1, ready[0]);

        // Hidden and shown again: ready again once the delay step is done.
        controller.markPending(20000);
        // Once steps go back to pending, the controller can fire again. Step 1 stayed ready, so
        // only the two re-marked steps have to finish.
        controller.markPending(20001);
        controller.markReady(20000);
        assertEquals(1, ready[0]);
        controller.markReady(20001);
        assertEquals(2, ready[0]);
    }
}
