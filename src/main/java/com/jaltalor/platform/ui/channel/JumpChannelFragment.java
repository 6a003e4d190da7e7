/*
 * Hosts a single channel, identified by id and title arguments, under a common title bar.
 * onActivityCreated builds a minimal AlbumCategory that carries only the id and an
 * information-card sort of 1, then places a MusicChannelFragment for it in the content container.
 */
package com.jaltalor.platform.ui.channel;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.jaltalor.platform.R;
import com.jaltalor.platform.albumdetail.TitleContentHolder;
import com.jaltalor.platform.api.response.recommend.AlbumCategory;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.ui.base.BaseBindingFragment;
import com.jaltalor.platform.ui.view.CommonTitleView;

/**
 * 功能：带标题栏的单个频道容器。
 */
public class JumpChannelFragment extends BaseBindingFragment<TitleContentHolder> {

    private void setupTitle(String title) {
        CommonTitleView.Builder builder = CommonTitleView.createBuilder(title);
        // 0 is View.VISIBLE, so both title icons are shown.
        builder.leftIconVisibility = 0;
        builder.rightIconVisibility = 0;
        bindingView.titleView.setup(builder);
        bindingView.titleView.setActivity(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Arguments are required; newInstance sets both keys.
        String channelId = getArguments().getString("channelId");
        String channelTitle = getArguments().getString("channelTitle");
        setupTitle(channelTitle);
        AlbumCategory channel = new AlbumCategory();
        channel.setId(channelId);
        channel.setInformationCardSort(1);
        // No page config is passed, and the channel is created selected at index 0.
        MusicChannelFragment fragment = MusicChannelFragment.newInstance(
                channel,
                null,
                true,
                true,
                0);
        // commitAllowingStateLoss lets the replace run even after the state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.layout_fragment_content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    protected LoadingLayout createLoadingLayout() {
        return null;
    }

    @Override
    public int setContent() {
        return R.layout.jaltalor_fragment_jump_channel;
    }

    public static JumpChannelFragment newInstance(String channelId, String channelTitle) {
        JumpChannelFragment fragment = new JumpChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putString("channelId", channelId);
        bundle.putString("channelTitle", channelTitle);
        fragment.setArguments(bundle);
        return fragment;
    }
}
