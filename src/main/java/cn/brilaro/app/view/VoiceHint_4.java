/*
 * Sliding hint preset that cycles two fixed phrases, each slide in and out lasting 1000 ms.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class VoiceHint_4 extends SlidingTextView {

    private List<String> textList;

    public VoiceHint_4(Context context, AttributeSet attrs) {
        super(context, attrs);
        // These setters run after the superclass reads the attribute, so they replace the XML
        // duration for both slides.
        this.setAppearDuration(1000);//文本出现时间
        this.setHideDuration(1000);//文本消失时间
        if (textList == null) {
            textList = new ArrayList<String>();
            textList.add("放一些早教音乐");
            textList.add("讲个故事吧");
        }
        this.setShowText(textList);
    }
}
