/*
 * Calls the music SDK's blocking and callback methods against servers that StandInRule starts
 * once. It checks the parsed radios, collects, albums, artists, songs and search results, with
 * paging and failure cases. Each test builds a fresh SDK from a key and a secret, and only the
 * expected secret gets data back. The album and collect detail calls answer through callbacks on
 * another thread, so songs waits on a latch for them.
 */
package com.selvanix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Pair;

import com.selvanix.music.model.RadioCategory;
import com.selvanix.music.model.RadioInfo;
import com.selvanix.sdk.callback.OnlineSongsCallback;
import com.selvanix.sdk.entities.OnlineAlbum;
import com.selvanix.sdk.entities.OnlineArtist;
import com.selvanix.sdk.entities.OnlineCollect;
import com.selvanix.sdk.entities.OnlineSong;
import com.selvanix.sdk.entities.QueryInfo;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import stubs.server.StandInRule;

/**
 * The music SDK's calls that the app's music channel shows (radios, recommended collects, album
 * and collect songs, album and artist lists, search) against the music server's stand-in at
 * spark.api.selvanix.com, signed with the app key of stubs/server/music.json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class XiamiSDKStandInTest {

    /**
     * Started once for the class; every SDK built here talks to the servers it runs.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    /**
     * The key is fixed; the secret varies so a test can sign requests wrongly.
     */
    private static XiamiSDK sdk(String secret) {
        return new XiamiSDK(RuntimeEnvironment.getApplication(), "stand-in-music-key", secret);
    }

    /**
     * Turns the callback-only album and collect detail calls into a blocking call: the callback
     * stores the list and counts down, and the caller waits up to 20 s, failing the test on
     * timeout.
     */
    private static List<OnlineSong> songs(boolean ofAlbum, long id) throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<List<OnlineSong>> result = new AtomicReference<>();
        OnlineSongsCallback callback = new OnlineSongsCallback() {
            @Override
            public void onResponse(int code, List<OnlineSong> data) {
                result.set(data);
                done.countDown();
            }
        };
        // ofAlbum chooses between album detail and collect detail for the same id.
        if (ofAlbum) sdk("stand-in-music-secret").getAlbumsDetail(id, callback);
        else sdk("stand-in-music-secret").getCollectDetail(id, callback);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        // The callback calls set before countDown, so the get that follows the await sees the
        // list.
        return result.get();
    }

    @Test
    public void radioCategoriesAndARadiosSongs() {
        XiamiSDK sdk = sdk("stand-in-music-secret");
        // Two categories; the first radio of the first category is the bedtime radio used below.
        List<RadioCategory> categories = sdk.fetchRadioListsSync();
        assertEquals(2, categories.size());
        RadioInfo bedtime = categories.get(0).getRadios().get(0);
        assertEquals("Bedtime Radio 睡前电台", bedtime.getName());

        // A radio is addressed by its type and its id together.
        List<OnlineSong> songs = sdk.fetchRadioDetailSync(bedtime.getType(), bedtime.getRadioId());
        assertEquals(3, songs.size());
        assertEquals("Brahms Lullaby 摇篮曲", songs.get(0).getSongName());
        assertEquals("Bedtime Band 晚安乐队", songs.get(0).getArtistName());
        assertEquals("http://www.selvanix.com/audio/2004_L.mp3", songs.get(0).getListenFile());
        // getImageUrl appends the requested width as a query parameter, so 200 gives "?width=200".
        assertEquals("http://www.selvanix.com/img/album/1002.jpg?width=200", songs.get(0).getImageUrl(200));
        // Asking for the same song by id at quality M gives the _M file, where the radio gave the
        // _L one.
        assertEquals("http://www.selvanix.com/audio/2004_M.mp3",
                sdk.findSongByIdSync(2004, OnlineSong.Quality.M).getListenFile());
    }

    @Test
    public void recommendedCollectsComeByPagesAndListTheirSongs() throws Exception {
        XiamiSDK sdk = sdk("stand-in-music-secret");
        // Page size 2, page 1: the total is 3, so page 1 holds 2 collects and page 2 the remaining
        // 1.
        Pair<QueryInfo, List<OnlineCollect>> first = sdk.getCollectsRecommendSync(2, 1);
        assertEquals(3, first.first.getResultCount());
        assertEquals(2, first.second.size());
        Pair<QueryInfo, List<OnlineCollect>> second = sdk.getCollectsRecommendSync(2, 2);
        assertEquals(1, second.second.size());
        OnlineCollect learning = second.second.get(0);
        assertEquals("Learning Songs 学习儿歌", learning.getCollectName());
        // Page 3 lies past the 3 results and comes back empty, not null.
        assertTrue(sdk.getCollectsRecommendSync(2, 3).second.isEmpty());

        // Collect detail goes through the callback helper, and the songs come in the collect's
        // order.
        List<OnlineSong> songs = songs(false, learning.getListId());
        assertEquals("ABC Song 字母歌", songs.get(0).getSongName());
        assertEquals("Happy Birthday 生日歌", songs.get(2).getSongName());
    }

    @Test
    public void albumListsArtistsAndAnAlbumsSongs() throws Exception {
        XiamiSDK sdk = sdk("stand-in-music-secret");
        // The new and weekly-hot album lists are both paged, 10 per page here, page 1.
        assertEquals("Bedtime Lullabies 摇篮曲", sdk.getNewAlbumsSync(10, 1).second.get(0).getAlbumName());
        OnlineAlbum hot = sdk.getWeekHotAlbumsSync(10, 1).second.get(0);
        assertEquals("Twinkle Songs 小星星儿歌", hot.getAlbumName());
        assertEquals("Little Stars Choir 小星星合唱团", hot.getArtistName());

        List<OnlineSong> songs = songs(true, hot.getAlbumId());
        assertEquals(3, songs.size());
        assertEquals("Two Tigers 两只老虎", songs.get(1).getSongName());
        // Each song of an album carries that album's id.
        assertEquals(hot.getAlbumId(), songs.get(1).getAlbumId());

        List<OnlineArtist> artists = sdk.getHotArtistsSync(10, 1);
        assertEquals(2, artists.size());
        // Even a width of 1 is appended unchanged.
        assertEquals("http://www.selvanix.com/img/artist/101.jpg?width=1", artists.get(0).getImageUrl(1));
        // The second artist's albums include the same bedtime album seen among the new albums.
        assertEquals("Bedtime Lullabies 摇篮曲",
                sdk.fetchAlbumsByArtistIdSync(artists.get(1).getId(), 10, 1).second.get(0).getAlbumName());
    }

    @Test
    public void searchMatchesTheKeywordOrFindsNothing() {
        XiamiSDK sdk = sdk("stand-in-music-secret");
        // Each search returns a QueryInfo holding the result count, together with one page of
        // results.
        Pair<QueryInfo, List<OnlineSong>> songs = sdk.searchSongSync("lullaby", 10, 1);
        assertEquals(1, songs.first.getResultCount());
        assertEquals(2004, songs.second.get(0).getSongId());
        assertEquals(1003, sdk.searchAlbumsSync("abc", 10, 1).second.get(0).getAlbumId());
        assertEquals("Kids Band", sdk.searchArtistsSync("kids", 10, 1).second.get(0).getName());
        assertEquals(502, sdk.searchCollectsSync("sleepy", 10, 1).second.get(0).getListId());

        // No match gives a count of 0 and an empty list, not null.
        Pair<QueryInfo, List<OnlineSong>> none = sdk.searchSongSync("no such song", 10, 1);
        assertEquals(0, none.first.getResultCount());
        assertTrue(none.second.isEmpty());
    }

    @Test
    public void unknownItemsAndWrongSignaturesGiveNoData() {
        // An unknown album id, an unknown radio id and a wrong secret all give null rather than an
        // empty list.
        assertNull(sdk("stand-in-music-secret").getAlbumsDetailSync(9999));
        assertNull(sdk("stand-in-music-secret").fetchRadioDetailSync(2, 9999));
        assertNull(sdk("not-the-secret").getCollectsRecommendSync(10, 1));
    }
}
