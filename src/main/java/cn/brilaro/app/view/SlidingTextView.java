/*
 * Endless slide-in, slide-out loop for the first child TextView: after inflation a show step
 * slides the layout in from the right by the text width and sets the next text as that slide
 * starts. Half a second after it ends, a hide step slides the layout left by the same width, and
 * the end of the hide schedules the next show. The two runnables hand control to each other
 * through the handler, and the width is refreshed on each layout once the text view is known. Text
 * comes from a list cycled in order, or from a single string when no list is set.
 */
package cn.brilaro.app.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brilaro.app.R;

import java.util.Arrays;
import java.util.List;

public class SlidingTextView extends LinearLayout {

    private TextView textView;
    /**
     * Grows on every slide-in and is reduced modulo the list size when read, so a two-item list
     * shows items 0, 1, 0, 1.
     */
    private int currentIndex = 0; //当前显示文字的索引
    private String[] texts = {"ssssss", "aaaaaa", "bbbbbb"}; //文字数组
    private List<String> textList; //文字
    private String singleText;

    /**
     * Both slides move by this distance, so once layout sets the real value the text travels
     * exactly its own width.
     */
    private int textWidth = 200; //记录文本默认宽度，后面会被测量出实际值
    /**
     * Both durations start at the attribute's duration (0 for a view built in code, where a 0
     * duration makes the slide finish at once) until a setter is called.
     */
    private int appearDuration = 0; //动画出现时间
    private int hideDuration = 0; //动画隐藏时间
    /**
     * Set only from the attribute; the duration setters leave it unchanged.
     */
    private int animDuration; //动画持续时间

    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            //文本宽度
            TranslateAnimation toLeft = new TranslateAnimation(0, -textWidth, 0, 0);
            toLeft.setDuration(hideDuration);

            toLeft.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    //动画结束后，再次滑入文字
                    handler.postDelayed(showRunnable, 500);
                    // Hidden text stays invisible between this slide and the next slide-in, so it
                    // does not reappear at its laid-out place when the slide ends.
                    textView.setVisibility(View.INVISIBLE);
                }
            });
            startAnimation(toLeft);
        }
    };

    Runnable showRunnable = new Runnable() {
        @Override
        public void run() {
            //文本宽度
            int width = textWidth;
            if (textWidth != 0) {
                int variabledTime = animDuration * Math.abs(0 - width) / textWidth;
            }
            // Starts one text width to the right and ends at the laid-out position.
            TranslateAnimation v2 = new TranslateAnimation(width, 0, 0, 0);
            v2.setDuration(appearDuration);

            v2.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {
                    //让他每次内容滑入时都不一样
                    if (textList != null && textList.size() > 0) {
                        // Post-increment shows the item at the current index and then advances it;
                        // a non-empty list takes precedence over the single string.
                        String text = textList.get(currentIndex++ % textList.size());
                        textView.setText(text);
                    } else if (singleText != null) {
                        textView.setText(singleText);
                    }
                    //手动设置可见性
                    textView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    //动画结束时，再滑到左边
                    handler.postDelayed(hideRunnable, 500);

                }
            });
            startAnimation(v2);
        }
    };

    /**
     * Message arg1 1 starts a slide-in and 2 a slide-out, other values are ignored; the runnables
     * also use this handler to delay each next step by 500 ms.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1: //显示文字
                    doAnimationOpen();
                    break;
                case 2: //隐藏文字
                    doAnimationClose();
                    break;
            }
        }
    };

    public SlidingTextView(Context context) {
        super(context);
    }

    @SuppressLint("Recycle")
    public SlidingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SlidingText);
        // Both slides take this duration until a setter changes it.
        appearDuration = hideDuration = animDuration = typedArray.getInteger(0, 750); //动画最大持续时间，默认750毫秒
    }

    public void clearAll() {
        handler = null;
        showRunnable = null;
        hideRunnable = null;
    }

    public void doAnimationClose() {
        // post queues the step on this view's message queue rather than running it at once.
        post(hideRunnable);
    }

    public void doAnimationOpen() {
        post(showRunnable);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only the first child is animated; if that child is not a TextView, the cast throws.
        textView = (TextView) this.getChildAt(0);
        // The first slide-in starts one second after inflation, and each later one follows the
        // loop.
        handler.postDelayed(showRunnable, 1000);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // textView comes from onFinishInflate; a view built in code keeps the default width.
        if (textView != null) {
            // Reading the width on each layout keeps the slide distance equal to the text's
            // current width.
            textWidth = textView.getWidth();
        }
    }

    public void setAppearDuration(int appearDuration) {
        this.appearDuration = appearDuration;
    }

    public void setHideDuration(int hideDuration) {
        this.hideDuration = hideDuration;
    }

    public void setShowText(String[] texts) {
        this.texts = texts;
        if (texts != null) {
            // Arrays.asList wraps the given array; a null array leaves any earlier list in place.
            this.textList = Arrays.asList(texts);
        }
    }

    public void setShowText(String text) {
        // The single string is shown only while no non-empty list is set.
        singleText = text;
    }

    public void setShowText(List<String> textList) {
        this.textList = textList;
    }
}
