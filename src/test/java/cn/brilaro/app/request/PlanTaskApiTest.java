/*
 * Covers the data behind the influence plan screens. It parses the box's plan list JSON into
 * PlanBean objects, finds song lists for an age band or a tag through BeebaDataRequester, and
 * reads an album page's songs. It also saves a plan on a StandInBox and then sees it running. The
 * content tests use the servers of the class rule and wait on the OwnServerCalls handler for the
 * requester's success whats, whose obj is the parsed list. The box test starts its own box and
 * must reset PlanTaskApi's static status in finally.
 */
package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.brilaro.app.beeba.ApiUrls;
import cn.brilaro.app.beeba.HomeClassifyParser;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.PlanBean;
import cn.brilaro.app.pojo.PlanContentBean;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.pojo.SongListTag;
import cn.brilaro.app.util.PlayInfluenceHelper;
import stubs.box.StandInBox;
import stubs.server.StandInRule;

import java.time.LocalDate;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The box's plan list is read back into the beans the plan screens edit; a plan's music is found by the baby's age band or a category's tag, and its songs by the album's page. */
@RunWith(RobolectricTestRunner.class)
public class PlanTaskApiTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Test
    public void plansOfTheBoxBecomeBeans() throws Exception {
        // The first plan is complete. The second has only an id and a title, which shows that a
        // plan without a task parses with a null task instead of failing the whole list.
        List<PlanBean> plans = PlanTaskApi.parsePlans(new JSONObject("{\"status\":\"200\",\"plans\":["
                + "{\"id\":\"7\",\"title\":\"早安\",\"start_time\":\"07:00\",\"stop_time\":\"07:30\",\"repeat\":\"12345\","
                + "\"start_date\":\"2024-03-01\",\"stop_date\":\"2024-04-01\",\"task\":{\"action\":\"playlist\",\"volume\":\"40\","
                + "\"param\":{\"title\":\"儿歌\",\"img\":\"http://img/1.png\",\"count\":\"12\",\"duration\":600,\"list_type\":1,"
                + "\"play_url\":\"http://list/1.m3u\"}}},"
                + "{\"id\":\"8\",\"title\":\"空\"}]}"));

        assertEquals(2, plans.size());
        PlanBean plan = plans.get(0);
        assertEquals("7", plan.getId());
        assertEquals("07:00", plan.getStart_time());
        assertEquals("12345", plan.getRepeat());
        assertEquals("playlist", plan.getTask().getAction());
        assertEquals("40", plan.getTask().getVolume());
        PlanContentBean param = plan.getTask().getParam();
        assertEquals("http://list/1.m3u", param.getPlay_url());
        // The JSON's list_type of 1 is read into the param's img_type.
        assertEquals(1, param.getImg_type());
        // duration is a JSON number, unlike the string fields around it, and is kept as the int
        // 600.
        assertEquals(600, param.getDuration());
        assertNull(plans.get(1).getTask());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void ageBandLeadsToItsSongLists() throws Exception {
        // AddInfluencePlanActivity: the age classes, the one of the baby's band, its song lists.
        OwnServerCalls calls = new OwnServerCalls();
        BeebaDataRequester requester = new BeebaDataRequester();
        // The reply to the operation tree request lists the age bands, and the loop below keeps
        // the url of the band titled 3.5-4.5岁.
        requester.requestBeebaOperationTree(calls.handler, ApiUrls.BEEBA_INFLUENCE_PLAN());
        String url = null;
        for (HomeClassifyItemBean band : (List<HomeClassifyItemBean>) calls.await(BeebaDataRequester.MSG_REQUES_GET_INFLUENCE_PLAN_SUCCESS).obj) {
            // Any other title leaves url as it was, so url stays null if no band matches and holds
            // the last match if several do.
            url = "3.5-4.5岁".equals(band.getTitle()) ? band.getUrl() : url;
        }
        // The second-level request lists the song lists of the chosen band, and the first must be
        // 英文儿歌精选.
        requester.requestBeeBaSecond(RuntimeEnvironment.getApplication(), calls.handler, url);
        List<SongInfo> lists = (List<SongInfo>) calls.await(BeebaDataRequester.MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS).obj;
        assertEquals("英文儿歌精选", lists.get(0).getTitle());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aCategoryTagListsItsAlbumsOnPageZero() throws Exception {
        // CategoryContentFragment: tree 701 filtered by tag 11, first page (0).
        OwnServerCalls calls = new OwnServerCalls();
        // The tag filter on tree 701 must leave exactly one album, and it comes back marked as a
        // leaf list.
        new BeebaDataRequester().requestBeeBaSecondForTags(RuntimeEnvironment.getApplication(), calls.handler, "701", 0, 30,
                Collections.singleton(new SongListTag(11, "0-3岁")), "0");
        List<SongInfo> lists = (List<SongInfo>) calls.await(BeebaDataRequester.MSG_REQUES_SECOND_FOR_TAGS_SUCCESS).obj;
        assertEquals(1, lists.size());
        assertEquals("小星星儿歌", lists.get(0).getTitle());
        assertEquals("1", lists.get(0).getList_is_leaf());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void anAlbumsFirstPageListsItsSongs() throws Exception {
        // PlanSongListView: page 0 of the album 睡前故事 by the head of its url.
        OwnServerCalls calls = new OwnServerCalls();
        // getThirdlyUrl derives the third-level request url from the album's url. Each returned
        // song carries its own m3u url.
        new BeebaDataRequester().requestBeeBaThirdly(RuntimeEnvironment.getApplication(), calls.handler,
                HomeClassifyParser.getThirdlyUrl("http://content-server.example/contents/music/list/5003_0.json"), "0");
        List<SongListInfo> songs = (List<SongListInfo>) calls.await(BeebaDataRequester.MSG_REQUES_GET_MENUDATA_THIRDLY_SUCCESS).obj;
        assertEquals("小熊晚安", songs.get(0).getTitle());
        assertEquals("https://api.speaker.example/m3us/favlist/5003.m3u", songs.get(0).getM3u_url());
    }

    @Test
    public void aPlanSavedOnTheBoxIsListedAndPlaysInItsHours() throws Exception {
        StandInBox box = new StandInBox().start();
        try {
            OwnServerCalls calls = new OwnServerCalls();
            PlanTaskApi api = new PlanTaskApi();
            // The plan runs from 00:00 to 23:59, from yesterday to tomorrow, so whenever the test
            // runs the box finds the current time inside the plan and reports it running.
            JSONObject plan = new JSONObject().put("title", "早安").put("start_time", "00:00").put("stop_time", "23:59")
                    .put("start_date", LocalDate.now().minusDays(1).toString()).put("stop_date", LocalDate.now().plusDays(1).toString());
            api.volleyAddInfluencePlan(RuntimeEnvironment.getApplication(), calls.handler, StandInBox.ADDRESS, plan);
            calls.await(PlanTaskApi.MSG_ADD_PLAN_SUCCESS);

            api.volleyGetInfluencePlan(RuntimeEnvironment.getApplication(), calls.handler, StandInBox.ADDRESS);
            @SuppressWarnings("unchecked")
            List<PlanBean> plans = (List<PlanBean>) calls.await(PlanTaskApi.MSG_GET_PLANS_SUCCESS).obj;
            assertEquals(1, plans.size());
            assertEquals("早安", plans.get(0).getTitle());

            // After the status reply, PlanTaskApi.latestTaskId must hold the saved plan's id, and
            // PlayInfluenceHelper must report a plan playing.
            api.volleyGetInfluencePlanStatus(RuntimeEnvironment.getApplication(), calls.handler, StandInBox.ADDRESS);
            calls.await(PlanTaskApi.MSG_GET_PLAN_STATUS_SUCCESS);
            assertEquals(plans.get(0).getId(), PlanTaskApi.latestTaskId);
            assertTrue(PlayInfluenceHelper.isPlayingInfluenceTask());
        } finally {
            PlanTaskApi.latestTaskStatus = ""; // static: the other screens' tests play without a plan running
            box.stop();
        }
    }
}
