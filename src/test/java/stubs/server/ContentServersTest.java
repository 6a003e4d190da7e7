/*
 * Calls the platform's service interfaces from ApiServices.ServiceFactory against the servers
 * StandInRule starts and checks the parsed responses. It also feeds plain HttpClient answers to
 * DragonflyJsonReader. Each service call returns an Observable that await subscribes to, keeping
 * the first item or error and idling the main looper until one arrives. Before each test, setUp
 * gives AppContextProvider the Application, ahead of any service call.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.brilaro.app.pojo.DragonflyFirstInfo;
import cn.brilaro.app.pojo.HttpStringBean;
import cn.brilaro.app.request.DragonflyJsonReader;
import cn.brilaro.app.util.HttpClient;

import com.jaltalor.platform.api.ApiServices;
import com.jaltalor.platform.api.content.TrackUrls;
import com.jaltalor.platform.api.content.search.AlbumSearchResponse;
import com.jaltalor.platform.api.response.album.AlbumBrowseResponse;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.api.response.recommend.ConfigResponse;
import com.jaltalor.platform.api.response.recommend.SubjectPageResponse;
import com.jaltalor.platform.model.channel.ChannelListResponse;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Observer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The platform's service interfaces (ApiServices over its OkHttp client) reach the content stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ContentServersTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Before
    public void setUp() {
        AppContextProvider.setApplication(RuntimeEnvironment.getApplication());
    }

    @Test
    public void musicScreenListsChannelsAndTheirAlbumCards() throws Exception {
        // The channel list comes first; its first channel's id drives both card-page requests.
        ConfigResponse config = await(ApiServices.ServiceFactory.getChannelService().getChannelList("signed"));
        assertTrue(config.isSuccess());
        AlbumCategory channel = config.getResult().getList().get(0);
        assertEquals("儿童", channel.getName());

        // Asking for page 2 of the same channel gives an empty list rather than an error.
        SubjectPageResponse cards = await(ApiServices.ServiceFactory.getChannelService().getChannelCardPage(channel.getId(), 1, 10, 2, 1));
        assertEquals("恐龙故事大全", cards.getResult().getPage().getList().get(0).getCardDatas().get(0).getTitle2());
        SubjectPageResponse beyond = await(ApiServices.ServiceFactory.getChannelService().getChannelCardPage(channel.getId(), 2, 10, 2, 1));
        assertTrue(beyond.getResult().getPage().getList().isEmpty());
    }

    @Test
    public void searchFindsAnAlbumByAWordOfItsTitleAndNothingForOtherWords() throws Exception {
        AlbumSearchResponse.AlbumSearchPage found = await(ApiServices.ServiceFactory.getCategoryService()
                .searchAlbumsV2("%E6%81%90%E9%BE%99", null, 1, 0, true, null)); // "恐龙", encoded as the caller does
        // A word from the album's title finds it once; an unknown word gives a total of 0 and an
        // empty list, not an error.
        assertEquals(1, found.getTotalCount());
        assertEquals("恐龙故事大全", found.getAlbums().get(0).getTitle());

        AlbumSearchResponse.AlbumSearchPage none = await(ApiServices.ServiceFactory.getCategoryService()
                .searchAlbumsV2("zzz", null, 1, 0, true, null));
        assertEquals(0, none.getTotalCount());
        assertTrue(none.getAlbums().isEmpty());
    }

    @Test
    public void albumTracksComePageByPage() throws Exception {
        // The total counts the album's 3 tracks, while page 2 comes back with no tracks.
        AlbumBrowseResponse first = await(ApiServices.ServiceFactory.getAlbumService().albumsBrowse("9001", "asc", 1, null));
        assertEquals(9001, first.getAlbumId());
        assertEquals(3, first.getTotalCount());
        assertEquals("霸王龙来了", first.getTracks().get(0).getTrackTitle());
        AlbumBrowseResponse beyond = await(ApiServices.ServiceFactory.getAlbumService().albumsBrowse("9001", "asc", 2, null));
        assertTrue(beyond.getTracks().isEmpty());
    }

    @Test
    public void paidAlbumPlaysOnlyItsPreviewTracksUntilBought() throws Exception {
        // Track 94 is a preview and gets its URL; 95 gets an empty URL while its album is not
        // bought.
        List<TrackUrls> urls = await(ApiServices.ServiceFactory.getBurlTrackService().getBurlBatch("94,95", 2, "d", "sn", 2, "d"));
        assertEquals("https://api.audio.example/audio/94.mp3", urls.get(0).getPlayUrl()); // is_listen: a preview
        assertEquals("", urls.get(1).getPlayUrl());

        // Marks album 9002 as bought on the servers; the same batch call for 95 then returns its
        // URL.
        servers.platform().setBought("9002");
        urls = await(ApiServices.ServiceFactory.getBurlTrackService().getBurlBatch("95", 2, "d", "sn", 2, "d"));
        assertEquals("https://api.audio.example/audio/95.mp3", urls.get(0).getPlayUrl());
    }

    @Test
    public void radioAndFmListTheirCategoriesAndChannels() throws Exception {
        // Qingting, as DragonflyFragment asks for it (plain HTTP) and DragonflyJsonReader reads it.
        HttpStringBean qt = HttpClient.getStringData("http://api.open.qingting.fm/v6/media/categories?access_token=t");
        // DragonflyJsonReader parses the raw response text; the first request lists categories and
        // the second lists the channels of category 5.
        List<DragonflyFirstInfo.DragonflyFirstDataInfo> cats = DragonflyJsonReader.getDragonflyFirst(RuntimeEnvironment.getApplication(), qt.getResponse());
        assertEquals("少儿", cats.get(0).getName());
        qt = HttpClient.getStringData("http://api.open.qingting.fm/v6/media/categories/5?access_token=t");
        List<DragonflyFirstInfo.DragonflyFirstDataInfo> channels = DragonflyJsonReader.getDragonRadioSecond(RuntimeEnvironment.getApplication(), qt.getResponse());
        assertEquals(2, channels.size());
        assertEquals("北京", channels.get(0).getName());

        // The FM list goes through the platform service instead, as an Observable.
        ChannelListResponse fm = await(ApiServices.ServiceFactory.getFmService().getFmChannelList("key"));
        assertTrue(fm.isSuccess());
        assertEquals("儿童电台", fm.getChannels().get(0).getChannelName());
    }

    @Test
    public void theSdkReadsItsHotWordsAsWords() throws Exception {
        // getResult gives the hot words as a String array in the order the server sent them.
        String[] words = await(ApiServices.ServiceFactory.getCategoryService().getHotWordList(1, "key", 2, "d", "sn", "1.0")).getResult();
        assertEquals("[恐龙, 儿歌, 宇宙]", java.util.Arrays.toString(words));
    }

    /**
     * Blocks up to 20 seconds for the first onNext or onError; an error is rethrown as an
     * AssertionError that carries the cause.
     */
    private static <T> T await(Observable<T> call) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        call.subscribe(new Observer<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // compareAndSet keeps only the first signal, so an error after an item does not
                // replace it.
                got.compareAndSet(null, e);
            }

            @Override
            public void onNext(T t) {
                got.compareAndSet(null, t);
            }
        });
        long end = System.currentTimeMillis() + 20000;
        // Idles the main looper between checks so work posted there can deliver the answer,
        // sleeping 5 ms each round.
        while (got.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        Object r = got.get();
        assertNotNull("no answer", r);
        if (r instanceof Throwable) throw new AssertionError("call failed", (Throwable) r);
        // The unchecked cast holds because only onNext stores something that is not a Throwable,
        // and that case was ruled out just above.
        @SuppressWarnings("unchecked") T t = (T) r;
        return t;
    }
}
