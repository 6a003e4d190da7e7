/*
 * Computes where a child view sits inside one of its ancestors by walking up the hierarchy and
 * adding each level's offset minus its scroll.
 */
package com.jaltalor.platform.util;

import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtils {
    public ViewUtils() {
    }

    public static Rect getRelativeRect(ViewGroup parent, View child) {
        Rect rect = new Rect();
        if (child == parent) {
            // A view measured against itself gets an all-zero rectangle, without its size.
            return rect;
        } else {
            ViewParent pa = child.getParent();
            View v;
            // If parent is not an ancestor, the walk goes on up to the root, and the offsets are
            // relative to the root instead.
            for(v = child; pa instanceof View; pa = v.getParent()) {
                int pl = v.getLeft();
                int px = v.getScrollX();
                if (pa instanceof ViewPager) {
                    int w = ((ViewPager)pa).getMeasuredWidth();
                    if (w > 0) {
                        // Pages of a ViewPager lie side by side, so the left edge is reduced
                        // modulo the pager's width; a page at left 2160 in a 1080-wide pager
                        // counts as 0.
                        pl %= w;
                    }
                }

                if (v instanceof ViewPager) {
                    px = 0;
                }

                rect.offset(pl - px, v.getTop() - v.getScrollY());
                // The view directly under parent is the last one added.
                if (pa == parent) {
                    break;
                }
                v = (View)pa;
            }

            rect.right = rect.left + child.getMeasuredWidth();
            rect.bottom = rect.top + child.getMeasuredHeight();
            return rect;
        }
    }
}
