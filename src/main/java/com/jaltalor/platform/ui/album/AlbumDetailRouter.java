/*
 * Shows an album's introduction page: the title, an optional host line, the intro text, a cover
 * image, and a background image loaded into the intro layout. Callers build an AlbumDetailArgs and
 * pass it to newInstance, which stores it as a Serializable argument. onActivityCreated reads it
 * back under the same key and fills the bound views, then loadCoverAndBackground starts both image
 * loads.
 */
package com.jaltalor.platform.ui.album;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.AlbumIntroHolder;
import com.jaltalor.platform.common.utils.StatusBarCompat;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.util.ImageUtils;

import java.io.Serializable;

/**
 * 专辑详情介绍
 */
public class AlbumDetailRouter extends BaseBindingFragment<AlbumIntroHolder> implements StatusBarCompat.StatusFontIcon {

    /**
     * 介绍页面显示的内容
     */
    public static class AlbumDetailArgs implements Serializable {
        /**
         * The constructor sets these values once, and the enclosing fragment reads them directly.
         * The class is Serializable so it can travel inside the fragment's argument Bundle.
         */
        private String title;
        private String host;
        private String coverUrl;
        private String backgroundUrl;
        private String intro;

        public AlbumDetailArgs(String title, String host, String coverUrl, String backgroundUrl, String intro) {
            this.title = title;
            this.host = host;
            this.coverUrl = coverUrl;
            this.backgroundUrl = backgroundUrl;
            this.intro = intro;
        }
    }

    /**
     * Bundle key shared by newInstance, which writes the args, and onActivityCreated, which reads
     * them back; both must use the same key.
     */
    private static final String NK_RENDER_CONTENT = "renderContent";

    @Override
    public boolean isDarkTheme() {
        return false;
    }

    @Override
    protected View attachSwipe(View content) {
        return createSwipeLayout(content);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        showContentView();
        bindingView.titleView.setActivity(getActivity());
        // Relies on the fragment having been built through newInstance or createFragment, so that
        // its arguments hold an AlbumDetailArgs under this key.
        AlbumDetailArgs args = (AlbumDetailArgs) getArguments().getSerializable(NK_RENDER_CONTENT);
        bindingView.titleText.setText(args.title);
        // A null or empty host hides the author line rather than showing the prefix with no name
        // after it.
        if (TextUtils.isEmpty(args.host)) {
            bindingView.authorText.setVisibility(View.GONE);
        } else {
            bindingView.authorText.setText("主播：" + args.host);
        }
        bindingView.introText.setText(args.intro);
        loadCoverAndBackground(args.coverUrl, args.backgroundUrl);
    }

    /**
     * 加载背景和封面
     */
    private void loadCoverAndBackground(String coverUrl, String backgroundUrl) {
        ImageUtils.loadImage(bindingView.coverImage, coverUrl, R.mipmap.jaltalor_loading_img_1_to_1, 8, 180, 180);
        // The background arrives asynchronously through the target callback after the default
        // transforms are applied, and is set on introLayout only once it is ready.
        ImageLoader.with(getActivity()).load(backgroundUrl).bitmapTransform(ImageUtils.getDefaultTransforms())
                .into(new ImageLoader.Target() {
                    @Override
                    public void onResourceReady(Drawable drawable) {
                        bindingView.introLayout.setBackground(drawable);
                    }
                });
    }

    public static AlbumDetailRouter newInstance(AlbumDetailArgs args) {
        AlbumDetailRouter fragment = new AlbumDetailRouter();
        Bundle bundle = new Bundle();
        bundle.putSerializable(NK_RENDER_CONTENT, args);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static AlbumDetailRouter createFragment(AlbumDetailArgs args) {
        return newInstance(args);
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_album_detail_intro;
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }
}
