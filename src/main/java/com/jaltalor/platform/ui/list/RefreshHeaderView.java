/*
 * Pull-to-refresh header whose visible height follows the user's drag and whose text and progress
 * animation follow a four-step state. The inflated layout is measured once to get headerHeight,
 * its full height, and then the container is collapsed to 0. onMove grows or shrinks the container
 * by each drag delta and switches between states 0 and 1 around headerHeight. releaseAction enters
 * state 2 and holds headerHeight when the header was pulled past it, or else animates back to 0.
 * refreshComplete shows state 3 and resets after 500 ms.
 */
package com.jaltalor.platform.ui.list;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.util.MultiClickListener;

/**
 * Refresh Header View.
 */
public class RefreshHeaderView extends LinearLayout {
    private Context context;
    private LinearLayout container;
    private AnimationDrawable progressAnimation;
    private TextView statusText;
    private OnClickListener imgClickListener;

    /*** 0: 默认, 1: 松开可刷新, 2: 刷新中, 3: 刷新完成 */
    private int state = 0;
    /**
     * Expanded height measured before the container is collapsed; it is both the pull threshold
     * and the height held during a refresh.
     */
    private int headerHeight;

    public RefreshHeaderView(Context context) {
        this(context, null);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RefreshHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.jaltalor_list_refresh_header, this);
        ImageView img = findViewById(R.id.img);
        // Image clicks pass through MultiClickListener, so the stored listener runs only after the
        // required run of rapid taps; it is read at click time, so setting it after construction
        // still works.
        img.setOnClickListener(new MultiClickListener() {
            @Override
            public void onMultiClick(View v) {
                if (null != imgClickListener) {
                    imgClickListener.onClick(v);
                }
            }
        });
        // The image drawable must be an AnimationDrawable; it is stopped so the idle header shows
        // no motion.
        progressAnimation = (AnimationDrawable)img.getDrawable();
        progressAnimation.stop();
        statusText = findViewById(R.id.msg);

        // Measured while the container still has its inflated height, so headerHeight is the full
        // expanded header.
        measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headerHeight = getMeasuredHeight();
        setGravity(Gravity.CENTER_HORIZONTAL);
        container = 	findViewById(R.id.container);
        // Collapses the header so it is hidden until the user drags.
        container.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * 刷新完成
     */
    public void refreshComplete() {
        setState(3,"refreshComplete");
        // Handler() binds to the calling thread's Looper, so this must be called on a thread that
        // has one, such as the UI thread; the delay keeps the done text on screen for 500 ms
        // before collapsing.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                reset();
            }
        }, 500);
    }

    /**
     * 刷新完成，恢复默认
     */
    public void reset() {
        animateHeight(0);
        setState(0,"reset");
    }

    public int getState(){
        return state;
    }

    public int getVisibleHeight() {
        // This is 0 both before layout and while collapsed, which onMove and releaseAction treat
        // as closed.
        return container.getHeight();
    }

    public void setImgClickListener(OnClickListener imgClickListener) {
        this.imgClickListener = imgClickListener;
    }

    public void setRefreshHeaderBgColor(int color) {
        View view = findViewById(R.id.layout_refresh_header);
        if (view != null) {
            view.setBackgroundColor(color);
        }
    }

    private void updateHeight(int visibleHeight, String location) {
        // Negative heights clamp to 0, so dragging up past the top keeps the header shut.
        if (visibleHeight < 0) {
            visibleHeight = 0;
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.height = visibleHeight;
        container.setLayoutParams(lp);
    }

    /**
     * Acts only when the header is already open or the drag is downward. The threshold test uses
     * the height from before this delta: with headerHeight 100, a move from 90 by +20 stays in
     * state 0 until the next call sees 110. States 2 and 3 keep their text while the height
     * changes, and the earlier height is returned.
     */
    public int onMove(float delta) {
        int height = getVisibleHeight();
        if (height > 0 || delta > 0) {
            updateHeight((int)delta + height, "onMove");
            if (state <= 1) {
                if (height > headerHeight) {//拉到刚刚超出我们的headerHeight的时候，这时候是自动刷新的临界点
                    setState(1, "onMove >");
                } else {
                    setState(0, "onMove <");
                }
            }
        }
        return height;
    }

    private void setState(int state, String location) {
        // Same-state requests return early, so text and animation change only on a real
        // transition.
        if (state == this.state) {
            return;
        }
        switch (state) {
            case 0:
                progressAnimation.stop();
                statusText.setText(R.string.jaltalor_list_header_hint_normal);
                break;
            case 1:
                if (this.state != 1) {
                    statusText.setText(R.string.jaltalor_list_header_hint_release);
				}
				break;
			case 2:
                progressAnimation.start();
				statusText.setText(R.string.jaltalor_list_refreshing);
				break;
			case 3:
                statusText.setText(R.string.jaltalor_list_refresh_done);
                progressAnimation.stop();
                break;
            default:
        }
        this.state = state;
    }

    /**
     * Starts a refresh only when pulled past headerHeight from state 0 or 1, and returns true only
     * then. A refresh already in progress also settles at headerHeight; every other case animates
     * to 0.
     */
    public boolean releaseAction() {
        boolean isOnRefresh = false;
        int height = getVisibleHeight();
        if (height > headerHeight && state < 2) {
            setState(2, "releaseAction");
            isOnRefresh = true;
        }

        int destHeight = state == 2 ? headerHeight : 0;
        animateHeight(destHeight);
        return isOnRefresh;
    }

    private void animateHeight(int destHeight) {
        // Animates over 300 ms from the current container height; when the height already matches,
        // it returns early.
        int visibleHeight = getVisibleHeight();
        if (visibleHeight == destHeight){
            return;
        }
        ValueAnimator inner = ValueAnimator.ofInt(visibleHeight, destHeight);
        inner.setDuration(300).start();
        inner.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updateHeight((int)animation.getAnimatedValue(), "Anim_");
            }
        });
        inner.start();
    }
}
