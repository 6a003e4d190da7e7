/*
 * Shows the signed-in user's profile screen as a RecyclerView list with a header row, spacers and
 * a logout button row. The header is either a plain or a VIP variant, chosen by an intent extra.
 * onCreate builds the title bar and list first, then finishes at once if the session has no
 * profile; otherwise it subscribes to two event-bus channels, asks PlaylistObserver to refresh the
 * profile, and fills the header. updateHeader is the single path that copies session data into
 * item 0 and redraws; onCreate, onResume and both event handlers call it. Header holders turn taps
 * into ItemEntry codes, which the activity's child-click listener maps to jump-proxy targets and
 * tracking calls.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.common.player.PlaylistObserver;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.PageInfo;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.adapter.AdapterItem;
import com.jaltalor.platform.ui.base.adapter.view.BaseItemView;
import com.jaltalor.platform.ui.base.adapter.BaseListAdapter;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserProfile;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.AppContextProvider;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.SettingsManager;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.subscriptions.CompositeSubscription;

import java.text.SimpleDateFormat;

/**
 * Owns the list adapter and the event subscriptions for its own lifetime; subscriptions are added
 * only after onCreate has confirmed that a profile exists.
 */
public class UserProfileActivity extends SwipeBackActivity implements SubscriptionEnable {
    private CommonTitleView titleView;
    private RecyclerView recyclerView;
    private ProfileAdapter adapter;
    /**
     * Created lazily by addSubscription, so it stays null when onCreate finishes early; onDestroy
     * checks for that before unsubscribing.
     */
    private CompositeSubscription subscriptions;

    /**
     * Adds to the shared composite, creating it on first use. Every bus subscription goes through
     * here, so onDestroy can release them all together.
     */
    public void addSubscription(Subscription subscription) {
        if (null == subscriptions) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);
        setContentView(R.layout.jaltalor_activity_baby_profile);
        initTitleView();
        initList();
        UserProfile profile = UserSession.getInstance().getProfile();
        // The title bar and list are built before this check, so an early finish still leaves a
        // complete layout. Returning here skips event binding, so no subscriptions are created in
        // that case.
        if (null == profile) {
            finish();
            return;
        }

