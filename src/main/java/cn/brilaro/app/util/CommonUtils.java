/*
 * Static helpers that the screens call in place of direct Android calls; most check their Context,
 * Handler or View for null first and then do nothing, so a caller may pass a view or screen that
 * is already gone. Two static fields are shared by every caller. showTip keeps the last toast so
 * it can cancel it before showing the next one. cloudFind lazily creates one Volley queue, tags
 * each request with the caller's Context and answers on the caller's Handler, and
 * cancleCloudFindRequestQueue later drops requests by that same Context. The other helpers are
 * stateless conversions over strings, files, digests, network state and dates.
 */
package cn.brilaro.app.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.util.Logger;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.pojo.DevicesInfo;
import cn.brilaro.app.member.MemberHeadersBuilder;

/**
 * Small static helpers shared by the screens: handler messages, broadcasts, toasts, views,
 * dates, MD5, network state and the cloud find of the member's boxes.
 */
public class CommonUtils {
    private static final String TAG = "CommonUtils";

    /** FileProvider authority declared in the manifest. */
    public static final String FILE_PROVIDER_AUTHORITY = "cn.brilaro.app.fileprovider";

    /** what of the cloud find answer; msg.obj is the list of boxes, or null when it failed. */
    public static final int MSG_CLOUD_FIND_RESULT = 16000;

    /**
     * A flat 86,400,000 ms day, used to turn millisecond gaps into days; countDate divides by it
     * directly, while getGapCount rounds the quotient so a 23- or 25-hour day still counts as one.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Holds the last toast shown so the next showTip can cancel it; it is built from the
     * application context, so keeping it in a static field does not hold on to an Activity.
     */
    private static Toast toast;
    /**
     * cloudFind builds the full request address by appending the member's phone and "/binddevice"
     * to this prefix.
     */
    private static final String CLOUD_FIND_URL_HEAD = "https://api.service.example/users/";
    /**
     * Created on the first cloudFind and reused by later calls, so one cancelAll by tag reaches
     * every request queued through it.
     */
    private static RequestQueue cloudFindQueue;

    /* ---------------- handler messages and broadcasts ---------------- */

