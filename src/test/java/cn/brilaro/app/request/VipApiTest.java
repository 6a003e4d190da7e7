/*
 * Tests VipApi against the servers that StandInRule starts once for the class. Each test logs in
 * through OwnServerCalls to get a token and fires asynchronous requests that post their results to
 * calls.handler. It then blocks on calls.await for the expected message code and reads that
 * message's obj. The VIP flow binds and connects a box first, because VIP state is read for the
 * connected device. The goods test needs only a login. Connection and VIP results live in static
 * fields that outlive a test, so tearDown resets them.
 */
package cn.brilaro.app.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.constants.DeviceStatus;
import cn.brilaro.app.helper.RemoteControlOrderHelper;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.pojo.GoodsBean;
import cn.brilaro.app.pojo.OrderInfo;
import stubs.server.StandInRule;

/** The bound box's VIP state: not VIP until paid, and an order that WeChat prepay took stays unpaid; goods listed by the
 * type the screens ask (a paid album's by its list id). */
@RunWith(RobolectricTestRunner.class)
public class VipApiTest {

    /**
     * A class rule, so both tests share one running set of servers; each test logs in with its own
     * phone number.
     */
    @ClassRule
    public static StandInRule servers = new StandInRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private final OwnServerCalls calls = new OwnServerCalls();

    /**
     * Without this, the connected device or a stale IS_BEEBA_VIP from one test would carry into
     * the next. VIP_INFO is nulled on top of clearStaticInfo().
     */
    @After
    public void tearDown() {
        RemoteControlOrderHelper.clearDeviceInfo();
        DeviceStatus.lastConnectDevice = null;
        VipApi.clearStaticInfo();
        VipApi.VIP_INFO = null;
    }

    @Test
    public void vipStateStaysUnpaid() throws Exception {
        String phone = "13900001021";
        String token = OwnServerCalls.logIn(app, phone);
        new RemoteControlApi().volleyBindDevice(app, calls.handler, phone, "B0C1D2E3F421", token);
        // The bind reply's obj is the bound DevicesInfo; connecting to it makes it the device that
        // the later VIP calls refer to.
        RemoteControlOrderHelper.connect(app, (DevicesInfo) calls.await(RemoteControlApi.MSG_BIND_DEVICE_SUCCESS).obj);
        VipApi vip = new VipApi();

        // Baseline before any order: an empty purchased-album list and the static IS_BEEBA_VIP
        // flag still false.
        vip.getVIPStatusAndPurchasedAlbums(app, calls.handler, phone, token);
        assertTrue(((List<?>) calls.await(VipApi.MSG_GET_VIP_STATE_SUCCESS).obj).isEmpty());
        assertFalse(VipApi.IS_BEEBA_VIP);

        // The order id from generateOrder is the only link between the order, the prepay call and
        // the status query.
        vip.generateOrder(app, calls.handler, "g1", 1, phone, token);
        String orderId = (String) calls.await(VipApi.MSG_GENERATE_ORDER_SUCCESS).obj;
        vip.wechatPrepay(app, calls.handler, orderId, phone, token);
        calls.await(VipApi.MSG_SUBMIT_VIP_ORDER_TO_WECHAT_SUCCESS);
        vip.queryOrderStatus(app, calls.handler, orderId, phone, token);
        assertEquals("10", ((OrderInfo) calls.await(VipApi.MSG_QUERY_VIP_ORDER_SUCCESS).obj).getStatus());

        // The same query after prepay must give the same answer, so a prepaid but unpaid order
        // must not turn the box into a VIP.
        vip.getVIPStatusAndPurchasedAlbums(app, calls.handler, phone, token);
        assertTrue(((List<?>) calls.await(VipApi.MSG_GET_VIP_STATE_SUCCESS).obj).isEmpty());
        assertFalse(VipApi.IS_BEEBA_VIP);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void goodsAreListedByTheTypeAsked() throws Exception {
        String phone = "13900001022";
        String token = OwnServerCalls.logIn(app, phone);
        VipApi vip = new VipApi();
        // AlbumFragment's pay path for a paid album, and BuyGoodsActivity from the VIP page.
        vip.getGoodsInfo(app, calls.handler, "paylist", phone, token, "5002");
        List<GoodsBean> album = (List<GoodsBean>) calls.await(VipApi.MSG_GET_VIP_GOODS_SUCCESS).obj;
        vip.getGoodsInfo(app, calls.handler, "xmly", phone, token, "");
        List<GoodsBean> xmly = (List<GoodsBean>) calls.await(VipApi.MSG_GET_VIP_GOODS_SUCCESS).obj;
        assertEquals(1, album.size());
        assertEquals("9.90", album.get(0).getPrice());
        assertEquals(1, xmly.size());
        assertEquals("year", xmly.get(0).getShop_type());
    }
}
