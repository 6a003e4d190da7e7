/*
 * Scales page height only, to 1 - |position| but never below 0.8, so it reaches 0.8 at |position|
 * 0.2; for example, 0.1 gives 0.9.
 */
package com.jaltalor.platform.dynamicpage.transformer;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ScalePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        if (position < -1) {
            page.setScaleY(0.8f);
        } else if (position <= 1) {
            page.setScaleY(Math.max(0.8f, (1 - Math.abs(position))));
        } else {
            page.setScaleY(0.8f);
        }
    }
}
