/*
 * A title bar with a back button, a title, a right-hand play button, a divider and a status bar
 * spacer, styled from a Builder of public fields. The base-class hooks divide the setup:
 * getLayoutId also reads the XML attributes into titleConfig, bindViews finds the children, and
 * refreshTitle applies titleConfig or, when there is none, sets up only the status bar. Every
 * public apply-style method goes through applyConfig, which first runs resolve to fold the
 * alternate option names into the main fields and then pushes each field onto the bound views.
 * Clicks on the two buttons go through onClick to listeners that are either set directly or
 * installed by setActivity. The static flags are shared by all instances.
 */
package com.jaltalor.platform.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.util.NavigationHelper;

/**
 * 通用标题栏视图
 */

public class CommonTitleView extends BaseItemView {

    /**
     * Shared by every instance; when false, shouldHideMore treats a play icon or an empty icon as
     * hidden.
     */
    public static boolean showHideIcons = true;
    /** Shared by every instance: whether title bars may show the play entrance at all. */
    public static boolean playEntranceEnabled = true;
    /** Shared by every instance: the title view switch of the player preferences. */
    public static boolean titleViewEnabled = true;
    /**
     * Found by id in bindViews; any of them is null when the chosen layout lacks that id, so every
     * use checks for null first.
     */
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private LinearLayout rootLayout;
    private View dividerLine;
    private CompatStatusBar statusBar;
    /**
     * Called from onClick for the matching button; when null, a click on that button does nothing.
     */
    private View.OnClickListener backClickListener, moreClickListener;
    /**
     * Replaced by the jaltalor_title_layout attribute in loadStyledConfig when the view comes from
     * XML.
     */
    private int layoutId = R.layout.jaltalor_title_view_common;
    private Activity activity;
    /**
     * Tracks the current marquee state so that setMarquee changes the ellipsize only when the
     * state flips.
     */
    private boolean titleMarquee = false;

    /**
     * The last config read from XML or applied; addOptionView checks it to decide whether to hide
     * the more button.
     */
    private Builder titleConfig;

    public CommonTitleView(Context context) {
        super(context);
    }

    /**
     * Builds a config from the XML attributes: jaltalor_title_mode 1 starts from the dark preset
     * and 2 from the light one, and the other attributes then override its fields. Mode 0, a
     * missing mode or any other value yields null, so no config is applied.
     */
    private Builder loadStyledConfig() {
        if (getAttributeSet() != null) {
            TypedArray ta = getContext()
                    .obtainStyledAttributes(getAttributeSet(), R.styleable.JaltalorCommonTitleView);
            // Read before the mode check, so a custom layout takes effect even when no preset is
            // chosen.
            layoutId = ta.getResourceId(R.styleable.JaltalorCommonTitleView_jaltalor_title_layout,
                    R.layout.jaltalor_title_view_common);
            Builder config = null;
            switch (ta.getInt(R.styleable.JaltalorCommonTitleView_jaltalor_title_mode, -1)) {
                case 0:
                    break;
                case 1:
                    config = createDarkConfig(null);
                    break;
                case 2:
                    config = createLightConfig(null);
                    break;
            }
            // Each getter falls back to the preset's own value, so only attributes that are set
            // change a field; the title text alone becomes null when absent.
            if (config != null) {
                config.backIconResId = ta.getResourceId(R.styleable.JaltalorCommonTitleView_jaltalor_backBtnResId, config.backIconResId);
                config.moreIconResId = ta.getResourceId(R.styleable.JaltalorCommonTitleView_jaltalor_moreBtnResId, config.moreIconResId);
                config.titleText = ta.getString(R.styleable.JaltalorCommonTitleView_jaltalor_titleText);
                config.titleColor = ta.getColor(R.styleable.JaltalorCommonTitleView_jaltalor_titleColor, config.titleColor);
                config.backgroundColor = ta.getColor(R.styleable.JaltalorCommonTitleView_jaltalor_backgroundColor, config.backgroundColor);
                config.hasStatusBar = ta.getBoolean(R.styleable.JaltalorCommonTitleView_jaltalor_hasStatusBar, config.hasStatusBar);
                config.contrastMode = ta.getBoolean(R.styleable.JaltalorCommonTitleView_jaltalor_contrastMode, config.contrastMode);
                config.statusBarColor = ta.getColor(R.styleable.JaltalorCommonTitleView_jaltalor_statusBarColor, config.statusBarColor);
                config.dividerLineColor = ta.getColor(R.styleable.JaltalorCommonTitleView_jaltalor_dividerLineColor, config.dividerLineColor);
            } else {
                ta.recycle();
                config = null;
            }
            return config;

        } else {
            return null;
        }
    }

