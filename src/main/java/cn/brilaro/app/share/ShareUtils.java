package cn.brilaro.app.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util.Logger;

/**
 * Shares songs and web pages as text through the system share sheet (WeChat first when it is
 * installed).
 */
public class ShareUtils {
    private static final String TAG = "ShareUtils";
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * @return the audio URL of a box play URL, i.e. without its "?param=" part
     */
    public static String getTruePlayUrl(String playUrl) {
        if (TextUtils.isEmpty(playUrl)) {
            return "";
        }
        int index = playUrl.indexOf("?param=");
        return index < 0 ? playUrl : playUrl.substring(0, index);
    }

    /**
     * Shares a song: its title and its audio URL.
     *
     * @param boxPlayUrl the song's box play URL (with "?param="), used when playUrl is empty
     */
    public static void shareMusic(Context context, String title, String playUrl, String boxPlayUrl) {
        String url = TextUtils.isEmpty(playUrl) ? getTruePlayUrl(boxPlayUrl) : playUrl;
        share(context, title, join(title, url));
    }

    /**
     * Shares a web page to WeChat: title, description and link (imageUrl is not sent as text).
     */
    public static void shareWebByWechat(Activity activity, String title, String description, String webUrl, String imageUrl) {
        share(activity, title, join(title, description, webUrl));
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static void share(Context context, String subject, String text) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Intent wechat = new Intent(intent).setPackage(WECHAT_PACKAGE);
        try {
            if (wechat.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(wechat);
            } else {
                context.startActivity(Intent.createChooser(intent, subject)
                        .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (ActivityNotFoundException e) {
            Logger.e(TAG, "share: " + e.getMessage());
        }
    }
}
