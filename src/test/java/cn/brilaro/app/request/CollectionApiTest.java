/*
 * Exercises a member's favourites against the servers that the class rule starts once: creating
 * lists, adding songs, listing them back, sorting and deleting on the sort screen, and finding a
 * collected album. Each test logs in its own phone number, so one test's lists never show up in
 * another. Every call goes through the shared OwnServerCalls handler and waits for its success or
 * failure what before the next call. The obj that comes back is a list id string, a JSON string of
 * songs or a parsed JSONObject. The helpers build a two-song list and read one field of each
 * listed song in server order.
 */
package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.activity.CollectionPosition;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import stubs.server.StandInRule;

/** The member's favourites: a new list, a song added to it (once), both listed back; a list sorted keeps its new order,
 * loses the songs deleted on the sort screen; the album page finds a collected album. */
@RunWith(RobolectricTestRunner.class)
public class CollectionApiTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty record
     * of received messages.
     */
    private final OwnServerCalls calls = new OwnServerCalls();

    @Test
    public void songAddedToANewListIsListed() throws Exception {
        String phone = "13900001011";
        String token = OwnServerCalls.logIn(app, phone);

        // The four trailing nulls leave unset the fields that the album test fills. The success
        // message's obj is the new list's id.
        CollectionApi.createCollectionListForMember(app, calls.handler, phone, token, "custom", "午睡", null, null, null, null);
        String listId = (String) calls.await(CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS).obj;

        CollectionSongManager songs = new CollectionSongManager();
        String url = "http://download.musicbox.example/music/60011.mp3";
        songs.addOneToFavorlist(app, calls.handler, phone, token, listId, "song", url, "小星星", "早教频道");
        calls.await(CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS);
        // Adding the same url to the same list again is refused with the already-collected what
        // rather than making a second entry, as the one-song listing below confirms.
        songs.addOneToFavorlist(app, calls.handler, phone, token, listId, "song", url, "小星星", "早教频道");
        calls.await(CollectionApi.MSG_ADD_ONE_TO_FAVORLIST_FAILURE_HAS_BEEN_COLLECTED);

        // Page 1 with 20 per page is enough to hold every song these tests add.
        CollectionApi.beebaCollectGetSonglistForMember(app, calls.handler, phone, token, listId, 1, 20);
        JSONObject inList = new JSONObject((String) calls.await(CollectionApi.MSG_GET_COLLECTION_SONGLIST_SUCCESS).obj);
        assertEquals(1, inList.getJSONArray("data").length());
        assertEquals(url, inList.getJSONArray("data").getJSONObject(0).getString("url"));

        // CollectionPosition requests the member's lists through the handler, and
        // getCollectionList parses the reply. The new list must appear with its title and a count
        // of "1".
        CollectionPosition.getCollectListForMember(app, calls.handler);
        List<CollectionMainSongListInfo> lists = CollectionPosition.getCollectionList(app,
                (JSONObject) calls.await(CollectionApi.MSG_GET_MEMBER_COLLECTION_SUCCESS).obj);
        assertTrue(lists.stream().anyMatch(l -> l.getId().equals(listId) && l.getTitle().equals("午睡") && l.getCount().equals("1")));
    }

    @Test
    public void sortedListKeepsItsNewOrder() throws Exception {
        String phone = "13900001012";
        String token = OwnServerCalls.logIn(app, phone);
        String listId = listOfTwoSongs(phone, token, "早安");
        // Titles equal the ids here, and the server lists the later-added 60012 first.
        assertEquals("[60012, 60011]", songs(phone, token, listId, "title").toString());

        // SortListFragment: the songs as the member dragged them, ranked from the last one up.
        List<String> ids = songs(phone, token, listId, "id");
        // 60012 gets rank 1 and 60011 rank 2, and the listing then shows 60011 first, so a higher
        // rank is listed earlier.
        JSONObject ranks = new JSONObject().put(ids.get(0), 1).put(ids.get(1), 2);
        // The deletion argument is null, so this call only reorders the songs.
        CollectionApi.sortSongListForMember(app, calls.handler, phone, token, listId, null, ranks);
        calls.await(CollectionApi.MSG_SORT_SONG_LIST_SUCCESS);
        assertEquals("[60011, 60012]", songs(phone, token, listId, "title").toString());
    }

    @Test
    public void songsDeletedOnTheSortScreenLeaveTheList() throws Exception {
        String phone = "13900001013";
        String token = OwnServerCalls.logIn(app, phone);
        String listId = listOfTwoSongs(phone, token, "午后");

        // SortListFragment: the member removed the top song.
        CollectionApi.sortSongListForMember(app, calls.handler, phone, token, listId, songs(phone, token, listId, "id").subList(0, 1), null);
        calls.await(CollectionApi.MSG_SORT_SONG_LIST_SUCCESS);
        // Only the top song, 60012, was passed for deletion, with no ranks, so 60011 alone
        // remains.
        assertEquals("[60011]", songs(phone, token, listId, "title").toString());
    }

    @Test
    public void albumPageFindsTheAlbumAmongFavourites() throws Exception {
        String phone = "13900001014";
        String token = OwnServerCalls.logIn(app, phone);
        // AlbumFragment: the album collected, then the check the album page makes on opening it.
        CollectionApi.createCollectionListForMember(app, calls.handler, phone, token, "list", "儿歌", "ecec", "3001", "", "12");
        // This list's id is kept to compare with what the existence check returns.
        String listId = (String) calls.await(CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS).obj;
        // The same three identifying values find the list and return its id. With 3002 in place of
        // 3001, the check reports no collection instead.
        CollectionApi.songListExistForMember(app, calls.handler, phone, token, "ecec", "3001", "");
        assertEquals(listId, calls.await(CollectionApi.MSG_SONG_LIST_EXIST_HAS_COLLECTION).obj);
        CollectionApi.songListExistForMember(app, calls.handler, phone, token, "ecec", "3002", "");
        calls.await(CollectionApi.MSG_SONG_LIST_EXIST_NO_COLLECTION);
    }

    /** A custom list of the member's holding the songs 60011 and 60012, added in that order. */
    private String listOfTwoSongs(String phone, String token, String title) throws Exception {
        // Waiting for each add's success before sending the next makes the server receive 60011
        // before 60012, and it then lists 60012 first.
        CollectionApi.createCollectionListForMember(app, calls.handler, phone, token, "custom", title, null, null, null, null);
        String listId = (String) calls.await(CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS).obj;
        CollectionSongManager songs = new CollectionSongManager();
        for (String id : new String[]{"60011", "60012"}) {
            // Each id also serves as the song's title, so the tests can compare orders by title.
            songs.addOneToFavorlist(app, calls.handler, phone, token, listId, "song", "http://download.musicbox.example/music/" + id + ".mp3", id, "早教频道");
            calls.await(CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS);
        }
        return listId;
    }

    /** The field of each song in the list, in the order the server lists them. */
    private List<String> songs(String phone, String token, String listId, String field) throws Exception {
        // Only the first 20 songs are read, which is enough for the two-song lists here. The obj
        // is a JSON string whose data array holds the songs.
        CollectionApi.beebaCollectGetSonglistForMember(app, calls.handler, phone, token, listId, 1, 20);
        JSONArray songs = new JSONObject((String) calls.await(CollectionApi.MSG_GET_COLLECTION_SONGLIST_SUCCESS).obj).getJSONArray("data");
        List<String> values = new ArrayList<>();
        for (int i = 0; i < songs.length(); i++) {
            values.add(songs.getJSONObject(i).getString(field));
        }
        return values;
    }
}
