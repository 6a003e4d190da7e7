/*
 * Inflates a VIP center screen made of a title bar, a user logo, a status icon, name and state
 * texts, a list under recyclerViewVIP, tips, a buy action, tabs and a recommendation list. Each
 * view is looked up once into a public final field for the caller to bind.
 */
package com.jaltalor.platform.albumdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.JaltalorTabLayout;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;

public class VipCenterHolder implements LayoutHolder {
    private final View rootView;
    public final CommonTitleView titleView;
    public final PlayerCircleImageView logoImage;
    public final ImageView vipStatusIcon;
    public final TextView usernameText;
    public final TextView userStateText;
    public final RecyclerView vipRecycler;
    public final TextView tipsText;
    public final TextView buyButton;
    public final JaltalorTabLayout tabLayout;
    public final RecyclerView recommendRecycler;

    public VipCenterHolder(LayoutInflater inflater, int resource) {
        rootView = inflater.inflate(resource, null);
        titleView = rootView.findViewById(R.id.common_title_view);
        logoImage = rootView.findViewById(R.id.iv_logo);
        vipStatusIcon = rootView.findViewById(R.id.iv_vip_status);
        usernameText = rootView.findViewById(R.id.tv_username);
        userStateText = rootView.findViewById(R.id.tv_user_state);
        vipRecycler = rootView.findViewById(R.id.recyclerViewVIP);
        tipsText = rootView.findViewById(R.id.tv_tips);
        // buyButton is typed TextView, so the btn_buy view in the layout must be a TextView or a
        // subclass such as Button, or the assignment throws ClassCastException.
        buyButton = rootView.findViewById(R.id.btn_buy);
        // The tab id here is the lowercase tablayout, unlike the tabLayout id looked up by the
        // title-tab holders.
        tabLayout = rootView.findViewById(R.id.tablayout);
        recommendRecycler = rootView.findViewById(R.id.recyclerViewRecommend);
    }

    @Override
    public View getView() {
        return rootView;
    }
}
