package cn.brilaro.app.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.device.DeviceConnectManager;
import cn.brilaro.app.record.adriel.androidaudiorecorder.AudioRecorderActivity;
import cn.brilaro.app.service.MpdClientService;
import cn.brilaro.app.helper.MpdServiceHelper;
import stubs.box.StandInBox;
import stubs.server.StandInServer;

/** Test help for the screens: a member who logged in before (logged in on the stand-in server, tokens kept as
 * the app keeps them), a box bound to the member, the app connected to the box, and running the main looper until something happens. */
final class Members {

    private static final String API = "https://api.appservice.example/";

    private Members() {
    }

    /** Runs the main looper (timers, server replies) until the condition holds or 10 s pass. */
    /**
     * The recorder and the drafts screen fix their folder in a static when first loaded, while
     * Robolectric gives each test its own external storage: later tests use the first one's folder.
     */
    static File recordingDir() {
        File dir = new File(AudioRecorderActivity.RECORDING_FILE_PATH);
        ShadowEnvironment.setExternalStorageDirectory(dir.getParentFile().getParentFile().toPath());
        dir.mkdirs();
        return dir;
    }

    static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(100);
        }
        return false;
    }

    /** Runs the main looper for one second of app time (its timers, the replies that came in). */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** A context of another app installed on the phone, which holds none of this app's permissions. */
    static Context anotherApp(Context context) throws Exception {
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(context.getPackageManager()).installPackage(other);
        return context.createPackageContext(other.packageName, 0);
    }

    static String logIn(Context context, String phone) throws Exception {
        call("POST", API + "captchas/" + phone, "{}", null);
        String code = StandInServer.start().own.captchaFor(phone);
        JSONObject login = new JSONObject(call("POST", API + "users/" + phone + "/tokens",
                "{\"grant_type\":\"captcha\",\"captcha\":\"" + code + "\"}", null));
        new MemberInfoStore(context).saveMemberBasicInfo(phone, login.getString("access_token"),
                login.getString("expires_in"), login.getString("refresh_token"));
        return login.getString("access_token");
    }

    /** Binds the box to the member, as the box search screen does. */
    static void bindBox(String phone, String token, String deviceId) throws Exception {
        call("POST", "https://api.service.example/users/v2/" + phone + "/binddevice",
                "{\"device_id\":\"" + deviceId + "\"}", token);
    }

    private static MpdClientService mpdService;

    /** The phone is on the box's Wi-Fi and the app's MPD service connects to the box, as the system runs it. */
    static void connectBox(Application app) throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        MpdServiceHelper.connect(app, StandInBox.ADDRESS, 10);
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent().getClassName().equals(MpdClientService.class.getName())) {
                if (mpdService == null) {
                    mpdService = Robolectric.buildService(MpdClientService.class, intent).create().get();
                }
                mpdService.onStartCommand(intent, 0, 1);
            }
        }
        waitUntil(DeviceConnectManager::isConnectDevice);
    }

    static String call(String method, String url, String data, String token) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (token != null) {
            c.setRequestProperty("AUTHORIZATION", "Bearer " + token);
        }
        if (!"GET".equals(method)) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream os = c.getOutputStream()) {
                os.write(("data=" + URLEncoder.encode(data, "UTF-8")).getBytes("UTF-8"));
            }
        }
        try (InputStream is = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