        bindEvents();
        // The header is filled straight away from the cached session profile. Any later change can
        // reach it only through onResume or the bus handlers bound above.
        PlaylistObserver.refreshProfile();
        updateHeader(profile);
    }

    private void bindEvents() {
        // Both handlers ignore the message payload and reread the profile from UserSession, so the
        // event acts only as a signal. A null profile leaves the header as it is.
        addSubscription(EventBus.getInstance().toObservable(513, EventMessage.class).subscribe(new Action1<EventMessage>() {
            @Override
            public void call(EventMessage eventMessage) {
                UserProfile profile = UserSession.getInstance().getProfile();
                if (null == profile) {
                    return;
                }
                updateHeader(profile);
            }
        }));
        addSubscription(EventBus.getInstance().toObservable(4, EventMessage.class).subscribe(new Action1<EventMessage>() {
            @Override
            public void call(EventMessage eventMessage) {
                UserProfile profile = UserSession.getInstance().getProfile();
                if (null == profile) {
                    return;
                }
                updateHeader(profile);
            }
        }));
    }

    /**
     * Builds the fixed row order that the rest of the class relies on: updateHeader and the item
     * decoration both assume the header sits at adapter position 0.
     */
    private void initList() {
        recyclerView = findViewById(R.id.recyclerView);
        adapter = new ProfileAdapter(this);
        int spacingHeight;
        // Example: with supportVipShow true the rows are VipProfileItem, a spacing of 100, the
        // button and a spacing of 30; without it, ProfileItem and a spacing of 150 take the first
        // two places. VipHeadHolder.bind casts its item to VipProfileItem, so the VIP header must
        // be paired with that item type.
        if (getIntent().getBooleanExtra("supportVipShow", false)) {
            spacingHeight = 100;
            adapter.addItem(new VipProfileItem());
        } else {
            spacingHeight = 150;
            adapter.addItem(new ProfileItem());
        }
        adapter.addItem(new SpacingItem(spacingHeight));
        adapter.addItem(new TextButtonItem("退出登录"));
        adapter.addItem(new SpacingItem(30));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Every row except the header at position 0 gets a 1 dp gap above it, which covers
                // the button row and both spacers.
                int pos = parent.getChildAdapterPosition(view);
                if (0 == pos) {
                    return;
                }
                outRect.top = DensityUtils.dp2px(1.0F);
            }

        });
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<AdapterItem>() {
            @Override
            public void onItemClick(int pos, View clickView, AdapterItem item) {
                // Only the text button reacts to whole-row clicks: it clears the session, posts a
                // message with code 4 on bus channel 1, and closes the screen. The tracking call
                // after finish() still runs, because finish() only schedules the close and does
                // not leave the method.
                if (item instanceof TextButtonItem) {
                    UserSession.getInstance().clear();
                    EventBus.getInstance().post(1, new EventMessage(4, null));
                    finish();
                    TrackingUtils.trackButtonShow(ElementId.USER_PROFILE_BTN_EXIT, null);
                }
            }
        });
        adapter.setOnItemChildClickListener(new com.jaltalor.platform.ui.base.adapter.ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int pos) {
                // Header taps arrive here with an ItemEntry stored under the click-item tag, and
                // its type picks the action. Views without such a tag are ignored.
                if (view.getTag(R.id.jaltalor_dynpage_click_item) instanceof ItemEntry) {
                    switch (((ItemEntry) view.getTag(R.id.jaltalor_dynpage_click_item)).getType()) {
                        case 1:
                            // Type 1 comes only from the VIP header's avatar tap. It opens the
                            // profile editor in edit-only mode, and only when the
                            // isSpecialIndustry setting is on; otherwise the tap does nothing.
                            if (SettingsManager.getInstance(getActivityContext()).isSpecialIndustry()) {
                                Intent intent = new Intent(UserProfileActivity.this, BabyProfileActivity.class);
                                intent.putExtra("onlyProfileEdit", true);
                                startActivity(intent);
                            }
                            break;
                        // Codes 3074 to 3077 come from the header's like, bought, recent-play and
                        // VIP-button taps. They map to jump types 3, 4, 5 and 23 respectively,
                        // each followed by its own tracking call.
                        case 3074:
                            startJumpProxy(3);
                            TrackingUtils.trackButtonClick(ElementId.USER_PROFILE_BTN_SUBSCRIBE, null);
                            break;
                        case 3075:
                            startJumpProxy(4);
                            TrackingUtils.trackButtonClick(ElementId.USER_PROFILE_BTN_BUY, null);
                            break;
                        case 3076:
                            startJumpProxy(5);
                            TrackingUtils.trackButtonClick(ElementId.USER_PROFILE_BTN_RECENT_PLAY, null);
                            break;
                        case 3077:
                            startJumpProxy(23);
                            TrackingUtils.trackButtonClick(ElementId.USER_PROFILE_BTN_BUY_VIP, null);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribes only when the composite was created and holds subscriptions; after an early
        // finish in onCreate it is still null.
        if (null != subscriptions && subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.trackPageLeave(PageInfo.USER_PROFILE_PAGE);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the header every time the screen returns. A null profile is tolerated here
        // because updateHeader returns early.
        updateHeader(UserSession.getInstance().getProfile());
        TrackingUtils.trackPageEnter(PageInfo.USER_PROFILE_PAGE);
    }

    /**
     * Wraps the jump type in a JumpParam and hands it to JumpProxyActivity under the jumpProxy
     * extra; the destination for each type is resolved there.
     */
    final void startJumpProxy(int type) {
        JumpParam jumpParam = new JumpParam(type);
        Intent it = new Intent(this, JumpProxyActivity.class);
        it.putExtra("jumpProxy", jumpParam);
        startActivity(it);
    }

    /**
     * Copies the account's avatar URL and nickname into the header item and redraws the list. When
     * isSpecialIndustry is on and baby info exists, the baby's image and name are used instead.
     * The header is read as item 0 cast to ProfileItem, which also covers VipProfileItem as a
     * subclass. Example: with the flag on and no BabyInfo, the account avatar and nickname are
     * kept.
     */
    private void updateHeader(UserProfile profile) {
        if (null == profile) {
            return;
        }
        String headUrl = profile.getAvatarUrl();
        String name = profile.getNickname();
        SettingsManager settingsManager = SettingsManager.getInstance(AppContextProvider.getContext());
        if (settingsManager.isSpecialIndustry()) {
            BabyInfo babyInfo = UserSession.getInstance().getBabyInfo();
            if (null != babyInfo) {
                headUrl = babyInfo.getBabyImgUrl();
                name = babyInfo.getBabyName();
            }
        }
        // Guards against calls that arrive before initList has created the adapter.
        ProfileAdapter adapter = this.adapter;
        if (null == adapter) {
            return;
        }
        ((ProfileItem) adapter.getItem(0)).title = headUrl;
        ((ProfileItem) adapter.getItem(0)).subtitle = name;
        ((ProfileItem) adapter.getItem(0)).profile = profile;
        // Rebinds the rows so that the header holder picks up the new title, subtitle and profile.
        adapter.notifyDataSetChanged();
    }

    /**
     * Applies a title builder with background, title colour, right icon and right text colour set
     * to 0 and the right area hidden. The back button is routed to onBackPressed.
     */
    protected void initTitleView() {
        titleView = findViewById(R.id.music_title_view);
        titleView.setActivity(this);
        CommonTitleView.Builder title = CommonTitleView.newBuilder("我的");
        title.backgroundColor = 0;
        title.rightIconRes = 0;
        title.rightTextColor = 0;
        title.rightVisible = false;
        title.titleColor = 0;
        titleView.apply(title);
        titleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public Context getActivityContext() {
        return this;
    }

    /**
     * Maps the item types declared by the item classes below to row views: 1 ProfileItem, 2
     * VipProfileItem, 3 TextButtonItem and 4 MoreMenuItem. Type 0x602 gets a DividerView and any
     * other type an empty View.
     */
    class ProfileAdapter extends BaseListAdapter {

        public ProfileAdapter(Context context) {
            super(context);
        }

        /**
         * Gives the anonymous view creator the activity instance, which it needs to construct the
         * non-static holder classes.
         */
        final UserProfileActivity getOuter() {
            return (UserProfileActivity.this);
        }

        @Override
        protected BaseRecyclerAdapter.ViewCreator createViewCreator() {
            return new BaseRecyclerAdapter.BaseViewCreator() {
                @Override
                public View createView(int viewType) {
                    switch (viewType) {
                        case 1:
                            return new ProfileHeadHolder(context);
                        case 2:
                            return new VipHeadHolder(context);
                        case 3:
                            return getOuter().new ButtonItemHolder(context);
                        case 4:
                            return getOuter().new VipMoreItemHolder(context);
                        case 0x602:
                            return new DividerView(context);
                    }
                    return new View(context);
                }
            };
        }
    }

    /**
     * Header row: binds the avatar from the item's title URL and the name from its subtitle, and
     * turns taps on the three shortcut areas into ItemEntry codes.
     */
    static class ProfileHeadHolder extends BaseDynamicView implements ItemBinder<ProfileItem> {
        private PlayerCircleImageView avatar;
        private TextView nameText;

        public ProfileHeadHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_user_profile_head;
        }

        /**
         * Maps the like, bought and recent-play areas to codes 3074, 3075 and 3076. The avatar
         * also routes here but matches no branch, so subclasses decide what it does.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            if (id == R.id.layout_like) {
                dispatchClick(v, new ItemEntry(3074, null, null));
            } else if (id == R.id.layout_bought) {
                dispatchClick(v, new ItemEntry(3075, null, null));
            } else if (id == R.id.layout_recent_play) {
                dispatchClick(v, new ItemEntry(3076, null, null));
            }
        }

        @Override
        protected void findViews() {
            avatar = findViewById(R.id.iv_logo);
            // The 6 dp border width is converted to pixels at runtime, so it scales with screen
            // density.
            avatar.setBorder(0, DensityUtils.dp2px(6.0F), 0x22FFFFFF);
            avatar.setOnClickListener(this);
            nameText = findViewById(R.id.tv_name);
            findViewById(R.id.layout_like).setOnClickListener(this);
            findViewById(R.id.layout_bought).setOnClickListener(this);
            findViewById(R.id.layout_recent_play).setOnClickListener(this);
        }

        @Override
        protected void setupViews() {
        }

        @Override
        public void bind(int position, ProfileItem listItem) {
            // An empty or null URL shows the default head image directly. Otherwise the same image
            // serves as placeholder and error fallback while the load runs.
            if (TextUtils.isEmpty(listItem.title)) {
                avatar.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            } else {
                ImageLoader.with(getContext())
                        .load(listItem.title)
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(new ImageLoader.Target() {
                            @Override
                            public void onResourceReady(Drawable drawable) {
                                avatar.setImageDrawable(drawable);
                            }
                        });
            }
            nameText.setText(listItem.subtitle);
        }
    }

    /**
     * Row for TextButtonItem. It only sets the label, because the click is handled by the
     * whole-row listener set in initList.
     */
    class ButtonItemHolder extends BaseDynamicView implements ItemBinder<TextButtonItem> {
        private TextView button;

        public ButtonItemHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_button;
        }

        @Override
        protected void findViews() {
            button = findViewById(R.id.tv_button);
        }

        @Override
        protected void setupViews() {
        }

        @Override
        public void bind(int position, TextButtonItem listItem) {
            button.setText(listItem.text);
        }
    }

    /**
     * VIP header: keeps the base avatar, name and shortcut handling, adds an avatar code and a VIP
     * button, and shows the membership state.
     */
    static class VipHeadHolder extends ProfileHeadHolder {
        private TextView vipStatusText;
        private TextView vipButton;
        private ImageView vipIcon;

        public VipHeadHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_user_profile_head_vip;
        }

        /**
         * Runs the base mapping first. The avatar, which the base leaves unmatched, is then sent
         * as code 1.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId() == R.id.iv_logo) {
                dispatchClick(v, new ItemEntry(1, null, null));
            }
        }

        @Override
        protected void findViews() {
            super.findViews();
            vipStatusText = findViewById(R.id.tv_vip_status);
            vipButton = findViewById(R.id.btn_vip);
            vipIcon = findViewById(R.id.iv_vip_status);
            vipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dispatchClick(v, new ItemEntry(3077, null, null));
                }
            });
        }

        @Override
        public void bind(int position, ProfileItem listItem) {
            super.bind(position, listItem);
            UserProfile profile = ((VipProfileItem) listItem).profile;
            // Three states follow. No VIP flag and no expiry time shows the join prompt. An expiry
            // earlier than now shows the expired text with its date. A later expiry shows the due
            // date, a renew button and the active icon; for example, an expiry one day after now
            // shows that date. The profile field must already be set, which updateHeader does
            // before notifying.
            if (!profile.isVip() && profile.getVipExpiredAt() <= 0) {
                vipStatusText.setText("开通即享四大权益");
                vipButton.setText("开通VIP");
                vipIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
            } else {
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                // getVipExpiredAt is compared with System.currentTimeMillis(), so it is treated as
                // epoch milliseconds; DateFormat.format accepts a Number in that form.
                String date = sdf.format(profile.getVipExpiredAt());
                if (profile.getVipExpiredAt() < System.currentTimeMillis()) {
                    vipStatusText.setText("会员于" + date + "已过期");
                    vipButton.setText("开通VIP");
                    vipIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_nor);
                } else {
                    vipStatusText.setText(date + "到期");
                    vipButton.setText("立即续费");
                    vipIcon.setImageResource(R.mipmap.jaltalor_ic_vip_profile_vip_status_on);
                }
            }
        }

    }

    /**
     * Row that binds an icon resource and a label from a MoreMenuItem.
     */
    class VipMoreItemHolder extends BaseDynamicView implements ItemBinder<MoreMenuItem> {
        private ImageView icon;
        private TextView title;

        public VipMoreItemHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_vip_profile_more;
        }

        @Override
        protected void findViews() {
            icon = findViewById(R.id.iv_icon);
            title = findViewById(R.id.tv_title);
        }

        @Override
        protected void setupViews() {
        }

        @Override
        public void bind(int position, MoreMenuItem listItem) {
            icon.setImageResource(listItem.iconRes);
            title.setText(listItem.label);
        }
    }

    /**
     * Header data written by updateHeader: title holds the image URL and subtitle the display
     * name, whatever the field names suggest.
     */
    class ProfileItem implements AdapterItem {

        public String title;
        public String subtitle;
        public UserProfile profile;

        @Override
        public int getItemType() {
            return 1;
        }
    }

    class TextButtonItem implements AdapterItem {
        public String text;

        public TextButtonItem(String text) {
            this.text = text;
        }

        @Override
        public int getItemType() {
            return 3;
        }
    }

    class MoreMenuItem implements AdapterItem {
        public String label;
        public int iconRes;

        @Override
        public int getItemType() {
            return 4;
        }
    }

    /**
     * Has the same fields as ProfileItem but reports type 2, so the adapter builds a VipHeadHolder
     * for it. updateHeader's cast to ProfileItem still works on it.
     */
    class VipProfileItem extends ProfileItem {

        @Override
        public int getItemType() {
            return 2;
        }

    }
}