    /**
     * Without an XML config, the status bar is still shown in contrast mode with colour 0, and
     * contrast mode replaces that colour with its own grey or transparent background.
     */
    @Override
    protected void refreshTitle() {

        if (titleConfig != null) {
            this.applyConfig(titleConfig);
        } else {
            this.applyStatusBar(true, true, 0);
        }
    }

    @Override
    protected void bindClickListeners() {
        if (backButton != null) backButton.setOnClickListener(this);
        if (moreButton != null) moreButton.setOnClickListener(this);
    }

    /**
     * Loads the XML config as a side effect because layoutId has to be known before this returns;
     * each call also overwrites titleConfig.
     */
    @Override
    protected int getLayoutId() {
        titleConfig = loadStyledConfig();
        return layoutId;
    }

    /**
     * Dispatches by view id, so buttons that a custom layout gives other ids get no clicks here.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_title_view_back && backClickListener != null) {
            backClickListener.onClick(v);
        } else if (v.getId() == R.id.btn_title_view_more && moreClickListener != null) {
            moreClickListener.onClick(v);
        }
    }

    /**
     * Replaces both listeners: back calls goBack through NavigationHelper, and more calls
     * startMusicPlayerActivity2. Any listener set before this call is lost, so custom listeners
     * must be set after it.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
        backClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the field at click time, so a later setActivity(null) turns both clicks
                // into no-ops.
                if (CommonTitleView.this.activity != null) {
                    NavigationHelper.forActivity(CommonTitleView.this.activity)
                            .goBack();
                }
            }
        };
        moreClickListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (CommonTitleView.this.activity != null) {
                    NavigationHelper.startMusicPlayerActivity2(CommonTitleView.this.activity, true);
                }
            }
        };
    }

    public void setBackBtnClickListener(OnClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);

    }

    public void setMoreBtnClickListener(OnClickListener moreClickListener) {
        this.moreClickListener = moreClickListener;
    }

    /**
     * In contrast mode the status bar recomputes its background from this status.
     */
    public void setStatus(StatusBarCompat.StatusFontIcon curStatus) {
        if (statusBar == null) return;
        statusBar.setStatus(curStatus);
    }

