/*
 * Calls each channel's request classes against the servers StandInRule starts and checks the
 * parsed results, not just that an answer arrived. APIs that answer to a Handler go through call,
 * which passes them a main-looper Handler and keeps a copy of the first message. Listener and
 * callback APIs store into an AtomicReference that await polls while idling the main looper.
 * Several tests chain calls, feeding a URL, token or open id from one answer into the next
 * request, so a failed first step fails the later ones too.
 */
package stubs.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.brilaro.app.discovery.best.hot.HotRankUrls;
import cn.brilaro.app.discovery.best.hot.SongListBean;
import cn.brilaro.app.discovery.classify.baby.age.ClassifyBabyAgeDataBean;
import cn.brilaro.app.member.MemberRequestHandler;
import cn.brilaro.app.pojo.EngineerFatherListInfo;
import cn.brilaro.app.pojo.HomeClassifyItemBean;
import cn.brilaro.app.pojo.SongInfo;
import cn.brilaro.app.pojo.SongListInfo;
import cn.brilaro.app.pojo.XsjyCategoryInfo;
import cn.brilaro.app.pojo.XsjyVoiceInfo;
import cn.brilaro.app.request.EngineerFatherApi;
import cn.brilaro.app.request.KaolaClient;
import cn.brilaro.app.request.KaolaDataHandler;
import cn.brilaro.app.request.XsjyApi;
import cn.brilaro.app.util.HttpClient;

import com.google.gson.Gson;
import com.jaltalor.platform.api.response.nlu.NluModels;
import com.jaltalor.platform.xiaoyaos.NluRequest;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The channels' request code (Xsjy, Idaddy, Kaola, rank and age JSON, the platform's NLU) reaches ChannelServers. */
@RunWith(RobolectricTestRunner.class)
public class ChannelServersTest {

