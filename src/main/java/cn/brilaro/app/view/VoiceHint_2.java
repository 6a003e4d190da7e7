/*
 * Sliding hint preset that cycles two fixed phrases, each slide in and out lasting 2000 ms instead
 * of the attribute duration.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class VoiceHint_2 extends SlidingTextView {

    private List<String> textList;

    public VoiceHint_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setAppearDuration(2000);//文本出现时间
        this.setHideDuration(2000);//文本消失时间
        // Always true here, since the field starts null, so the list is built on each
        // construction.
        if (textList == null) {
            textList = new ArrayList<String>();
            textList.add("放一些儿歌");
            textList.add("三字经");
        }
        this.setShowText(textList);
    }
}
