/*
 * Collapsible description panel: setDes shows the full text, waits for one layout to record its
 * full measured height, then clips it to three lines with an ellipsis. Tapping the arrow or the
 * label toggles between the clipped and the full height through a height animation, rotating the
 * arrow and swapping the label text. The height recorded in setDes is the only record of the full
 * height, so the toggle relies on setDes having run and been laid out first.
 */
package cn.brilaro.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.util.AnimUtils;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;

/**
 * 专辑或者歌单的介绍，可展开与收缩
 */
public class SongListDesView extends RelativeLayout implements View.OnClickListener  {
    private static final String TAG = "SongListDesView";
    /**
     * Lines shown while collapsed; a text with this many lines or fewer is never clipped.
     */
    private static final int MAX_LINES = 3; //默认收缩行数

    private Context context;
    private final RelativeLayout buttonLayout;
    TextView description;
    ImageView arrow;

    TextView expansionButton; //内容的展开与收缩按钮

    private boolean expanded = false; //内容是否展开
    /**
     * Recorded once per setDes from the unclipped text and used as the full height in both
     * directions of the toggle.
     */
    private int collapsedHeight; //text总共的高度

    public SongListDesView(Context context) {
        this(context, null);
    }

    public SongListDesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Inflating with this view as root attaches the layout's views directly under it.
        View v = LayoutInflater.from(getContext()).inflate(R.layout.view_song_list_des, this);
        description = (TextView) v.findViewById(R.id.song_list_des);
        arrow = (ImageView) v.findViewById(R.id.song_list_arrow);
        expansionButton = (TextView) v.findViewById(R.id.des_expansion);
        buttonLayout = (RelativeLayout) v.findViewById(R.id.rl_btn);

        arrow.setOnClickListener(this);
        expansionButton.setOnClickListener(this);
    }

    private void toggleExpansion() {
        if (expanded) {
            // Only texts longer than three lines are clipped again; shorter ones keep their
            // height.
            if (description.getLineCount() > MAX_LINES) {
                // 重新设置行数，并让之能够改变收起时的高度
                description.setLines(MAX_LINES);
                description.setEllipsize(TextUtils.TruncateAt.END);
                // A spec of 0 is an unspecified measure, so the measured height reflects the
                // three-line setting before it is read below.
                description.measure(0, 0);
            }
            int deltaValue = description.getMeasuredHeight();

            // Passes the full height and then the clipped height; the other branch swaps the two.
            AnimUtils.animateViewHeight(description, collapsedHeight, deltaValue);
            AnimUtils.rotateView(arrow, -180, 0);

            expansionButton.setText(CommonUtils.getResourceString(context, R.string.expansion));
        } else {
            description.setEllipsize(null);

            // The measured height read here is still the clipped one, since only the ellipsis has
            // been removed so far.
            int deltaValue = description.getMeasuredHeight();
            AnimUtils.animateViewHeight(description, deltaValue, collapsedHeight);
            AnimUtils.rotateView(arrow, 0, -180);

            expansionButton.setText(CommonUtils.getResourceString(context, R.string.shrink));
        }
        // toggle the expanded state
        expanded = !expanded;
    }

    @Override
    public void onClick(View v) {
        // Both the label and the arrow toggle the text; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.des_expansion:
            case R.id.song_list_arrow:
                toggleExpansion();
                break;
        }

    }

    /**
     * 专辑或者歌单描述
     */
    public void setDes(String des) {
        // 没有描述时隐藏展开按钮
        if (TextUtils.isEmpty(des)) {
            buttonLayout.setVisibility(GONE);
            description.setText("无描述信息");
        } else {
            buttonLayout.setVisibility(VISIBLE);
            // Lifts any earlier line limit so the new text lays out at its full height before that
            // height is read.
            description.setMaxLines(Integer.MAX_VALUE);
            description.setEllipsize(null);
            description.setText(des);
            // The height is known only after layout, so it is read in a one-time global layout
            // callback.
            description.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @SuppressWarnings("deprecation")
                @Override
                public void onGlobalLayout() {
                    // Read before clipping, so it holds the unclipped height.
                    collapsedHeight = description.getMeasuredHeight();
                    Logger.i(TAG, "展开后高度:" + collapsedHeight + "&" + description.getHeight());

                    if (description.getLineCount() > MAX_LINES) {
                        description.setLines(MAX_LINES);
                        description.setEllipsize(TextUtils.TruncateAt.END);
                    }
                    // Removed at once so later layouts cannot overwrite the full height with the
                    // clipped one.
                    description.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }
    }

    private void reset() {
    }
}