    /**
     * Started once for the class; every request in these tests goes to these servers.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    private Context context;

    @Before
    public void setUp() {
        // The Application serves as the Context for the requests and for the shared preferences
        // KaolaClient writes.
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void xsjyIndexLeadsToACategoryAndItsVoices() throws Exception {
        XsjyApi api = new XsjyApi();
        // The first subclass URL from the index feeds the category request, and the first category
        // URL feeds the voice request, so the chain follows links the server returns.
        Message index = call(h -> api.volleyGetIndexData(context, h));
        assertEquals(XsjyApi.MSG_GET_INDEX_SUCCESS, index.what);
        List<HomeClassifyItemBean.SubclassBean> subclass = ((HomeClassifyItemBean) index.obj).getSubclass();
        assertEquals("日常英语", subclass.get(0).getTitle());

        Message category = call(h -> api.volleyGetCategoryData(context, h, subclass.get(0).getUrl()));
        assertEquals(XsjyApi.MSG_GET_CATEGORY_SUCCESS, category.what);
        List<XsjyCategoryInfo.ItemInfo> lists = ((XsjyCategoryInfo) category.obj).getData();
        assertEquals(2, lists.size()); // the hidden one ("status":"0") is left out
        assertEquals("1", lists.get(0).getList_is_leaf());

        Message voices = call(h -> api.volleyGetVoiceData(context, h, lists.get(0).getUrl()));
        assertEquals(XsjyApi.MSG_GET_VOICE_SUCCESS, voices.what);
        List<SongListInfo> songs = ((XsjyVoiceInfo) voices.obj).getData();
        assertEquals(3, songs.size());
        assertEquals("Hello", songs.get(0).getTitle());
        // Only the start of getUrl_base64 is compared, up to and including "param=", since the
        // value after it is not checked.
        assertTrue(songs.get(0).getUrl_base64().startsWith("http://api.audio-service.example/contents/xsjy/audio/100101.mp3?param="));
    }

    @Test
    public void xsjyEmptyCategoryHasNoItemsAndAnUnknownOneFails() throws Exception {
        XsjyApi api = new XsjyApi();
        // A known category with no items still gives the success message with an empty list; only
        // the unknown one gives the failure message.
        Message empty = call(h -> api.volleyGetCategoryData(context, h, "http://api.audio-service.example/contents/xsjy/300/class"));
        assertEquals(XsjyApi.MSG_GET_CATEGORY_SUCCESS, empty.what);
        assertTrue(((XsjyCategoryInfo) empty.obj).getData().isEmpty());
        Message unknown = call(h -> api.volleyGetCategoryData(context, h, "http://api.audio-service.example/contents/xsjy/999/class"));
        assertEquals(XsjyApi.MSG_GET_CATEGORY_FAILURE, unknown.what);
    }

    @Test
    public void idaddyListsComeByOffsetAndStoriesPlayWithTheIssuedToken() throws Exception {
        EngineerFatherApi api = new EngineerFatherApi();
        // requestToken stores the token and getToken reads it back; it must not be empty for the
        // play checks below, where an empty token is refused.
        assertEquals(EngineerFatherApi.MSG_GET_TOKEN_SUCCESS, call(h -> api.requestToken(context, h)).what);
        String token = api.getToken(context);
        assertFalse(token.isEmpty());

        // With -1 the top categories come back; for 1001 the lists differ only in the last two
        // numbers, and a last argument of 1 limits the answer to one entry.
        List<EngineerFatherListInfo> top = list(call(h -> api.getList(context, h, -1, 0, 0)));
        assertEquals(2, top.size());
        assertEquals("童话故事", top.get(0).getCat_name());
        List<EngineerFatherListInfo> stories = list(call(h -> api.getList(context, h, 1001, 1, 0)));
        assertEquals(2, stories.size());
        assertEquals("海的女儿", stories.get(0).getName());
        List<EngineerFatherListInfo> limited = list(call(h -> api.getList(context, h, 1001, 0, 1)));
        assertEquals(1, limited.size());

        // The same play URL answers 200 with the issued token and 403 with an empty one.
        assertEquals(200, HttpClient.getStringData(stories.get(0).getPlay_url() + "?token=" + token).getStatus());
        assertEquals(403, HttpClient.getStringData(stories.get(0).getPlay_url() + "?token=").getStatus());
    }

    @Test
    public void idaddyEmptyCategoryListsNothingAndAnUnknownOneFails() throws Exception {
        EngineerFatherApi api = new EngineerFatherApi();
        assertTrue(list(call(h -> api.getList(context, h, 1002, 0, 0))).isEmpty());
        Message unknown = call(h -> api.getList(context, h, 999, 0, 0));
        assertEquals(EngineerFatherApi.MSG_GET_LIST_FAILURE, unknown.what);
        // For an unknown category the failure message carries the server's error code, 20001, in
        // obj.
        assertEquals(20001, unknown.obj);
    }

    @Test
    public void kaolaGivesAnOpenIdThenCategoriesContentAndListsPageByPage() throws Exception {
        KaolaClient kaola = new KaolaClient();
        // The open id is not read from the init answer but from the shared preferences KaolaClient
        // writes under KAOLA_OPENID.
        assertEquals(1002, call(h -> kaola.postApplicationInitialization(context, h)).what);
        String openId = context.getSharedPreferences(KaolaClient.KAOLA_OPENID, Context.MODE_PRIVATE).getString(KaolaClient.OPENID, null);
        assertNotNull(openId);

        Message categories = call(h -> kaola.getCategoryList(context, h, openId));
        assertEquals(1008, categories.what);
        assertEquals("儿童", ((JSONObject) categories.obj).getJSONArray("result").getJSONObject(0).getString("name"));

        // Asked with 2 and 1 as its last arguments, the content request returns a single entry;
        // KaolaDataHandler turns the message into SongInfo items.
        Message second = call(h -> kaola.getCategoryContent(context, h, openId, "1", 2, 1));
        assertEquals(1010, second.what);
        List<SongInfo> content = KaolaDataHandler.getCategoryContent(second);
        assertEquals(1, content.size());
        assertEquals("故事电台", content.get(0).getTitle());

        Message album = call(h -> kaola.getAssignCategoryContent(context, h, "0", openId, "1100", 2, 2));
        assertEquals(1012, album.what);
        // getSongListData also sets the static total_size, which reports 3 songs while this answer
        // holds only 1.
        List<SongListInfo> songs = KaolaDataHandler.getSongListData(album, "0");
        assertEquals(3, KaolaDataHandler.total_size);
        assertEquals(1, songs.size());
        assertEquals("找朋友", songs.get(0).getTitle());
        // The same parser reads a radio list when given the matching type string "1".
        Message radio = call(h -> kaola.getAssignCategoryContent(context, h, "1", openId, "1200", 1, 30));
        assertEquals("龟兔赛跑", KaolaDataHandler.getSongListData(radio, "1").get(0).getTitle());
    }

    @Test
    public void kaolaRefusesAnOpenIdItDidNotIssue() throws Exception {
        // An open id the server never issued gets message 1007 instead of the category list.
        assertEquals(1007, call(h -> new KaolaClient().getCategoryList(context, h, "nobody")).what);
    }

    @Test
    public void rankListsTheMostPlayedOfThePeriodFirst() throws Exception {
        // Rank lists are fetched as raw JSON with HttpClient and parsed with Gson into
        // SongListBean; the month and week lists start with different entries.
        SongListBean month = new Gson().fromJson(HttpClient.getStringData(
                HotRankUrls.check_ranking_list(HotRankUrls.LIST, HotRankUrls.MONTH)).getResponse(), SongListBean.class);
        assertEquals("睡前故事", month.getInfos().get(0).getTitle());
        assertEquals("500", month.getInfos().get(0).getPlays());
        SongListBean week = new Gson().fromJson(HttpClient.getStringData(
                HotRankUrls.check_ranking_list(HotRankUrls.LIST, HotRankUrls.WEEK)).getResponse(), SongListBean.class);
        assertEquals("国学启蒙", week.getInfos().get(0).getTitle());
        // Asking for the album kind gets 404 instead of a list.
        assertEquals(404, HttpClient.getStringData(HotRankUrls.check_ranking_list("album", HotRankUrls.WEEK)).getStatus());
    }

    @Test
    public void ageListsComeAsManyAsAskedAndAnUnknownAgeFails() throws Exception {
        // MemberRequestHandler is built from an Activity, so a bare one is set up for it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemberRequestHandler handler = new MemberRequestHandler(activity);
        AtomicReference<Object> got = new AtomicReference<>();
        handler.setIClassifyBabyAgeDataList(new MemberRequestHandler.ClassifyBabyAgeListener() {
            @Override
            public void volley_classify_baby_age_data_list_success(List<ClassifyBabyAgeDataBean.Infos> infosList, ClassifyBabyAgeDataBean.Basic basic) {
                // Both outcomes land in one reference, an array on success and an Integer on
                // failure, which is how the casts below tell them apart.
                got.set(new Object[]{infosList, basic});
            }

            @Override
            public void volley_classify_baby_age_data_list_error(int errorCode) {
                got.set(errorCode);
            }
        });
        // Asked with 3 and 2, the handler returns 2 entries while Basic reports 3 in total, so the
        // number of entries follows the second argument.
        handler.volley_classify_baby_age_data_list(activity, 3, 2);
        Object[] answer = (Object[]) await(got);
        assertEquals(2, ((List<?>) answer[0]).size());
        assertEquals("3", ((ClassifyBabyAgeDataBean.Basic) answer[1]).getTotal());

        // Reset so that await waits for the new answer instead of returning the previous one.
        got.set(null);
        handler.volley_classify_baby_age_data_list(activity, 9, 2);
        // An unknown age reaches the error callback with 404.
        assertEquals(404, await(got));
    }

    @Test
    public void nluQueryFindsTheAlbumToPlayAndTheCommandsOfTheText() throws Exception {
        // For a play request, the ids come from the first result item's media info.
        NluModels play = nlu("我想听恐龙故事");
        assertEquals("play", play.getData().getIntents().get(0).getName());
        NluModels.NluMediaInfo media = play.getData().getResult().getItems().get(0).getData().getMediaInfo();
        assertEquals("9001", media.getFirstId());
        assertEquals("91", media.getSecondId());

        assertEquals("pause", nlu("暂停").getData().getIntents().get(0).getName());
        NluModels volume = nlu("音量调到30");
        // Slots stay raw JSON: the volume slot is an array whose first object holds the number
        // from the text as value.
        assertEquals(30, volume.getData().getIntents().get(0).getSlots().getAsJsonArray("volume").get(0).getAsJsonObject().get("value").getAsInt());
        NluModels other = nlu("今天天气怎么样");
        assertEquals("single_other", other.getData().getIntents().get(0).getName());
        assertEquals("PlainText", other.getData().getResult().getEntity().getType());
        // An empty text gives no model; query returns the error message instead.
        assertEquals("text为空", query("").toString());
    }

    /**
     * Turns an error message into a test failure, so callers get either a model or a failure that
     * shows the message.
     */
    private static NluModels nlu(String text) throws Exception {
        Object r = query(text);
        if (r instanceof String) throw new AssertionError(r);
        return (NluModels) r;
    }

