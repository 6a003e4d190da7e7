/*
 * Sliding hint preset that cycles two fixed phrases, each slide in and out lasting 1500 ms.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class VoiceHint_3 extends SlidingTextView {

    private List<String> textList;

    public VoiceHint_3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setAppearDuration(1500);//文本出现时间
        this.setHideDuration(1500);//文本消失时间
        if (textList == null) {
            textList = new ArrayList<String>();
            textList.add("字母歌");
            textList.add("放点胎教音乐吧");
        }
        // The superclass keeps this list and shows its two items in turn.
        this.setShowText(textList);
    }
}
