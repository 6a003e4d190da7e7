/*
 * Sliding hint preset that cycles three fixed Chinese phrases, each slide in and out lasting 2500
 * ms.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class VoiceHint_1 extends SlidingTextView {

    private List<String> textList;

    public VoiceHint_1(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setAppearDuration(2500);//文本出现时间
        this.setHideDuration(2500);//文本消失时间
        if (textList == null) {
            textList = new ArrayList<String>();
            textList.add("放一首捉泥鳅");
            textList.add("唐诗");
            textList.add("让我们荡起双桨");
        }

        // Handing the list to the superclass makes it the cycled text source.
        this.setShowText(textList);
    }
}