    public void setTitle(CharSequence text) {
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    public void setTitleAlpha(int alpha) {
        if (titleView != null) {
            titleView.setAlpha(alpha);
        }
    }

    /**
     * The casts throw ClassCastException if the layout uses other view types for these ids; a
     * missing id leaves the field null.
     */
    @Override
    protected void bindViews() {
        backButton = (ImageView) findViewById(R.id.btn_title_view_back);
        titleView = (TextView) findViewById(R.id.tv_title_view_title);
        moreButton = (ImageView) findViewById(R.id.btn_title_view_more);
        rootLayout = (LinearLayout) findViewById(R.id.layout_title_view_root);
        dividerLine = findViewById(R.id.view_divider_line);
        statusBar = (CompatStatusBar) findViewById(R.id.compat_status_bar);
    }

    public CommonTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Hides only while showHideIcons is false and the icon is one of the two preset play icons or
     * 0; a custom icon stays visible.
     */
    private boolean shouldHideMore(Builder config) {
        boolean hide = false;
        if (!showHideIcons && (config.moreIconResId == R.mipmap.jaltalor_common_player_play_white
                || config.moreIconResId == R.mipmap.jaltalor_common_player_play_normal
                || config.moreIconResId == 0)) {
            hide = true;
        }
        return hide;
    }

    /**
     * A white bar with a dark grey title and a light grey divider; its grey status bar colour
     * matters only if contrast mode is turned off.
     */
    public static Builder createLightConfig(final String title) {
        Builder config = new Builder();
        config.backIconResId = R.mipmap.jaltalor_download_list_btn_return;
        config.moreIconResId = R.mipmap.jaltalor_common_player_play_normal;
        config.titleText = title;
        config.titleColor = 0xFF333333;
        config.backgroundColor = 0xFFFFFFFF;
        config.hasStatusBar = true;
        config.contrastMode = true;
        config.statusBarColor = 0xFF999999;
        config.dividerLineColor = 0xFFBBBBBB;
        return config;
    }

    public CommonTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The layout_title_opt container must exist or this throws NullPointerException; the more
     * button is then hidden under the same rule that applyConfig uses.
     */
    public void addOptionView(View view) {
        LinearLayout optLayout = (LinearLayout) findViewById(R.id.layout_title_opt);
        optLayout.addView(view);
        if (moreButton != null && titleConfig != null && shouldHideMore(titleConfig)) {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the colour is stored first, then setStatus and setContrastMode each recompute
     * the background from it, using the global font icon state from StatusBarCompat.
     */
    private void applyStatusBar(boolean hasStatusBar, boolean contrastMode, int statusBarColor) {
        if (statusBar == null) return;
        statusBar.setStatusBarColor(statusBarColor);
        statusBar.setEnableShow(hasStatusBar);
        statusBar.setStatus(StatusBarCompat.getInstance().getFontIcon());
        statusBar.setContrastMode(contrastMode);
    }

    /**
     * 设置是否允许跑马灯效果,默认为false
     */
    public void setMarquee(boolean enable) {
        // Does nothing until bindViews has found the title; the focus request is there because a
        // marquee TextView scrolls only while it is focused or selected.
        if (titleView != null) {
            if (titleMarquee == enable) return;
            titleMarquee = enable;
            if (enable) {
                titleView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                titleView.requestFocus();
            } else {
                titleView.setEllipsize(TextUtils.TruncateAt.END);
            }
        }
    }

    /**
     * apply, applyBuilder, setup and setTitleConfig are all the same call as applyConfig.
     */
    public void apply(Builder config) {
        applyConfig(config);
    }

    public void applyBuilder(Builder config) {
        applyConfig(config);
    }

    public void setup(Builder config) {
        applyConfig(config);
    }

    public void setTitleConfig(Builder config) {
        applyConfig(config);
    }

    /**
     * An opaque bar gets a white background; otherwise it is transparent over the content below.
     */
    public void setTitleBarOpaque(boolean opaque) {
        // Changes only the root background; a later applyConfig overwrites it with the config's
        // backgroundColor.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(opaque ? 0xFFFFFFFF : Color.TRANSPARENT);
        }
    }

    /** A white bar with a dark title and the back and play buttons, the pages' usual bar. */
    public static Builder newBuilder(String title) {
        return createLightConfig(title);
    }

    /**
     * builder, createBuilder, backBuilder and defaultBuilder each return a fresh light preset, as
     * newBuilder does.
     */
    public static Builder builder(String title) {
        return createLightConfig(title);
    }

    public static Builder createBuilder(String title) {
        return createLightConfig(title);
    }

    public static Builder backBuilder(String title) {
        return createLightConfig(title);
    }

    public static Builder defaultBuilder(String title) {
        return createLightConfig(title);
    }

    /**
     * copy moves only the nine main fields, so the alternate options of the returned Config all
     * start null.
     */
    public static Config createConfig(String title) {
        Config config = new Config();
        copy(createLightConfig(title), config);
        return config;
    }

    public static Config simpleTitle(String title) {
        return createConfig(title);
    }

    private static void copy(Builder from, Builder to) {
        to.backIconResId = from.backIconResId;
        to.moreIconResId = from.moreIconResId;
        to.titleText = from.titleText;
        to.titleColor = from.titleColor;
        to.backgroundColor = from.backgroundColor;
        to.dividerLineColor = from.dividerLineColor;
        to.hasStatusBar = from.hasStatusBar;
        to.contrastMode = from.contrastMode;
        to.statusBarColor = from.statusBarColor;
    }

    /**
     * Folds the second set of option names (as some pages set them) into the main fields: mode or
     * style 1 takes the dark preset's colours and 2 the light one's, then the icon, colour,
     * divider, background and status bar options override.
     */
    private static void resolve(Builder c) {
        // style takes precedence over mode; for example, style 1 with mode 2 picks the dark
        // preset.
        Integer preset = c.style != null ? c.style : c.mode;
        if (preset != null && (preset == 1 || preset == 2)) {
            // Only the icons and colours come from the preset; the title, the status bar fields
            // and the options below keep the values set on c.
            Builder p = preset == 1 ? createDarkConfig(c.titleText) : createLightConfig(c.titleText);
            c.backIconResId = p.backIconResId;
            c.moreIconResId = p.moreIconResId;
            c.titleColor = p.titleColor;
            c.backgroundColor = p.backgroundColor;
            c.dividerLineColor = p.dividerLineColor;
        }
        if (c.leftImageRes != null) c.backIconResId = c.leftImageRes;
        if (c.rightImageRes != null) c.moreIconResId = c.rightImageRes;
        // Applied after rightImageRes, so rightIconRes wins when both are set.
        if (c.rightIconRes != null) c.moreIconResId = c.rightIconRes;
        // Either hide option clears the right icon to 0, even over an icon set just above; for
        // example, rightIconRes set together with rightVisible false gives 0.
        if (Boolean.FALSE.equals(c.rightVisible)
                || (c.rightIconVisibility != null && c.rightIconVisibility != View.VISIBLE)) {
            c.moreIconResId = 0;
        }
        if (c.leftIconVisibility != null && c.leftIconVisibility != View.VISIBLE) c.backIconResId = 0;
        if (c.background != null) c.backgroundColor = c.background;
        // Checked after background, so transparent overrides it; in the same way, showDivider
        // false overrides dividerColor.
        if (Boolean.TRUE.equals(c.transparent)) c.backgroundColor = Color.TRANSPARENT;
        if (c.dividerColor != null) c.dividerLineColor = c.dividerColor;
        if (Boolean.FALSE.equals(c.showDivider)) c.dividerLineColor = Color.TRANSPARENT;
        if (c.immersive != null) c.hasStatusBar = c.immersive;
    }

    /**
     * Mutates the passed config through resolve and keeps a reference to it in titleConfig. Each
     * null view is skipped, so a call made before bindViews only stores the config.
     */
    public void applyConfig(Builder config) {
        resolve(config);
        // A null visibility leaves the view's current visibility unchanged.
        if (config.visibility != null) {
            setVisibility(config.visibility);
        }
        this.titleConfig = config;
        if (backButton != null) {
            backButton.setImageResource(config.backIconResId);
        }

        if (moreButton != null) {
            boolean hide = shouldHideMore(config);
            // Writing 0 back means the stored config also records the icon as cleared.
            if (hide) {
                config.moreIconResId = 0;
            }
            moreButton.setImageResource(config.moreIconResId);
            // The button stays enabled only with a real icon; 0 or the empty placeholder image
            // disables it.
            moreButton.setEnabled(config.moreIconResId != 0 && config.moreIconResId != R.mipmap.jaltalor_img_empty);
        }

        if (titleView != null) {
            titleView.setText(config.titleText);
            titleView.setTextColor(config.titleColor);
        }

        if (rootLayout != null) {
            rootLayout.setBackgroundColor(config.backgroundColor);
        }

        if (dividerLine != null) {
            dividerLine.setBackgroundColor(config.dividerLineColor);
        }

        applyStatusBar(config.hasStatusBar, config.contrastMode, config.statusBarColor);
    }

    /**
     * White title and icons on a transparent background, with a transparent divider.
     */
    public static Builder createDarkConfig(final String title) {
        Builder config = new Builder();
        config.backIconResId = R.mipmap.jaltalor_album_detail_btn_return;
        config.moreIconResId = R.mipmap.jaltalor_common_player_play_white;
        config.titleText = title;
        config.titleColor = 0xFFFFFFFF;
        config.backgroundColor = Color.TRANSPARENT;
        config.hasStatusBar = true;
        config.contrastMode = true;
        config.statusBarColor = 0xFF999999;
        config.dividerLineColor = Color.TRANSPARENT;
        return config;
    }

    /**
     * A plain mutable holder; int fields that are never set stay 0, which means no icon or a fully
     * transparent colour.
     */
    public static class Builder {

        public int backIconResId;
        public int moreIconResId;
        public String titleText;
        public int titleColor;
        public int backgroundColor;
        public int dividerLineColor = 0;
        public boolean hasStatusBar;
        public boolean contrastMode;
        public int statusBarColor;
        // The same options under the names some pages use; null leaves the field above.
        public Integer leftImageRes;
        public Integer rightImageRes;
        public Integer rightIconRes;
        public Integer leftIconVisibility;
        public Integer rightIconVisibility;
        public Boolean rightVisible;
        public Integer rightTextColor;
        public Integer background;
        public Boolean transparent;
        public Integer dividerColor;
        public Boolean showDivider;
        public Boolean immersive;
        public Integer visibility;
        /**
         * In resolve, 1 selects the dark preset and 2 the light one; any other value is ignored.
         */
        public Integer mode;
        public Integer style;
    }

    /** A title bar config, as the pages that name it Config make it. */
    public static class Config extends Builder {
    }
}
