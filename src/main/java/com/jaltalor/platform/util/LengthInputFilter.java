/*
 * Limits text to maxLength width units, where a char below 128 counts one and any other char two.
 * filter measures the whole current text and the whole incoming text: it returns null to accept,
 * "" when the text is already full, or a prefix of the incoming text cut by subSequenceByWidth.
 */
package com.jaltalor.platform.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Limits input by width: ASCII characters count as one, all others as two.
 */
public class LengthInputFilter implements InputFilter {

    private int maxLength;

    public LengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }


    /**
     * 取显示给用于看的字符串
     */
    private CharSequence subSequenceByWidth(CharSequence s, int width) {
        // Returns the prefix ending at the first char that brings the count to width or more, e.g.
        // width 3 on "abcd" gives "abc"; a string that never reaches width is returned whole.
        int w = 0;
        int i;
        for (i = 0; i < s.length(); i++) {
            if (s.charAt(i) < 128) {
                w++;
            } else {
                w += 2;
            }
            if (width <= w) {
                return s.subSequence(0, i + 1);
            }
        }
        return s;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        if (TextUtils.isEmpty(source)) {
            return null;
        }
        int baseLength = 0;

        int another = byteWidth(source);
        if (dest.length() != 0) {
            baseLength = byteWidth(dest);
        }
        // The current text already fills the limit, so the insertion is replaced with nothing.
        if (baseLength >= maxLength) {
            return "";
        }

        int dmap = baseLength + another;
        // Empty field: e.g. maxLength 4 and a pasted "abcdef" gives dmap 6, so only "abcd" is
        // kept.
        if (dest.length() == 0) {
            if (dmap > maxLength) {
                return subSequenceByWidth(source, maxLength);
            }
            return null;
        }
        if (dmap > maxLength) {
            // Only the remaining room is offered, e.g. maxLength 10, current width 8 and source
            // "xyz" give mindex 2 and keep "xy".
            int mindex = maxLength - baseLength;
            return subSequenceByWidth(source, mindex);
        }
        return null;
    }

    private int byteWidth(CharSequence source) {
        if (source == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < source.length(); i++) {
            if (source.charAt(i) < 128) {
                width++;
            } else {
                width += 2;
            }
        }
        return width;
    }
}