    /** The platform's NLU request for the text: its answer, or the error message it reports. */
    private static Object query(String text) throws Exception {
        // Holds whichever callback fires, the model or the message; their types tell them apart.
        AtomicReference<Object> got = new AtomicReference<>();
        new NluRequest().sendQuery(new NluRequest.NluConfig("key", "secret", "sn1"), text, new NluRequest.QueryCallback() {
            @Override
            public void onResult(NluModels result) {
                got.set(result);
            }

            @Override
            public void onError(String message) {
                got.set(message);
            }
        });
        return await(got);
    }

    @SuppressWarnings("unchecked")
    private static List<EngineerFatherListInfo> list(Message m) {
        // A failing message carries its error in obj, so the assertion text shows it.
        assertEquals("error " + m.obj, EngineerFatherApi.MSG_GET_LIST_SUCCESS, m.what);
        return (List<EngineerFatherListInfo>) m.obj;
    }

    /** Starts a request that answers to a Handler; the first message it gets (a copy). */
    private static Message call(Consumer<Handler> request) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        // The handler runs on the main looper, which await idles; compareAndSet keeps only the
        // first message.
        request.accept(new Handler(Looper.getMainLooper(), m -> {
            // Message.obtain copies m because Android recycles the dispatched message once
            // handleMessage returns.
            got.compareAndSet(null, Message.obtain(m));
            return true;
        }));
        return (Message) await(got);
    }

    private static Object await(AtomicReference<Object> got) throws Exception {
        // Polls every 5 ms for up to 20 seconds, idling the main looper each time so posted
        // Handler and callback work runs.
        long end = System.currentTimeMillis() + 20000;
        while (got.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        // Still null at the deadline fails with "no answer" rather than returning null.
        assertNotNull("no answer", got.get());
        return got.get();
    }
}
