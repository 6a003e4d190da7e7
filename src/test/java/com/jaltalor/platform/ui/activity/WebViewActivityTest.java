/*
 * Opens WebViewActivity under Robolectric, finds its WebView by walking the view tree and drives
 * the chrome client installed on it. One test answers a file chooser through the activity's
 * result, one shows and hides a full-screen custom view, and one checks that start's extra
 * parameter survives recreation.
 */
package com.jaltalor.platform.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.jaltalor.platform.ui.webview.config.WebViewChromeClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * The web page screen hands its WebView's chrome client on: a page's file pick comes back to the
 * page, and a full-screen video covers the page until back is pressed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebViewActivityTest {

    /**
     * Depth-first search of the view tree that returns the first WebView found, or null when the
     * tree holds none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private WebViewActivity open() {
        Intent intent = new Intent().putExtra("url", "https://www.app.example/h5").putExtra("title", "支付");
        // setup() takes the activity through create, start and resume, so the WebView and its
        // client exist when open returns.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void aPickedFileGoesBackToThePage() {
        WebViewActivity activity = open();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        // The shadow returns the chrome client that the activity set on this WebView.
        WebChromeClient client = shadowOf(webView).getWebChromeClient();
        assertTrue(client instanceof WebViewChromeClient);

        final Uri[][] picked = new Uri[1][];
        // The FileChooserParams argument is null here, so the chooser is built without the page's
        // accept types.
        client.onShowFileChooser(webView, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked[0] = value;
            }
        }, null);
        // Robolectric records the chooser launch instead of starting it. The recorded intent is
        // what the result must be matched against.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());

        Uri image = Uri.parse("content://media/external/images/1");
        // receiveResult routes the result to the activity as if the chooser had returned it. The
        // picked content Uri must come back to the page as a one-element array.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, picked[0]);
    }

    @Test
    public void fullScreenVideoCoversThePageUntilBack() {
        WebViewActivity activity = open();
        WebView webView = findWebView(activity.getWindow().getDecorView());
        WebChromeClient client = shadowOf(webView).getWebChromeClient();

        final boolean[] hidden = new boolean[1];
        View video = new View(activity);
        client.onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // The activity hosts the custom view in its own full-view container, above the page.
        FrameLayout container = activity.getFullViewContainer();
        assertEquals(video, container.getChildAt(0));

        // Back while a video is shown only leaves full screen. It calls onCustomViewHidden and
        // empties the container, and the activity keeps running.
        activity.onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(0, container.getChildCount());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void startParametersOutliveARotation() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start launches the page for a result from the host activity. "order-7" goes in as the
        // extra parameter and the last argument is null.
        WebViewActivity.start(host, "https://www.app.example/h5", "支付", "order-7", null);
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, started).setup();
        // recreate destroys and rebuilds the activity with its saved state. The extra parameter
        // must still read back as a String afterwards.
        controller.recreate();
        assertEquals("order-7", controller.get().getExtraParams(String.class));
    }
}
