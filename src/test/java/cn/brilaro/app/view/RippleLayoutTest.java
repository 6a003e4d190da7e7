/*
 * Checks that the rl_rippleRadius attribute sets the size of the ripple's circle views.
 */
package cn.brilaro.app.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.brilaro.app.R;

/** The ripple circles' size. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RippleLayoutTest {

    @Test
    public void theRadiusFromXmlSizesTheCircles() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 20px radius gives a first child 40 pixels wide, which is twice the radius and so the
        // circle's diameter.
        RippleLayout ripple = new RippleLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.rl_rippleRadius, "20px").build());

        assertEquals(40, ripple.getChildAt(0).getLayoutParams().width);
    }
}
