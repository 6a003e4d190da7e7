package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.activity.CollectionPosition;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;
import stubs.server.StandInRule;

/** The member's favourites: a new list, a song added to it (once), both listed back. */
@RunWith(RobolectricTestRunner.class)
public class CollectionApiTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final OwnServerCalls calls = new OwnServerCalls();

    @Test
    public void songAddedToANewListIsListed() throws Exception {
        String phone = "13900001011";
        String token = OwnServerCalls.logIn(app, phone);

        CollectionApi.createCollectionListForMember(app, calls.handler, phone, token, "custom", "午睡", null, null, null, null);
        String listId = (String) calls.await(CollectionApi.MSG_CREATE_COLLECTION_LIST_SUCCESS).obj;

        CollectionSongManager songs = new CollectionSongManager();
        String url = "http://download.musicbox.example/music/60011.mp3";
        songs.addOneToFavorlist(app, calls.handler, phone, token, listId, "song", url, "小星星", "早教频道");
        calls.await(CollectionApi.MSG_GET_COLLECTION_ADD_ONE_TO_FAVORLIST_SUCCESS);
        songs.addOneToFavorlist(app, calls.handler, phone, token, listId, "song", url, "小星星", "早教频道");
        calls.await(CollectionApi.MSG_ADD_ONE_TO_FAVORLIST_FAILURE_HAS_BEEN_COLLECTED);

        CollectionApi.beebaCollectGetSonglistForMember(app, calls.handler, phone, token, listId, 1, 20);
        JSONObject inList = new JSONObject((String) calls.await(CollectionApi.MSG_GET_COLLECTION_SONGLIST_SUCCESS).obj);
        assertEquals(1, inList.getJSONArray("data").length());
        assertEquals(url, inList.getJSONArray("data").getJSONObject(0).getString("url"));

        CollectionPosition.getCollectListForMember(app, calls.handler);
        List<CollectionMainSongListInfo> lists = CollectionPosition.getCollectionList(app,
                (JSONObject) calls.await(CollectionApi.MSG_GET_MEMBER_COLLECTION_SUCCESS).obj);
        assertTrue(lists.stream().anyMatch(l -> l.getId().equals(listId) && l.getTitle().equals("午睡") && l.getCount().equals("1")));
    }
}
