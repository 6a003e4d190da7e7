/*
 * Drives the plan editor activity against servers and a box that JUnit class rules start. The
 * first test builds a PlanBean for a plan already stored on the box and opens the editor with it
 * as the "planBean" extra. It taps save and polls the box's plan list until the stored plan
 * carries the full weekday string. The second test logs in, searches for a song list, opens a
 * result with its songs, and checks that the complete button brings the plan form back. Mpdclient
 * keeps a static link, so it is closed once after all tests.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.ApiUrls;
import cn.brilaro.app.mpd.Mpdclient;
import cn.brilaro.app.pojo.PlanBean;
import cn.brilaro.app.pojo.PlanContentBean;
import stubs.box.StandInBox;
import stubs.box.StandInBoxRule;
import stubs.server.StandInRule;

/** The plan editor: save sends the plan to the box; a list found by its search opens with its songs. */
@RunWith(RobolectricTestRunner.class)
public class AddInfluencePlanActivityTest {

    /**
     * Class rules start once for the whole class, so both tests share the same servers and the
     * state they build up.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    @ClassRule
    public static StandInBoxRule box = new StandInBoxRule();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Mpdclient's connection is static and would otherwise stay open into later test classes.
     */
    @AfterClass
    public static void disconnect() {
        Mpdclient.disconnect();
    }

    @Test
    public void saveSendsTheEditedPlanToTheBox() throws Exception {
        Members.connectBox(app);
        // A plan the box holds, stored without its weekdays; the editor opens it as the plan list does.
        String id = new JSONObject(Members.call("POST", ApiUrls.add_plan(StandInBox.ADDRESS),
                "{\"title\":\"早安\",\"start_time\":\"07:00\",\"stop_time\":\"07:30\"}", null)).getString("id");
        PlanContentBean content = new PlanContentBean();
        content.setTitle("小星星儿歌");
        content.setPlay_url("http://contents.toyapp.example/list/5001.m3u");
        content.setContent_type(1);
        content.setImg_type(1);
        PlanBean.TaskBean task = new PlanBean.TaskBean();
        task.setAction("playlist");
        task.setVolume("40");
        task.setParam(content);
        PlanBean plan = new PlanBean();
        plan.setId(id);
        plan.setTitle("早安");
        plan.setStart_time("07:00");
        plan.setStop_time("07:30");
        plan.setRepeat("5");
        plan.setStart_date("2026-12-14");
        plan.setStop_date("2026-12-19");
        plan.setTask(task);
        // setup() runs create, start and resume, so the form is filled from the extra before save
        // is clicked.
        AddInfluencePlanActivity editor = Robolectric.buildActivity(AddInfluencePlanActivity.class,
                new Intent(app, AddInfluencePlanActivity.class).putExtra("planBean", plan)).setup().get();

        editor.findViewById(R.id.tv_save).performClick();
        // Save finishes asynchronously, so the test polls the box's plan list. A failed request
        // counts as not yet rather than as a failure; only waitUntil running out of time fails the
        // test. The check looks for what the box stored, a wday of "0123456", not for the repeat
        // value set above.
        assertTrue(Members.waitUntil(() -> {
            try {
                return Members.call("GET", ApiUrls.get_plans(StandInBox.ADDRESS), null, null).contains("\"wday\":\"0123456\"");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void aListFoundBySearchOpensWithItsSongs() throws Exception {
        Members.logIn(app, "13800000005");
        AddInfluencePlanActivity editor = Robolectric.buildActivity(AddInfluencePlanActivity.class).setup().get();
        // Opens the content picker whose search field and button are used next.
        editor.findViewById(R.id.layout_add_content).performClick();
        ((EditText) editor.findViewById(R.id.et_search)).setText("小星星");
        editor.findViewById(R.id.tv_search).performClick();
        ListView results = editor.findViewById(R.id.lv_search_songlist);
        // Results arrive asynchronously, and the adapter stays null until the first answer is
        // bound, hence both checks.
        assertTrue(Members.waitUntil(() -> results.getAdapter() != null && results.getAdapter().getCount() > 0));

        // A click on row 0 with a null view is enough to fire the list's item listener, which
        // opens the chosen list's songs.
        results.performItemClick(null, 0, 0);
        ListView songs = ((PullToRefreshListView) editor.findViewById(R.id.pullListView)).getRefreshableView();
        // Counts only data rows by taking the pull-to-refresh header and footer views away from
        // the total; the chosen list must hold exactly three songs.
        assertTrue(Members.waitUntil(() -> songs.getCount() - songs.getHeaderViewsCount() - songs.getFooterViewsCount() == 3));
        assertTrue(songs.isShown());

        // "完成" takes the list into the plan, and the plan shows again without it.
        editor.findViewById(R.id.tv_complete).performClick();
        assertTrue(editor.findViewById(R.id.layout_add_or_edit_plan).isShown());
        assertTrue(!songs.isShown());
    }
}
