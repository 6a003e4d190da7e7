/*
 * Unrelated static helpers for streams, the clipboard, view ids, process and service queries, JSON
 * inspection and conversion, character tests and size formatting. The only shared state is an
 * atomic counter that generateViewId advances from any thread without locking. The other methods
 * read only their arguments or Android system services obtained from the given Context.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.text.ClipboardManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.JsonElement;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StringUtils {
    /**
     * Holds the next view id to hand out; it starts at 1 and stays between 1 and 0x00FFFFFF.
     */
    private static final AtomicInteger viewIdCounter = new AtomicInteger(1);

    public static String convertStreamToString(InputStream is) {
        // Null input gives null, while an empty stream gives "".
        if (is == null) {
            return null;
        }

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuffer sb = new StringBuffer();

        String line = null;
        try {
            // readLine strips line endings and none are added back, so "a\nb" becomes "ab".
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The reader, and with it the stream, is closed even after a read error; text read
                // up to the error is still returned.
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    @SuppressLint("NewApi")
    public static void copyToClipBoard(Context context, CharSequence text) {
        int currentapiVersion = Build.VERSION.SDK_INT;
        Object object = context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Below Honeycomb only the older text-only clipboard class exists; from Honeycomb on, the
        // text is wrapped in a labeled ClipData.
        if (currentapiVersion < Build.VERSION_CODES.HONEYCOMB) {
            ((ClipboardManager)object).setText(text);
        } else {
            android.content.ClipboardManager clipboard =
                (android.content.ClipboardManager)object;
            ClipData clip =
                ClipData.newPlainText("from tunely", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    public static int generateViewId() {
        // Compare-and-set loop: if another thread changed the counter between get and
        // compareAndSet, the read is retried.
        for ( ; ; ) {
            final int result = viewIdCounter.get();
            // Keep the value within 24 bits.
            int newValue = result + 1;
            if (newValue > 0x00FFFFFF) {
                newValue = 1; // Roll over to 1, not 0.
            }
            if (viewIdCounter.compareAndSet(result, newValue)) {
                // The value before the increment is returned; at 0x00FFFFFF that value is returned
                // and the counter restarts at 1.
                return result;
            }
        }
    }

    // Queries memory info of the main process; the results are not used.
    public static void getMeminfo(Context context, String indate) {
        ActivityManager activityManager =
            (ActivityManager)context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos =
            activityManager.getRunningAppProcesses();

        Map<Integer, String> pidMap = new TreeMap<Integer, String>();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            // Only the first process with this exact name is recorded, so the map holds at most
            // one pid.
            if (appProcessInfo.processName.equals("fm.xiami.main")) {
                int pid = appProcessInfo.pid;
                String processName = appProcessInfo.processName;
                pidMap.put(pid, processName);
                break;
            }
        }
        Collection<Integer> keys = pidMap.keySet();
        for (int key : keys) {
            int[] myMempid = new int[] {key};
            activityManager.getProcessMemoryInfo(myMempid);
        }
    }

    public static boolean isAllEnglish(final String s) {
        // Null counts as all English, but "" does not, since the pattern needs at least one
        // character; "Hello World" passes, "café" and "abc1" fail.
        return null == s || s.matches("[a-zA-Z\\s]+");
    }

    public static boolean isNull(JsonElement json) {
        // Empty arrays and objects count as null too, because their serialized form is "[]" or
        // "{}".
        return null == json
            || json.isJsonNull()
            || "null".equals(json.toString())
            || "".equals(json.toString())
            || "[]".equals(json.toString())
            || "{}".equals(json.toString());
    }

    public static boolean isNumeric(CharSequence cs) {
        // Null and empty input are not numeric.
        if (cs == null || cs.length() == 0) {
            return false;
        }

        int sz = cs.length();

        for (int i = 0; i < sz; i++) {
            // Each char must be a digit, so signs, decimal points and spaces fail: "123" is
            // numeric, "-1" and "1.5" are not; Character.isDigit also accepts non-ASCII digits.
            if (!Character.isDigit(cs.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static <T extends Service> boolean isServiceRunning(Class<T> cls, Context context) {
        ActivityManager manager =
            (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);

        if (null == manager) {
            return false;
        }

        for (ActivityManager.RunningServiceInfo service : manager
            .getRunningServices(Integer.MAX_VALUE)) {
            // Matches on the fully qualified class name of the service component.
            if (cls.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static Map<String, Object> parseJSON2Map(String jsonStr) {
        Map<String, Object> map = new HashMap<String, Object>();
        // 最外层解析
        JSONObject json = JSON.parseObject(jsonStr);

        // Only the top level is converted; nested objects are stored as parsed.
        for (Object k : json.keySet()) {
            Object v = json.get(k);

            // 如果内层还是数组的话，继续解析
            if (v instanceof JSONArray) {
                List<String> list = new ArrayList<String>();
                Iterator<String> it = (Iterator<String>)(Iterator)((JSONArray)v).iterator();

                while (it.hasNext()) {
                    list.add(it.next());
                }
                map.put(k.toString(), list);
            } else {
                map.put(k.toString(), v);
            }
        }

        return map;
    }

    public static String toReadableSize(long size) {
        // Values below 1024, including negative ones, print as raw bytes, e.g. "512 B".
        if (size < 1024) {
            return size + " B";
        }
        // z is the power of 1024 that fits: for 1536, log(1536)/log(1024) ≈ 1.06, so z is 1.
        int z = (int)(Math.log(size) / Math.log(1024.0));
        // z of 1 selects 'K' and 6 selects 'E'; a long cannot reach the power 7.
        String unit = String.valueOf("KMGTPE".charAt(z - 1));
        // One decimal place with a dot: 1536 gives 1536/1024 = 1.5, printed as "1.5 KB".
        return String.format(Locale.ENGLISH, "%.1f %sB", (double)size / Math.pow(1024.0, z),
                             unit);
    }
}
