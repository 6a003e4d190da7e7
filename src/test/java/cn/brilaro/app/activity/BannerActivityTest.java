/*
 * Opens the banner activity with "url" and "title" extras. It checks that the title view shows the
 * title, that the WebView was asked to load the url, and that back finishes the activity.
 */
package cn.brilaro.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.brilaro.app.R;

/** The banner page shows the title and loads the URL it was given; back with no web history closes it. */
@RunWith(RobolectricTestRunner.class)
public class BannerActivityTest {

    @Test
    public void loadsTheGivenPage() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerActivity.class)
                .putExtra("url", "https://cdn-app.example/banner/1.html").putExtra("title", "新品上架");
        BannerActivity activity = Robolectric.buildActivity(BannerActivity.class, intent).setup().get();

        assertEquals("新品上架", ((TextView) activity.findViewById(R.id.tv_web_title)).getText().toString());
        WebView web = activity.findViewById(R.id.wv_banner_content);
        // Robolectric's WebView shadow records the last URL passed to loadUrl without fetching
        // anything.
        assertEquals("https://cdn-app.example/banner/1.html", shadowOf(web).getLastLoadedUrl());

        activity.findViewById(R.id.iv_back).performClick();
        // The shadow WebView has no history to go back through, so back must close the activity
        // instead.
        assertTrue(activity.isFinishing());
    }
}
