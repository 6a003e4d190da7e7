package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import cn.brilaro.app.beeba.ApiUrls;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.PlanBean;
import cn.brilaro.app.pojo.PlanContentBean;
import cn.brilaro.app.pojo.SongInfo;
import stubs.server.StandInRule;

import java.util.List;

import org.json.JSONObject;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The box's plan list is read back into the beans the plan screens edit; a plan's age music is found by the baby's age band. */
@RunWith(RobolectricTestRunner.class)
public class PlanTaskApiTest {

    @ClassRule
    public static StandInRule servers = new StandInRule();

    @Test
    public void plansOfTheBoxBecomeBeans() throws Exception {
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
        assertEquals(1, param.getImg_type());
        assertEquals(600, param.getDuration());
        assertNull(plans.get(1).getTask());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void ageBandLeadsToItsSongLists() throws Exception {
        // AddInfluencePlanActivity: the age classes, the one of the baby's band, its song lists.
        OwnServerCalls calls = new OwnServerCalls();
        BeebaDataRequester requester = new BeebaDataRequester();
        requester.requestBeebaOperationTree(calls.handler, ApiUrls.BEEBA_INFLUENCE_PLAN());
        String url = null;
        for (HomeClassifyItemBean band : (List<HomeClassifyItemBean>) calls.await(BeebaDataRequester.MSG_REQUES_GET_INFLUENCE_PLAN_SUCCESS).obj) {
            url = "3.5-4.5岁".equals(band.getTitle()) ? band.getUrl() : url;
        }
        requester.requestBeeBaSecond(RuntimeEnvironment.getApplication(), calls.handler, url);
        List<SongInfo> lists = (List<SongInfo>) calls.await(BeebaDataRequester.MSG_REQUES_GET_MENUDATA_SECOND_SUCCESS).obj;
        assertEquals("英文儿歌精选", lists.get(0).getTitle());
    }
}
