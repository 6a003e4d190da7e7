/*
 * Voice-dialogue entrance: a hint text, an icon with a frame animation, and the sweeping
 * FloatingAlphaView. findViews caches these and sets the hint from the stored welcome word. It
 * also makes the whole view clickable. inflateLayout and stopAnimation start and stop both
 * animations together. A tap anywhere sends one fixed ItemEntry through dispatchClick.
 */
package com.jaltalor.platform.dynamicpage.view.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.PageItem;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.util.SettingsManager;

public class VoiceView extends BaseDynamicView implements PlayableHost, ItemBinder<VoiceViewType> {

    private int sourceSort = 0;
    private TextView hintView;
    private ImageView iconView;
    private FloatingAlphaView alphaView;
    private AnimationDrawable waveAnimation;

    public VoiceView(Context context) {
        super(context);
    }

    public void inflateLayout() {
        // Both animation objects come from findViews, so this must not run before it.
        alphaView.startAnimation();
        waveAnimation.start();
    }

    public void stopAnimation() {
        alphaView.cancelAnimation();
        waveAnimation.stop();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_voice_view;
    }

    @Override
    public int getSourceSort() {
        return sourceSort;
    }

    @Override
    public void setSourceSort(int sourceSort) {
        this.sourceSort = sourceSort;
    }

    @Override
    protected void findViews() {
        hintView = (TextView) findViewById(R.id.voice_hint);
        iconView = (ImageView) findViewById(R.id.voice_iv);
        alphaView = (FloatingAlphaView) findViewById(R.id.voice_floatingAlphaView);
        // An empty or null welcome word leaves the layout's own hint text in place.
        String hintText = SettingsManager.getInstance(getContext()).getWelcomeWord();
        if (!TextUtils.isEmpty(hintText)) {
            hintView.setText(hintText);
        }
        // The listener is set on the whole view, so onClick ignores which child was touched.
        setOnClickListener(this);
        // The icon's background in the layout must be an AnimationDrawable, or this cast throws.
        waveAnimation = (AnimationDrawable) iconView.getBackground();
    }

    @Override
    protected void setupViews() {
    }


    @Override
    public void onClick(View v) {
        // 3589 with action type 13 is this entrance's fixed click payload.
        ItemEntry itemEntry = new ItemEntry(3589, null, null);
        PageItem.PageItemImpl action = new PageItem.PageItemImpl();
        action.setType(13);
        itemEntry.setAction(action);
        dispatchClick(v, itemEntry);
    }

    @Override
    public void bindItem(int position, VoiceViewType item) {

    }
}
