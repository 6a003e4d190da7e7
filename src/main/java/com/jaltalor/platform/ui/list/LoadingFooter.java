/*
 * Footer view for a list that can show a running progress image with a message, show a second
 * message without the image, or hide itself. The layout is inflated once in the constructor, and
 * the message view and progress image are found by id. setState then switches by number: 0 shows
 * loading, 1 hides the footer, and 2 shows the other message.
 */
package com.jaltalor.platform.ui.list;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class LoadingFooter extends LinearLayout {
    private TextView msgView;
    private ImageView progressImage;
    private AnimationDrawable progressAnimation;
    /**
     * Used unless the constructor gets a non-zero layout id.
     */
    private int layoutRes = R.layout.jaltalor_list_refresh_footer;

    public LoadingFooter(Context context, int layoutRes) {
        super(context);
        // 0 is never a valid resource id, so it selects the default layout.
        if(layoutRes!=0){
            this.layoutRes = layoutRes;
        }
        initView(context);
    }

    /**
     * The layout needs a TextView with id msg and an ImageView with id iv_progress whose drawable
     * is an AnimationDrawable, or the cast below throws; calling this again inflates the layout a
     * second time into this view.
     */
    public void initView(Context context) {
        LayoutInflater.from(context).inflate(layoutRes, this);

        msgView = (TextView)findViewById(R.id.msg);
        progressImage = (ImageView) findViewById(R.id.iv_progress);

        // The animation starts right away, so a new footer already shows the loading look.
        progressAnimation = (AnimationDrawable)progressImage.getDrawable();
        if (!progressAnimation.isRunning()) {
            progressAnimation.start();
        }

        setLayoutParams(new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Other numbers match no case and leave the view unchanged.
     */
    public void setState(int state) {
        switch(state) {
            case 0:
                if (!progressAnimation.isRunning()) {
                    progressAnimation.start();
                }
                progressImage.setVisibility(View.VISIBLE);
                msgView.setText(getContext().getText(R.string.jaltalor_list_loading));
                setVisibility(View.VISIBLE);
                break;
            case 1:
                if(progressAnimation.isRunning()) {
                    progressAnimation.stop();
                }
                msgView.setText(getContext().getText(R.string.jaltalor_list_loading));
                // Only the footer is hidden here; state 0 later makes the progress image visible
                // again after state 2 has hidden it.
                setVisibility(View.GONE);
                break;
            case 2:
                if(progressAnimation.isRunning()) {
                    progressAnimation.stop();
                }
                msgView.setText(getContext().getText(R.string.jaltalor_list_no_more_loading));
                progressImage.setVisibility(View.GONE);
                setVisibility(View.VISIBLE);
                break;
        }
    }

    public void hide(){
        // Unlike setState(1), this leaves the progress animation running.
        setVisibility(View.GONE);
    }
}
