/*
 * An FM card for the home header whose subtitle and click target both follow showsTopNews, which
 * subclasses override. The subtitle view is looked up in findViews and filled in initView, which
 * the constructor calls after the super constructor. A click opens MyFmParentFragment through the
 * FmPageRouter launcher and passes the same showsTopNews value, so the card's text and the page it
 * opens always agree.
 */
package com.jaltalor.platform.component.myfm.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.component.FmPageRouter;
import com.jaltalor.platform.component.myfm.fragment.MyFmParentFragment;
import com.jaltalor.platform.dynamic.view.SortableView;

/**
 * The FM card of the home header for special-industry settings: it lists the FM channels only
 * (no top news), and a tap opens the FM page on the page that is playing.
 */
public class LoggedInMyFMView extends SortableView {
    private TextView subtitleView;

    public LoggedInMyFMView(Context context) {
        super(context);
        initView(context);
    }

    /** Whether the FM page opened from this card starts with the top-news page. */
    protected boolean showsTopNews() {
        return false;
    }

    @Override
    public void initView(Context context) {
        // showsTopNews is read here during construction, so an override must not depend on fields
        // of a subclass, which are not yet initialised at this point.
        subtitleView.setText(showsTopNews() ? R.string.jaltalor_my_fm_subtitle_news : R.string.jaltalor_my_fm_subtitle_channels);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_my_fm;
    }

    @Override
    protected void findViews() {
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
    }

    @Override
    protected void setupViews() {
        // The card itself is the listener, so a tap anywhere on it reaches onClick.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        FmPageRouter.FragmentLauncher launcher = FmPageRouter.FmPageRouterHolder.getLauncher();
        // With no launcher registered, the tap does nothing.
        if (launcher != null) {
            // Page type -1: the page shown first is the one the player is playing.
            launcher.startFragment3(getContext(), MyFmParentFragment.newInstance(null, -1, showsTopNews()));
        }
    }
}
