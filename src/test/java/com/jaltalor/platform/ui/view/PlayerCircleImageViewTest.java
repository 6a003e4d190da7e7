/*
 * Gives a PlayerCircleImageView a GradientDrawable with no size and checks that the view keeps
 * that same drawable.
 */
package com.jaltalor.platform.ui.view;

import static org.junit.Assert.assertSame;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerCircleImageViewTest {

    @Test
    public void unsizedShapeDrawableIsTaken() {
        PlayerCircleImageView view = new PlayerCircleImageView(RuntimeEnvironment.getApplication());
        // A GradientDrawable with no size set reports no intrinsic width or height.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(0xFF3366CC);

        view.setImageDrawable(shape);

        // The same instance must come back, not a converted or replacement drawable.
        assertSame(shape, view.getDrawable());
    }
}