    public static void customSendEmptyMessage(Handler handler, int what) {
        // A null handler drops the message silently, so callers need no null check of their own.
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    public static void customSendEmptyMessageDelayed(Handler handler, int what, long delayMillis) {
        // The message arrives after delayMillis unless clearHandler removes it first.
        if (handler != null) {
            handler.sendEmptyMessageDelayed(what, delayMillis);
        }
    }

    /**
     * Sends what with the error hint in msg.obj.
     */
    public static void customSendErrorMsg(Handler handler, int what, String errorHint) {
        if (handler != null) {
            // obtainMessage takes a pooled Message whose target is already this handler, so
            // sendToTarget posts it back to the same handler with errorHint in obj.
            Message msg = handler.obtainMessage(what);
            msg.obj = errorHint;
            msg.sendToTarget();
        }
    }

    public static void clearHandler(Handler handler) {
        if (handler != null) {
            // A null token removes every pending callback and message of this handler, delayed
            // ones included; calling it on teardown keeps queued work from running against views
            // that are gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    public static void customSendBroadcast(Context context, String action) {
        if (context != null) {
            context.sendBroadcast(new Intent(action));
        }
    }

    public static void customStartActivity(Context context, Class<?> cls) {
        if (context != null) {
            Intent intent = new Intent(context, cls);
            // Starting an activity from a non-Activity context, such as a service or the
            // application, needs FLAG_ACTIVITY_NEW_TASK or the platform throws; an Activity keeps
            // the new screen in its own task.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    public static void startService(Context context, Intent intent) {
        if (context != null && intent != null) {
            context.startService(intent);
        }
    }

    /* ---------------- toasts and views ---------------- */

    public static void showTip(Context context, String tip) {
        showTip(context, tip, Toast.LENGTH_SHORT);
    }

    /**
     * @param duration Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1)
     */
    public static void showTip(Context context, String tip, int duration) {
        // A null tip returns before the old toast is cancelled, so whatever tip is on screen
        // stays.
        if (context == null || tip == null) {
            return;
        }
        // Cancelling before replacing lets rapid calls show the newest text at once instead of
        // queueing behind earlier toasts.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context.getApplicationContext(), tip, duration);
        toast.show();
    }

    public static void showTip(Context context, int resId) {
        showTip(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showTip(Context context, int resId, int duration) {
        if (context != null) {
            // An unknown resId makes getString throw Resources.NotFoundException; a null context
            // shows nothing.
            showTip(context, context.getString(resId), duration);
        }
    }

    public static String getResourceString(Context context, int resId) {
        if (context == null) {
            // A null context gives "" rather than null, so callers can use the result directly.
            return "";
        }
        return context.getResources().getString(resId);
    }

    public static void showTextViewContent(Context context, TextView textView, int resId) {
        if (context != null && textView != null) {
            textView.setText(context.getResources().getString(resId));
        }
    }

    public static void showTextViewContent(TextView textView, CharSequence content) {
        if (textView != null) {
            textView.setText(content);
        }
    }

    public static void setTextViewColor(Context context, TextView textView, int colorResId) {
        if (context != null && textView != null) {
            textView.setTextColor(context.getResources().getColor(colorResId));
        }
    }

    public static void setTextViewDrawableLeft(Context context, TextView textView, int drawableResId) {
        if (context != null && textView != null) {
            textView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(drawableResId), null, null, null);
        }
    }

    public static void setViewVisibilityState(View view, int visibility) {
        // setVisibility is skipped when the view already has that visibility.
        if (view != null && view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    public static void setBackgroundResource(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId);
        }
    }

    public static void setImageResource(ImageView imageView, int resId) {
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * Shows a large drawable (help and welcome pictures) as the view's background.
     */
    public static void setImage(Context context, int resId, ImageView imageView) {
        // The context is only checked for null; the drawable goes in as background, so it is
        // stretched to the view's bounds rather than scaled as an image source would be.
        if (context != null && imageView != null) {
            imageView.setBackgroundResource(resId);
        }
    }

    public static void setEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public static String getEditTextString(EditText editText) {
        if (editText == null) {
            return "";
        }
        // The text is trimmed, so a field holding only spaces reads as "".
        return editText.getText().toString().trim();
    }

    public static void clearEditTextContent(EditText editText) {
        if (editText != null) {
            editText.setText("");
        }
    }

    public static void listViewScrollTop(ListView listView) {
        if (listView != null) {
            listView.setSelection(0);
        }
    }

    public static int getStatusBarHeight(Activity activity) {
        // The platform's status_bar_height dimension is looked up by name; when the lookup returns
        // 0 (not found) the height is taken as 0.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Loads url in the WebView, with JavaScript on.
     *
     * @param cache whether the WebView may answer from its cache
     */
    public static void setWebViewContent(Context context, WebView webView, String url, boolean cache) {
        if (context == null || webView == null) {
            return;
        }
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_DEFAULT uses cached entries while they are valid; LOAD_NO_CACHE always loads from
        // the network.
        settings.setCacheMode(cache ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_NO_CACHE);
        // Every link followed in the page loads in this same WebView instead of opening another
        // app; returning true tells the WebView the load was handled here.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    /* ---------------- other apps and intents ---------------- */

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        // A null context throws here, since getPackageName is called on it directly.
        return getVersionName(context, getPackageName(context));
    }

    public static String getVersionName(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the version code of the installed package, or 0 when it is not installed
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static Uri getUriForFile(Context context, File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, FILE_PROVIDER_AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * Opens the camera; the picture is written to file.
     */
    public static void startActionCapture(Activity activity, File file, int requestCode) {
        if (activity == null || file == null) {
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getUriForFile(activity, file));
        // The camera app writes through the content Uri, so it is granted both read and write on
        // it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void installApk(Context context, File apkFile) {
        if (context == null || apkFile == null || !apkFile.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK is set always because context may be a service; the read grant lets the
        // installer open the provider Uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(getUriForFile(context, apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }

    public static void openBrowser(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // When no app can handle the link, a tip is shown instead of letting
        // ActivityNotFoundException escape.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showTip(context, "没有可用的浏览器");
        }
    }

    /**
     * Opens the shop link in the Taobao app when it is installed, else in the browser.
     */
    public static void skipTaoBao(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        // A version code above 0 means the shop app is installed; setPackage pins the intent to it
        // so no chooser appears.
        if (getVersionCode(context, "com.taobao.taobao") > 0) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setPackage("com.taobao.taobao");
            try {
                context.startActivity(intent);
                return;
            } catch (ActivityNotFoundException e) {
                // If that app refuses the link, control falls through to openBrowser, the same
                // path taken when the app is absent.
                Logger.w(TAG, "taobao can't open " + url);
            }
        }
        openBrowser(context, url);
    }

    /**
     * Opens the app's page in a market app (marketPackage, or any when null).
     */
    public static void toMarket(Context context, String appPackage, String marketPackage) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage));
        if (!TextUtils.isEmpty(marketPackage)) {
            intent.setPackage(marketPackage);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showTip(context, "没有安装应用市场");
        }
    }

    /* ---------------- network ---------------- */

    public static boolean isWiFiAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null with no active network, which reads as false; a connected
        // mobile network also gives false, since the type must be WIFI.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Same test as isWiFiAvailable with TYPE_MOBILE, so WiFi and mobile data never both return
        // true for one active network.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean isOpenGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Location counts as on when either the GPS or the network provider is enabled, so
        // network-only location also returns true.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * @return the SSID of the joined WiFi without quotes, or "" when there is none
     */
    public static String getWIFISSID(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        // The platform reports UNKNOWN_SSID when no network is joined or the name is hidden from
        // the app; that, a null SSID and missing info all give "".
        if (info == null || info.getSSID() == null || WifiManager.UNKNOWN_SSID.equals(info.getSSID())) {
            return "";
        }
        String ssid = info.getSSID();
        // The platform wraps names in double quotes, e.g. "\"Home\"" becomes "Home"; the length
        // check keeps a single quote character from reaching substring(1, 0).
        if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * @return the phone's address on the WiFi, e.g. "192.168.1.5"
     */
    public static String getLocalWifiIp(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        int ip = info == null ? 0 : info.getIpAddress();
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    /**
     * @return the WiFi address, else the first IPv4 address of any interface, else ""
     */
    public static String getPhoneIPAddress(Context context) {
        // With WiFi active its address comes from WifiManager; otherwise, e.g. on mobile data, the
        // interfaces are scanned.
        if (isWiFiAvailable(context)) {
            return getLocalWifiIp(context);
        }
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces may return null when there are none, which the loop condition
            // covers; the first non-loopback IPv4 address in enumeration order wins and IPv6
            // addresses are skipped.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (IOException e) {
            // A SocketException while listing interfaces is an IOException; it is logged and ""
            // returned.
            Logger.e(TAG, e);
        }
        return "";
    }

    /**
     * Cloud find: asks the server for the logged-in member's bound boxes
     * (GET users/{phone}/binddevice) and answers MSG_CLOUD_FIND_RESULT with those online that
     * have a LAN address (msg.obj = List of DevicesInfo), or with msg.obj = null when the request
     * fails or nobody is logged in.
     */
    public static void cloudFind(final Context context, final Handler handler) {
        if (context == null || handler == null) {
            return;
        }
        MemberInfoStore memberInfoStore = new MemberInfoStore(context);
        String phone = memberInfoStore.getMemberPhone();
        final String token = memberInfoStore.getMemberAccessToken();
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(token)) {
            // Missing phone or token answers at once with obj null, the same signal as a failed
            // request, so the handler has one failure path.
            handler.obtainMessage(MSG_CLOUD_FIND_RESULT, null).sendToTarget();
            return;
        }
        if (cloudFindQueue == null) {
            // The application context is used so the long-lived queue does not keep the calling
            // screen alive.
            cloudFindQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        StringRequest request = new StringRequest(Request.Method.GET, CLOUD_FIND_URL_HEAD + phone + "/binddevice",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // parseCloudFind returns null for a non-success code or bad JSON, so obj
                        // null covers every failure; Volley calls its listeners on the main thread
                        // and the message is then posted to the handler's own looper.
                        handler.obtainMessage(MSG_CLOUD_FIND_RESULT, parseCloudFind(response)).sendToTarget();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.e(TAG, "cloudFind: " + error);
                        handler.obtainMessage(MSG_CLOUD_FIND_RESULT, null).sendToTarget();
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() {
                // The token captured when cloudFind was called is used, so a request already
                // queued keeps that token even if the stored one changes.
                return MemberHeadersBuilder.volley_member_heards(token);
            }
        };
        // Tagging with the context lets cancleCloudFindRequestQueue drop every outstanding request
        // of that screen; Volley calls neither listener for a cancelled request, so the handler
        // then gets no message at all.
        request.setTag(context);
        cloudFindQueue.add(request);
    }

    /**
     * @return the online boxes with a LAN address of a binddevice answer, or null when the answer
     * is no success (code 10000)
     */
    static List<DevicesInfo> parseCloudFind(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // optInt gives 0 when code is missing, which also counts as failure.
            if (json.optInt("code") != 10000) {
                return null;
            }
            List<DevicesInfo> devices = new ArrayList<DevicesInfo>();
            JSONArray data = json.optJSONArray("data");
            // A missing data array gives an empty list, not null: a success with no boxes.
            for (int i = 0; data != null && i < data.length(); i++) {
                // An element that is not an object throws JSONException, and the whole answer
                // becomes null instead of that entry being skipped.
                JSONObject item = data.getJSONObject(i);
                String lanIp = item.optString("lan_ip", "");
                // Offline boxes and those without a LAN address are left out; the text "null" is
                // tested because optString turns a JSON null into that string.
                if (!item.optBoolean("is_online") || TextUtils.isEmpty(lanIp) || TextUtils.equals(lanIp, "null")) {
                    continue;
                }
                DevicesInfo device = new DevicesInfo();
                device.setUuid(item.optString("id"));
                device.setName(item.optString("alias"));
                String productSid = item.optString("product_sid");
                // product_sid is preferred; product_id is used when it is missing or empty.
                device.setProduct_id(TextUtils.isEmpty(productSid) ? item.optString("product_id") : productSid);
                // Colons are stripped from the serial, e.g. "AA:BB:CC" becomes "AABBCC".
                device.setSn(item.optString("sn").replaceAll(":", ""));
                device.setIp(lanIp);
                // Every kept box is marked online and bound, since only online bound boxes of the
                // member reach this point; type 4 is set on each.
                device.setOnline(true);
                device.setBind(true);
                device.setType(4);
                devices.add(device);
            }
            return devices;
        } catch (JSONException e) {
            Logger.e(TAG, e);
            return null;
        }
    }

    public static void cancleCloudFindRequestQueue(Context context) {
        if (cloudFindQueue != null && context != null) {
            // Only requests tagged with this same context object are cancelled; before the first
            // cloudFind the queue is null and nothing happens.
            cloudFindQueue.cancelAll(context);
        }
    }

    /* ---------------- strings, MD5 and files ---------------- */

    public static boolean isMobilePhone(String number) {
        // Accepts exactly eleven digits with a leading 1 and a second digit from 3 to 9; spaces,
        // separators or a country prefix make it fail.
        return !TextUtils.isEmpty(number) && Pattern.matches("^1[3-9]\\d{9}$", number);
    }

    /**
     * URL-encodes s in UTF-8; null or a failure gives "".
     */
    public static String encodeString(String s) {
        if (s == null) {
            return "";
        }
        try {
            // Form encoding is used, so a space becomes "+" rather than "%20".
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    /**
     * Drops the leading and trailing spaces and keeps one space between words.
     */
    public static String saveStrInnerSpace(String s) {
        if (s == null) {
            return "";
        }
        // Example: "  a \t b  " becomes "a b"; \s+ also matches tabs and line breaks, so each run
        // of them turns into one space.
        return s.trim().replaceAll("\\s+", " ");
    }

    /**
     * @return the last n characters of s (all of s when it is shorter)
     */
    public static String trunLastReciprocalString(String s, int n) {
        if (s == null) {
            return "";
        }
        // Example: ("abcdef", 3) gives "def"; n of 0 gives ""; a negative n passes the length
        // check and substring throws StringIndexOutOfBoundsException.
        return s.length() <= n ? s : s.substring(s.length() - n);
    }

    /**
     * @return the lower-case hex MD5 of the UTF-8 bytes of s
     */
    public static String stringToMD5(String s) {
        try {
            // MD5 and UTF-8 are always present on the platform, so both checked exceptions are
            // rethrown unchecked; a null s throws NullPointerException.
            return toHex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * @return the lower-case hex MD5 of the file's content, or "" when it can't be read
     */
    public static String checkMd5(String filePath) {
        InputStream in = null;
        try {
            // The file is read in 8 KB blocks so large files are hashed without loading them
            // whole; only the n bytes read each time are fed to the digest.
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                md5.update(buffer, 0, n);
            }
            return toHex(md5.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (IOException e) {
            // A missing or unreadable file gives "", which never equals a 32-character digest, so
            // a comparison with an expected MD5 fails.
            Logger.e(TAG, e);
            return "";
        } finally {
            // The stream is closed in finally on every path, success or failure; a failure while
            // closing is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // b & 0xff widens the signed byte to 0 to 255 so every byte prints as two hex digits,
            // e.g. -1 becomes "ff".
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    public static long getFileSize(File file) {
        // A null or missing file reads as 0, the same as an empty file.
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * @return the file's lines, or null when it can't be read
     */
    public static String[] readTxtFile(String path) {
        List<String> lines = readLines(path);
        // null from readLines passes through, so an unreadable file is told apart from an empty
        // one, which gives a zero-length array.
        return lines == null ? null : lines.toArray(new String[0]);
    }

    /**
     * @return the file's content, or "" when it can't be read
     */
    public static String readLocalJsonFile(String path) {
        List<String> lines = readLines(path);
        // Lines are joined with "\n", so "\r\n" endings become "\n" and a trailing line break is
        // dropped.
        return lines == null ? "" : TextUtils.join("\n", lines);
    }

    private static List<String> readLines(String path) {
        File file = new File(path);
        // Directories and missing paths return null before any reader is opened.
        if (!file.isFile()) {
            return null;
        }
        BufferedReader reader = null;
        try {
            // FileReader uses the default charset, which is UTF-8 on Android.
            reader = new BufferedReader(new FileReader(file));
            List<String> lines = new ArrayList<String>();
            String line;
            while ((line = reader.readLine()) != null) {
                lines.add(line);
            }
            return lines;
        } catch (IOException e) {
            Logger.e(TAG, e);
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /* ---------------- dates and times ---------------- */

    /**
     * @return now as "yyyyMMddHHmmss", used for file names
     */
    public static String getCurrentDateStr() {
        // Locale.CHINA fixes the digits; the time zone is the device's, and a time of 14:05:09
        // ends the string in "140509".
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    public static long calculatMinuteConvertMillisecond(int minute) {
        // 60L widens to long before multiplying, so large minute counts do not overflow int: 1
        // minute gives 60000.
        return minute * 60L * 1000L;
    }

    /**
     * @return a countdown as "mm:ss", or "HH:mm:ss" from one hour on
     */
    public static String calculatTime(long millis) {
        // Milliseconds below a second are dropped: 3,725,000 ms gives 1 h, 2 min, 5 s, shown as
        // "01:02:05"; 125,000 ms gives "02:05".
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
    }

    /**
     * @return whole minutes, rounded up (a 61 s track takes 2 minutes)
     */
    public static int secondsToMinutes(int seconds) {
        // Adding 59 before integer division rounds up: 60 gives 119/60 = 1, 1 gives 60/60 = 1, 0
        // gives 0.
        return (seconds + 59) / 60;
    }

    /**
     * @return days from now until date, negative when date is past
     */
    public static float countDate(Date date) {
        // Fractional days on a flat 24-hour day: 36 hours ahead gives 1.5, 12 hours past gives
        // -0.5.
        return (date.getTime() - System.currentTimeMillis()) / (float) DAY_MILLIS;
    }

    /**
     * @return the number of calendar days from start to end (negative when end is earlier)
     */
    public static int getGapCount(Date start, Date end) {
        // Both dates move to local midnight first, so 23:59 and 00:01 the next day are 1 day
        // apart; rounding turns a 23-hour day at a daylight-saving change (0.958) into 1 rather
        // than truncating it to 0.
        return (int) Math.round((dayStart(end) - dayStart(start)) / (double) DAY_MILLIS);
    }

    private static long dayStart(Date date) {
        // Uses the device's default time zone and calendar, so the day boundary is local midnight.
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /**
     * @return the age in years (with fractions) of a baby born on birthday
     */
    public static float getBabyAge(Date birthday) {
        // Whole calendar days divided by 365, with no leap-year correction: 730 days gives 2.0,
        // 548 days about 1.5.
        return getGapCount(birthday, new Date()) / 365f;
    }
}
