/*
 * Member entrance card showing the signed-in user's avatar, nickname and membership state, plus
 * one VIP button. findViews caches the child views and sets this view as the button's listener.
 * inflateLayout then fills them from UserSession's profile. It picks one of four states: logged
 * out, expiring in the future, expired, or never a member. A button tap is turned into an
 * ItemEntry and handed to dispatchClick.
 */
package com.jaltalor.platform.dynamicpage.view.entrance;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.PlayableHost;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;

import java.text.SimpleDateFormat;

/**
 * 会员入口
 */
public class VipEntranceView extends BaseDynamicView implements PlayableHost {

    private int sourceSort = 0;

    private PlayerCircleImageView avatarView;
    private TextView usernameView;
    private TextView userStateView;
    private TextView vipButton;
    private ImageView vipStatusView;

    public VipEntranceView(Context context) {
        super(context);
    }

    public void inflateLayout() {
        // The view fields are assigned in findViews, so this method must run after it or the
        // setters below hit null.
        UserProfile profile = UserSession.getInstance().getProfile();
        // No profile means no signed-in user. Fixed texts and the inactive status icon invite
        // login.
        if (profile == null) {
            avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            usernameView.setText("登录开通");
            userStateView.setText("开通VIP免费畅听好书好课");
            vipButton.setText("立即登录");
            vipStatusView.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
        } else {
            // The avatar arrives asynchronously through the Target callback. Until then, or if
            // loading fails, the default head image shows.
            ImageLoader.with(getContext())
                    .load(profile.getAvatarUrl())
                    .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                    .error(R.mipmap.jaltalor_bg_default_load_head_a)
                    .into(new ImageLoader.Target() {
                        @Override
                        public void onResourceReady(Drawable drawable) {
                            avatarView.setImageDrawable(drawable);
                        }
                    });
            usernameView.setText(profile.getNickname());
            // A user counts as having had membership if flagged VIP or if any expiry time is
            // stored, even when the flag is off.
            if (profile.isVip() || profile.getVipExpiredAt() > 0) {
                // getVipExpiredAt is formatted as epoch milliseconds into a day-level date.
                String format = new SimpleDateFormat("yyyy-MM-dd").format(profile.getVipExpiredAt());
                // Expiry earlier than now gives the expired texts and inactive icon. Otherwise,
                // for example expiry a week ahead, the card shows "<date>到期", the renewal label
                // and the active icon.
                if (profile.getVipExpiredAt() < System.currentTimeMillis()) {
                    userStateView.setText("会员于" + format + "已过期");
                    vipButton.setText("开通VIP");
                    vipStatusView.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
                } else {
                    userStateView.setText(format + "到期");
                    vipButton.setText("续费VIP");
                    vipStatusView.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_on);
                }
            } else {
                userStateView.setText("亲，您还不是会员哦");
                vipButton.setText("开通VIP");
                vipStatusView.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.jaltalor_item_dyncpage_vip_entrance;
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
        avatarView = (PlayerCircleImageView) findViewById(R.id.iv_logo);
        // The translucent white colour 0x22ffffff is the avatar border colour.
        avatarView.setBorder(0, 0, 0x22ffffff);
        usernameView = (TextView) findViewById(R.id.tv_username);
        userStateView = (TextView) findViewById(R.id.tv_user_state);
        vipButton = (TextView) findViewById(R.id.btn_vip);
        vipStatusView = (ImageView) findViewById(R.id.iv_vip_status);

        // Only the VIP button gets a listener, so onClick handles no other id.
        vipButton.setOnClickListener(this);
    }

    @Override
    protected void setupViews() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_vip) {
            // Unlike the other entrances, this ItemEntry carries no action object.
            dispatchClick(v, new ItemEntry(3077, null, null));
        }
    }
}
