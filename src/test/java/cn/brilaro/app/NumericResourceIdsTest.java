/*
 * Checks that a hard-coded numeric resource id still names the drawable the album fragments use,
 * and that the universal image loader can decode that drawable into a Bitmap. The test first asks
 * Resources for the id's entry name. It then sets up the loader through UILApplication and starts
 * an asynchronous load of BasicFragment.DEDAULT_ALBUM_BLUR_URL. Finally it polls for the
 * listener's result while pumping the main looper.
 */
package cn.brilaro.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import cn.brilaro.app.fragment.BasicFragment;
import cn.brilaro.app.imageload.UILApplication;

/** Numeric resource ids in the code (pinned in res/values/public.xml) still name their resources. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NumericResourceIdsTest {

    /** The default album cover the fragments hand the image loader as "drawable://2131231983" decodes. */
    @Test
    public void defaultAlbumCoverIdLoadsAsBitmap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Fails at once if the id now points at another entry, before any image loading is tried.
        assertEquals("default_album_blur_cover", app.getResources().getResourceEntryName(2131231983));
        // The loader singleton has to be configured here before
        // ImageLoader.getInstance().loadImage can run.
        UILApplication.initImageLoader(app);
        // Holds whichever callback fires: a Bitmap on success or a FailReason on failure. The
        // class check at the end tells the two apart.
        final AtomicReference<Object> result = new AtomicReference<Object>();
        ImageLoader.getInstance().loadImage(BasicFragment.DEDAULT_ALBUM_BLUR_URL, new ImageLoadingListener() {
            public void onLoadingStarted(String uri, View view) {
            }

            public void onLoadingFailed(String uri, View view, FailReason reason) {
                result.set(reason);
            }

            public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                result.set(bitmap);
            }

            public void onLoadingCancelled(String uri, View view) {
            }
        });
        // Polls at most 500 times at 10 ms each, about five seconds in all. Idling the main looper
        // lets callbacks posted to it run under Robolectric, which does not run them by itself.
        for (int i = 0; i < 500 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(result.get());
        // If the load failed, a FailReason sits here, so this check fails rather than the null
        // check above.
        assertEquals(Bitmap.class, result.get().getClass());
    }
}
