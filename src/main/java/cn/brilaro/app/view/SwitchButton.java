/*
 * Bitmap-drawn on/off switch: four images from resources are composited into a frame-sized layer,
 * with the base and knob images sampled through a source rectangle whose horizontal position
 * depends on the state, then cut by a mask. A click flips the state, tells the listener and
 * redraws, while the three setters change the state and redraw without telling the listener. The
 * view always measures to the frame image's size.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.brilaro.app.R;

public class SwitchButton extends View implements View.OnClickListener {

    private Bitmap switchBottom;
    private Bitmap switchBtnPressed;
    private Bitmap switchFrame;
    private Bitmap switchMask;
    private float dragOffset = 0.0f; //记录拖动偏移量
    private boolean switchOn = false; //开关状态
    private float animationProgress = 0.0f; //动画进度
    private Rect frameRect = null; //边框图像的绘制矩形
    private Rect drawSrcRect = null;
    /**
     * Signed shift applied to the source rectangle; zero draws the resting position for the
     * current state.
     */
    private int offset = 0; //手指松开后的偏移量
    private Paint maskPaint = null; //遮罩图像画笔
    /**
     * Base image width minus frame width; e.g. a 100 pixel base under a 60 pixel frame gives 40.
     */
    private int maxOffset; //中间滑块移动的最大偏移量

    /**
     * onChangeListener 状态改变监听器
     */
    public interface OnChangeListener {
        public void onChange(SwitchButton sb, boolean state);
    }

    private OnChangeListener changeListener = null;

    public void setOnChangeListener(OnChangeListener listener) {
        changeListener = listener;
    }

    /**
     * 构造函数
     */
    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        //读入位图
        switchBottom = BitmapFactory.decodeResource(getResources(), R.drawable.a_switch_bottom);
        switchBtnPressed = BitmapFactory.decodeResource(getResources(), R.drawable.a_switch_btn_pressed);
        switchFrame = BitmapFactory.decodeResource(getResources(), R.drawable.a_switch_frame);

        //读入mask位图
        switchMask = BitmapFactory.decodeResource(getResources(), R.drawable.a_switch_mask);

        this.setOnClickListener(this);
        // Returning false leaves the touch to the view's normal handling, so clicks still reach
        // onClick.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        //计算中间滑动块的最大移动范围
        maxOffset = (switchBottom.getWidth() - switchFrame.getWidth());

        // Destination rectangle of the sliding images: the frame image's size, placed at the
        // origin.
        frameRect = new Rect(0, 0, switchFrame.getWidth(), switchFrame.getHeight());

        //滚动过程源区域
        drawSrcRect = new Rect();

        //绘制遮罩层的画笔
        maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setAlpha(255);
        //此模式下，蒙板显示需要显示的内容得以在其之下显示
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure specs are ignored; the size is always the frame image's size.
        setMeasuredDimension(switchFrame.getWidth(), switchFrame.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //设置滑板图像绘制偏移
        if (offset > 0 || (offset == 0 && switchOn)) {
            if (drawSrcRect != null) {
                drawSrcRect.set(-offset, 0, switchFrame.getWidth() - offset, switchFrame.getHeight());
            }
        } else if (offset < 0 || (offset == 0 && !switchOn)) {
            if (drawSrcRect != null) {
                drawSrcRect.set(maxOffset - offset, 0, switchBottom.getWidth() - offset, switchFrame.getHeight());
            }
        }

        //保存绘制状态
        int saveCount = canvas.saveLayer(new RectF(frameRect), null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.FULL_COLOR_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);

        //绘制开关底板图像
        canvas.drawBitmap(switchBottom, drawSrcRect, frameRect, null);

        //绘制滑动块
        canvas.drawBitmap(switchBtnPressed, drawSrcRect, frameRect, null);

        //绘制前景框图像
        canvas.drawBitmap(switchFrame, 0, 0, null);

        //绘制遮罩图
        canvas.drawBitmap(switchMask, 0, 0, maskPaint);

        //恢复保存
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void onClick(View view) {
        // The offset sign records the state being left: +maxOffset when leaving on, -maxOffset
        // when leaving off, set before the state flips.
        offset = switchOn ? maxOffset : -maxOffset;
        switchOn = !switchOn;
        if (changeListener != null) {
            // The listener receives the new state.
            changeListener.onChange(this, switchOn);
        }

        invalidate();

        offset = 0;
    }

    public boolean isSwitchOn() {
        return switchOn;
    }

    public void setSwitchOff() {
        switchOn = false;
        invalidate();
    }

    public void setSwitchOn() {
        switchOn = true;
        invalidate();
    }

    public void toggleSwitch() {
        switchOn = !switchOn;
        invalidate();
    }
}
