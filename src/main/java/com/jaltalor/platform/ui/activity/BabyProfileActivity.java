/*
 * Shows and edits the signed-in user's baby profile as a RecyclerView of typed rows: avatar,
 * nickname, birthday, gender, parent role and area. The "onlyProfileEdit" intent extra chooses one
 * of two layouts. Pickers, the nickname field and the photo helper each write an edit into its row
 * item and into pendingChanges, keyed 1 to 6; that write also turns off swipe-back. On leaving
 * through canExit or the save button, saveChanges copies those entries into the session's
 * BabyInfo, uploads a pending avatar first, then submits the profile, and the activity finishes
 * from the upload or submit callbacks. The non-edit layout also offers jumps to other pages and a
 * logout button.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpParam;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.dynamicpage.model.ItemEntry;
import com.jaltalor.platform.dynamicpage.model.SpacingItem;
import com.jaltalor.platform.dynamicpage.view.BaseDynamicView;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.api.response.file.FilePathResponse;
import com.jaltalor.platform.presenter.ImagePresenter;
import com.jaltalor.platform.presenter.UploadView;
import com.jaltalor.platform.subscribe.BabyProfileCallback;
import com.jaltalor.platform.subscribe.BabyProfileManager;
import com.jaltalor.platform.sdk.event.EventBus;
import com.jaltalor.platform.sdk.event.EventMessage;
import com.jaltalor.platform.tracking.ElementId;
import com.jaltalor.platform.tracking.PageInfo;
import com.jaltalor.platform.tracking.TrackingUtils;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.base.adapter.ClickableItem;
import com.jaltalor.platform.ui.base.adapter.Item;
import com.jaltalor.platform.ui.base.adapter.ItemAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemBinder;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.ui.view.PlayerCircleImageView;
import com.jaltalor.platform.ui.widget.actionsheet.ActionSheetDialog;
import com.jaltalor.platform.ui.widget.listener.ActionSheetListener;
import com.jaltalor.platform.ui.widget.picker.builder.OptionsPickerBuilder;
import com.jaltalor.platform.ui.widget.picker.builder.TimePickerBuilder;
import com.jaltalor.platform.ui.widget.picker.listener.OnOptionsSelectListener;
import com.jaltalor.platform.ui.widget.picker.listener.OnTimeSelectListener;
import com.jaltalor.platform.ui.widget.picker.view.PickerView;
import com.jaltalor.platform.ui.widget.picker.view.TimePickerView;
import com.jaltalor.platform.user.BabyInfo;
import com.jaltalor.platform.user.UserSession;
import com.jaltalor.platform.util.DensityUtils;
import com.jaltalor.platform.util.LengthInputFilter;
import com.jaltalor.platform.util.PhotoSelectHelper;
import com.jaltalor.platform.util.ToastUtils;
import com.jaltalor.platform.util.AssetUtils.AreaData;
import com.jaltalor.platform.permission.PermissionException;
import com.jaltalor.platform.permission.PermissionUtils;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 宝贝资料
 */

public class BabyProfileActivity extends SwipeBackActivity implements SubscriptionEnable {

    private CommonTitleView titleView;
    private RecyclerView recyclerView;
    private ProfileAdapter adapter;
    private PhotoSelectHelper photoPicker;
    private ActionSheetDialog actionSheet;
    private PickerView parentPicker;
    private PickerView genderPicker;
    private TimePickerView birthdayPicker;
    private PickerView areaPicker;
    private List<OptionItem> parentOptions;
    private List<OptionItem> genderOptions;
    /**
     * Session BabyInfo; saveChanges writes pending edits straight into this object before it is
     * submitted.
     */
    private BabyInfo babyInfo;
    /**
     * Loaded the first time the area picker opens and reused after that.
     */
    private AreaData areaData;
    /**
     * Unsaved edits keyed by field: 1 avatar URI, 2 nickname, 3 birthday, 4 gender code, 5 parent
     * code, 6 area text. A later put for the same key replaces the earlier one, so only the latest
     * value is saved. The same instance is handed to EditHolder, so typed nickname changes land
     * here too.
     */
    private SparseArray<String> pendingChanges = new SparseArray<String>() {

        // Every put goes through here. Once any edit is recorded, the swipe gesture no longer
        // dismisses the screen, and nothing in this class turns swipe-back on again.
        private void putAndDisableSwipeBack(int key, String value) {
            BabyProfileActivity.this.setSwipeBackEnable(false);
            super.put(key, value);
        }

        @Override
        public void put(int key, String value) {
            putAndDisableSwipeBack(key, value);
        }
    };
    /**
     * True when opened with the "onlyProfileEdit" extra. It selects the layout, title, head row
     * type, divider drawing, the bottom button, and whether back triggers a save.
     */
    private boolean onlyProfileEdit = false;
    /**
     * Set while a save is in flight, so canExit refuses to exit and repeated back presses start no
     * second save. Only the upload and submit callbacks clear it.
     */
    private boolean saving = false;

    /**
     * Forwards camera and gallery results to the photo helper. The helper exists only after the
     * avatar sheet has been shown once, so results arriving before that are not handled here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (photoPicker != null) {
            photoPicker.onActivityResult2(requestCode, resultCode, data);
        }
    }

    /**
     * An open avatar sheet is closed first and consumes the press. In edit-only mode back leaves
     * at once without saving; saving there is left to the save button. Otherwise canExit may start
     * a save and keep the activity open until a callback finishes it.
     */
    @Override
    public void onBackPressed() {
        if (null != actionSheet && actionSheet.isShowing()) {
            actionSheet.dismiss();
            return;
        }
        if(onlyProfileEdit || canExit()){
            super.onBackPressed();
        }
    }

    /**
     * Layout, title and rows are built before the session is read, because bindBabyInfo fills the
     * existing rows by position. Without a BabyInfo the screen closes at once.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtils.setFullScreen(this);
        onlyProfileEdit = getIntent().getBooleanExtra("onlyProfileEdit", false);
        setContentView(onlyProfileEdit ? R.layout.jaltalor_activity_baby_profile_setting : R.layout.jaltalor_activity_baby_profile);
        initTitleView();
        initRecyclerView();
        babyInfo = UserSession.getInstance().getBabyInfo();
        if (null == babyInfo) {
            finish();
            return;
        }
        // Replaces the placeholder row values added in initRecyclerView with the session data.
        bindBabyInfo(babyInfo);
    }

    @Override
    public void addSubscription(Subscription subscription) {

    }

    /**
     * Page tracking is paired: onPause records leaving the baby profile page and onResume records
     * entering it.
     */
    @Override
    public void onPause() {
        super.onPause();
        TrackingUtils.trackPageLeave(PageInfo.USER_PROFILE_PAGE_BABY);
    }

    @Override
    public void onResume() {
        super.onResume();
        TrackingUtils.trackPageEnter(PageInfo.USER_PROFILE_PAGE_BABY);
    }

    /**
     * Shows a two-entry sheet: index 0 takes a photo and index 1 picks from the album. A
     * PermissionException from either shows the permission dialog for the permissions it carries.
     * The photo helper is created first because the sheet's listener calls it.
     */
    private void showAvatarSheet() {
        ensurePhotoPicker();
        // The sheet is built once and reused on later taps.
        if (null == actionSheet) {
            actionSheet = new ActionSheetDialog(null, null, "取消", null,
                    new String[]{"拍照", "从相册中选择"}, this, ActionSheetDialog.SheetStyle.ActionSheet,
                    new ActionSheetListener() {
                        @Override
                        public void onItemClick(Object tag, int idx) {
                            switch (idx) {
                                case 0:
                                    try {
                                        photoPicker.takePhoto2();
                                    } catch (PermissionException e) {
                                        PermissionUtils.showPermissionDialog(BabyProfileActivity.this, e.getPermissions());
                                    }
                                    break;
                                case 1:
                                    try {
                                        photoPicker.pickPhoto();
                                    } catch (PermissionException e) {
                                        PermissionUtils.showPermissionDialog(BabyProfileActivity.this, e.getPermissions());
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        }
        actionSheet.setCancelable(true).show();
    }

    /**
     * Lazily built gender options. The label is shown in the row; the value "1" or "2" is what
     * goes into BabyInfo and pendingChanges.
     */
    @NonNull
    private List<OptionItem> getGenderOptions() {
        if (null == genderOptions) {
            genderOptions = new ArrayList<>();
            genderOptions.add(new OptionItem("王子", "1"));
            genderOptions.add(new OptionItem("公主", "2"));
        }
        return genderOptions;
    }

    /**
     * Parent role options with the same shape; value "1" is tracked as dad and any other as mom.
     */
    @NonNull
    private List<OptionItem> getParentOptions() {
        if (null == parentOptions) {
            parentOptions = new ArrayList<>();
            parentOptions.add(new OptionItem("宝爸", "1"));
            parentOptions.add(new OptionItem("宝妈", "2"));
        }
        return parentOptions;
    }

    /**
     * Created once. On a successful pick, the head row at position 0 changes only if the new URI
     * string differs from the one shown. The local URI is then recorded under key 1 and is
     * uploaded only at save time.
     */
    private void ensurePhotoPicker() {
        if (null == photoPicker) {
            photoPicker = new PhotoSelectHelper(this) {
                @Override
                protected void onGetPhotoSuccess2(Uri photoPath) {
                    super.onGetPhotoSuccess2(photoPath);
                    // Position 0 holds a HeadItem or an EditableHeadItem, and both pass this
                    // check.
                    if (adapter.getItem(0) instanceof HeadItem) {
                        HeadItem headItem = (HeadItem) adapter.getItem(0);
                        if (photoPath.toString().equals(headItem.avatarUrl)) {
                            return;
                        }
                        headItem.avatarUrl = photoPath.toString();
                        adapter.notifyDataSetChanged();
                        pendingChanges.put(1, photoPath.toString());
                    }
                }
            };
        }
    }

    /**
     * Returns true only when no save is running and nothing is pending. With pending edits it
     * starts saveChanges and returns false, and the activity is then finished by the upload or
     * submit callback, not by the caller.
     */
    private boolean canExit() {
        if (saving) {
            return false;
        }
        if (pendingChanges.size() > 0) {
            saveChanges();
            return false;
        }
        return true;
    }

    /**
     * Applies keys 2 to 6 directly to babyInfo. Key 1 starts an avatar upload instead, and the
     * upload callback then does the submitting. Example: pending {3:"2019-5-2", 4:"1"} sets
     * birthday and gender, then calls submitProfile(false) after the loop.
     */
    private void saveChanges() {
        saving = true;
        boolean hasAvatarUrl = false;
        for (int i = 0, len = pendingChanges.size(); i < len; i++) {
            int key = pendingChanges.keyAt(i);
            switch (key) {
                case 1://头像
                    // Whether an avatar is pending decides who submits: with one, the upload
                    // callback submits; without one, this method submits below.
                    uploadAvatar(key);
                    hasAvatarUrl = true;
                    break;
                case 2://昵称
                    babyInfo.setBabyName(pendingChanges.get(key));
                    break;
                case 3://出生日期
                    babyInfo.setBabyBirth(pendingChanges.get(key));
                    break;
                case 4://性别
                    babyInfo.setBabySex(pendingChanges.get(key));
                    break;
                case 5://我是
                    babyInfo.setBabyParent(pendingChanges.get(key));
                    break;
                case 6://区域
                    babyInfo.setBabyLocation(pendingChanges.get(key));
                    break;
                default:
                    break;
            }
        }
        if(!hasAvatarUrl){
            submitProfile(false);
        }
    }

    /**
     * Row order matters. bindBabyInfo and the photo callback read items by position (0 head, 2
     * nickname, 3 birthday, 4 gender, 5 parent, 6 area), so inserting rows before position 7
     * shifts those indexes. The titles and values given here are placeholders that get overwritten
     * on bind.
     */
    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        adapter = new ProfileAdapter(this);
        // Edit-only mode uses the large head row (type 11) followed by a zero-size spacing; the
        // other mode uses the head row with jump areas.
        if (onlyProfileEdit) {
            adapter.addItem(new EditableHeadItem());
            adapter.addItem(new SpacingItem(0));
        } else {
            adapter.addItem(new HeadItem());
            adapter.addItem(new SpacingItem());
        }
        adapter.addItem(new EditItem("宝贝昵称", "Ray", 1));
        adapter.addItem(new PreferenceItem("宝贝生日", "2018-01-01", 2));
        adapter.addItem(new PreferenceItem("宝贝性别", "公主", 3));
        adapter.addItem(new PreferenceItem("我是", "宝妈", 4));
        adapter.addItem(new PreferenceItem("区域", "深圳", 5));
        adapter.addItem(new SpacingItem(50));
        // Edit-only mode ends with a save button (action 1); the other mode ends with logout
        // (action 2).
        if(onlyProfileEdit) {
            adapter.addItem(new SpacingItem(100));
            adapter.addItem(new ButtonItem("保 存", 1));
        }else{
            adapter.addItem(new ButtonItem("退出登录", 2));
        }
        adapter.addItem(new SpacingItem(30));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            private Paint paint = new Paint();

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // In edit-only mode only the head row gets a 1dp gap below it. Otherwise every row
                // except the first gets a 1dp gap above it, and the background shows through as a
                // separator.
                int position = parent.getChildAdapterPosition(view);
                if (onlyProfileEdit) {
                    if (position == 0) {
                        outRect.bottom = DensityUtils.dpToPx(1);
                    }
                } else {
                    if (position != 0) {
                        outRect.top = DensityUtils.dpToPx(1);
                    }
                }
            }

            // In edit-only mode, paints a 1dp light grey band just below the first attached child,
            // into the gap reserved above. getChildAt(0) is the first visible child, which is
            // adapter position 0 only while the list is scrolled to the top.
            @Override
            public void onDraw(Canvas c, RecyclerView parent) {
                if (onlyProfileEdit) {
                    View view = parent.getChildAt(0);
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                    int top = view.getBottom() + params.bottomMargin;
                    int bottom = top + DensityUtils.dpToPx(1);
                    int left = DensityUtils.dpToPx(20);
                    int right = DensityUtils.dpToPx(20);
                    paint.setColor(0xfff5f5f5);
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        });

        // Preference rows open the picker matching their actionId; the nickname row (actionId 1)
        // has no case because it is edited inline. Button rows either save and finish, or log out.
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<Item>() {
            @Override
            public void onItemClick(int position, View view, Item item) {

                if (item instanceof PreferenceItem) {
                    PreferenceItem preference = (PreferenceItem) item;
                    switch (preference.actionId) {
                        case 2://生日
                            showBirthdayPicker(preference);
                            TrackingUtils.trackButtonShow(ElementId.USER_PROFILE_BTN_BIRTHDAY, null);
                            break;
                        case 3://性别
                            showGenderPicker(preference);
                            break;
                        case 4://我是
                            showParentPicker(preference);
                            break;
                        case 5://区域
                            showAreaPicker(preference);
                            TrackingUtils.trackButtonShow(ElementId.USER_PROFILE_BTN_AREA, null);
                            break;
                        default:
                            break;
                    }
                }else if(item instanceof ButtonItem){
                    ButtonItem button = (ButtonItem) item;
                    // Save finishes at once when nothing is pending. Otherwise canExit starts the
                    // save, and the callbacks finish the activity.
                    if(button.action == 1){
                        if(canExit()){
                            finish();
                        }
                    }else if(button.action == 2){
                        // Clears the session, posts event code 4 on channel 1 and closes the
                        // screen; the tracking call runs after finish.
                        UserSession.getInstance().clear();
                        EventBus.getInstance().post(1, new EventMessage(4, null));
                        finish();
                        TrackingUtils.trackButtonShow(ElementId.USER_PROFILE_BTN_EXIT,null);
                    }
                }
            }
        });
        // Handles clicks inside the head rows using the ItemEntry stored in the view's tag. Type 1
        // opens the avatar sheet, and 3074, 3075 and 3076 open JumpProxyActivity with jump types
        // 3, 4 and 5. These codes must match the ones dispatched in HeadHolder and
        // LargeHeadHolder.
        adapter.setOnItemChildClickListener(new ClickableItem.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(View view, int position) {
                Object tag = view.getTag(R.id.jaltalor_dynpage_click_item);
                if (tag instanceof ItemEntry) {
                    ItemEntry itemEntry = (ItemEntry) tag;
                    switch (itemEntry.getType()) {
                        case 1:
                            showAvatarSheet();
                            TrackingUtils.trackButtonShow(ElementId.USER_PROFILE_BTN_LOGO,null);
                            break;
                        case 3074:
                            openJumpProxy(3);
                            TrackingUtils.trackButtonClick(ElementId.USER_PROFILE_BTN_SUBSCRIBE,null);
                            break;
                        case 3075:
                            openJumpProxy(4);
                            TrackingUtils.trackButtonClick(ElementId.USER_PROFILE_BTN_BUY,null);
                            break;
                        case 3076:
                            openJumpProxy(5);
                            TrackingUtils.trackButtonClick(ElementId.USER_PROFILE_BTN_RECENT_PLAY,null);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Wraps the jump type in a JumpParam and starts JumpProxyActivity with it under the
     * "jumpProxy" extra.
     */
    final void openJumpProxy(int jumpType) {
        JumpParam param = new JumpParam(jumpType);
        Intent intent = new Intent(this, JumpProxyActivity.class);
        intent.putExtra("jumpProxy", param);
        startActivity(intent);
    }

    /**
     * 我是?
     */
    private void showParentPicker(PreferenceItem item) {
        // Builds a fresh picker each time and preselects the option whose label matches the row
        // text, or index 0 when none matches. On selection, a different label updates the row and
        // stores the option's code under key 5; picking the option already shown records nothing.
        // Example: the row shows the first option and the user picks the second, so the row shows
        // its label and pendingChanges gets 5→"2".
        List<OptionItem> options = getParentOptions();
        parentPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                OptionItem optionItem = options.get(options1);
                if ("1".equals(optionItem.value)) {
                    TrackingUtils.trackButtonShow(ElementId.USER_PROFILE_BTN_PARENT, "dad");
                } else {
                    TrackingUtils.trackButtonShow(ElementId.USER_PROFILE_BTN_PARENT, "mom");
                }
                if (!optionItem.label.equals(item.value)) {
                    item.value = optionItem.label;
                    adapter.notifyDataSetChanged();

                    pendingChanges.put(5, optionItem.value);
                }
            }
        }).build();
        parentPicker.setOptions(options);
        parentPicker.setSelectedIndex(findIndex(item.value, options));
        parentPicker.show();
    }

    /**
     * 宝贝信息
     */
    private void bindBabyInfo(BabyInfo babyInfo) {
        // The casts rely on the row layout from initRecyclerView; position 2 is an EditItem, which
        // is a PreferenceItem. Gender and parent codes are turned into labels, and an empty area
        // shows a prompt text instead. These writes bypass pendingChanges, so binding never counts
        // as an edit.
        HeadItem headItem = (HeadItem) adapter.getItem(0);
        headItem.avatarUrl = babyInfo.getBabyImgUrl();
        PreferenceItem nameItem = (PreferenceItem) adapter.getItem(2);
        nameItem.value = babyInfo.getBabyName();
        PreferenceItem birthItem = (PreferenceItem) adapter.getItem(3);
        birthItem.value = babyInfo.getBabyBirth();
        PreferenceItem genderItem = (PreferenceItem) adapter.getItem(4);
        genderItem.value = findLabel(babyInfo.getBabySex(), getGenderOptions());
        PreferenceItem parentItem = (PreferenceItem) adapter.getItem(5);
        parentItem.value = findLabel(babyInfo.getBabyParent(), getParentOptions());
        PreferenceItem locationItem = (PreferenceItem) adapter.getItem(6);
        locationItem.value = TextUtils.isEmpty(babyInfo.getBabyLocation()) ? "点击设置" : babyInfo.getBabyLocation();
        adapter.notifyDataSetChanged();
    }

    /**
     * 生日
     */
    private void showBirthdayPicker(PreferenceItem item) {
        // Preselects the row's date when it splits into three parts on '-'. For example,
        // "2018-01-01" gives year 2018, Calendar month 0 and day 1; any other shape leaves today
        // preselected. The selectable range runs from 1949-01-01 to now, and only the year, month
        // and day columns are shown.
        Calendar selectedDate = Calendar.getInstance();
        String[] dates = null == item.value ? new String[0] : item.value.split("-");
        if (dates.length == 3) {
            int year = Integer.valueOf(dates[0]);
            int month = Integer.valueOf(dates[1]) - 1;
            int day = Integer.valueOf(dates[2]);
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.DAY_OF_MONTH, day);
        }
        final Calendar startDate = Calendar.getInstance();
        startDate.set(1949, 0, 1);
        final Calendar endDate = Calendar.getInstance();
        birthdayPicker = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // Builds the date without zero padding, so 5 January 2018 becomes "2018-1-5". This
                // string is compared with the row text as is, and the split-based parse above
                // reads both padded and unpadded forms.
                String value = "" + calendar.get(Calendar.YEAR) + "-" + (calendar.get(Calendar.MONTH) + 1) + "-" + calendar.get(Calendar.DAY_OF_MONTH);
                if (!value.equals(item.value)) {
                    item.value = value;
                    adapter.notifyDataSetChanged();
                    //日期变更了，暂存数据
                    pendingChanges.put(3, value);
                }
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setColumnFlags(new boolean[]{false, true, true, false, false, false})
                .setLabel("年", "月", "日", "", "", "")
                .setCenterLabel(false)
                .setDate(selectedDate)
                .setRangeDate(startDate, endDate)
                .build();
        birthdayPicker.show();
    }

    /**
     * Sends babyInfo through BabyProfileManager; useNetworkUrl is true only on the path after a
     * successful avatar upload. Both outcomes clear saving and finish the activity. Only success
     * posts event 0 on channel 4 and sets RESULT_OK, so a caller sees RESULT_OK only after an
     * update went through.
     */
    private void submitProfile(boolean useNetworkUrl) {
        BabyProfileManager manager = new BabyProfileManager(this, new BabyProfileCallback() {

            @Override
            public void onUpdateSuccess(BabyInfo babyInfo) {
                //个人资料修改成功
                EventBus.getInstance().post(4, new EventMessage(0, null));
                saving = false;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onUpdateFailure() {
                //个人资料修改失败
                ToastUtils.showToast("宝宝信息更新失败！");
                saving = false;
                finish();
            }
        });
        manager.updateBabyProfile2(babyInfo,useNetworkUrl);
    }

    /**
     * Edit-only mode gets a back-style title; the other mode gets a default title with side icons
     * and divider removed. The back button calls onBackPressed so it follows the same sheet and
     * save rules.
     */
    protected void initTitleView() {
        titleView = (CommonTitleView) findViewById(R.id.music_title_view);
        titleView.setActivity(this);
        CommonTitleView.Builder builder;
        if(onlyProfileEdit) {
            builder = CommonTitleView.backBuilder("宝贝档案");
            builder.dividerColor = 0;
        }else {
            builder = CommonTitleView.defaultBuilder("我的");
            builder.dividerColor = 0;
            builder.leftImageRes = 0;
            builder.rightImageRes = 0;
            builder.showDivider = false;
        }
        builder.backgroundColor = 0;
        titleView.applyBuilder(builder);

        titleView.setBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    /**
     * Uploads the local URI stored under the given key. On success, the path from the result
     * replaces the avatar in babyInfo and the profile is submitted. On failure, saving is cleared
     * and a toast is shown. If other keys were pending too (size above one), they are still
     * submitted without the avatar; otherwise the activity just closes.
     */
    private void uploadAvatar(int key) {
        new ImagePresenter(this, new UploadView() {
            @Override
            public void showUploadResult(FilePathResponse.FilePathResult result) {
                babyInfo.setBabyImgUrl(result.getRelativeDiskPath());
                submitProfile(true);
            }

            @Override
            public void showUploadError() {
                saving = false;
                ToastUtils.showToast("上传头像失败");
                if (pendingChanges.size() > 1) {
                    submitProfile(false);
                } else {
                    finish();
                }
            }
        }).uploadImage(pendingChanges.get(key));
    }


    /**
     * 性别?
     */
    private void showGenderPicker(PreferenceItem item) {
        // Gender counterpart of showParentPicker. It stores the code under key 4 and tracks "1" as
        // boy and any other value as girl.
        List<OptionItem> options = getGenderOptions();
        genderPicker = new OptionsPickerBuilder(BabyProfileActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                OptionItem optionItem = options.get(options1);
                if ("1".equals(optionItem.value)) {
                    TrackingUtils.trackButtonShow(ElementId.USER_PROFILE_BTN_GENDER, "boy");
                } else {
                    TrackingUtils.trackButtonShow(ElementId.USER_PROFILE_BTN_GENDER, "girl");
                }
                if (!optionItem.label.equals(item.value)) {
                    item.value = optionItem.label;
                    adapter.notifyDataSetChanged();

                    pendingChanges.put(4, optionItem.value);
                }
            }
        }).build();
        genderPicker.setOptions(options);
        genderPicker.setSelectedIndex(findIndex(item.value, options));
        genderPicker.show();
    }


    /**
     * 宝贝区域
     */
    private void showAreaPicker(PreferenceItem item) {
        // Two-level province and city picker. A selection builds "province-city" from the province
        // at options1 and the city at option2 within that province's list. It is recorded under
        // key 6 only if it differs from the row. Unlike the other pickers, it sets no preselection
        // from the current value.
        if (null == areaData) {
            areaData = new AreaData(BabyProfileActivity.this);
        }
        areaPicker = new OptionsPickerBuilder(BabyProfileActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String area = areaData.getProvinces().get(options1).getName() + "-" + areaData.getCities().get(options1).get(option2);
                if (!area.equals(item.value)) {
                    item.value = area;
                    adapter.notifyDataSetChanged();
                    pendingChanges.put(6, area);
                }
            }
        }).build();
        areaPicker.setLinkedOptions(areaData.getProvinces(), areaData.getCities());
        areaPicker.show();
    }

    /**
     * Maps a stored code to its label. An unknown or null code yields a single space, so the row
     * shows blank rather than null.
     */
    private String findLabel(String value, List<OptionItem> options) {
        for (int i = 0, len = options.size(); i < len; i++) {
            OptionItem optionItem = options.get(i);
            if (optionItem.value.equals(value)) {
                return options.get(i).label;
            }
        }
        return " ";
    }

    /**
     * Reverse lookup by label, used to preselect a picker. An unmatched label, such as the single
     * space from findLabel, selects index 0.
     */
    private int findIndex(String label, List<OptionItem> options) {
        for (int i = 0, len = options.size(); i < len; i++) {
            OptionItem optionItem = options.get(i);
            if (optionItem.label.equals(label)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Pairs the display label with the code stored in BabyInfo; toString returns the label.
     */
    class OptionItem {
        String label;
        String value;

        public OptionItem(String label, String value) {
            this.label = label;
            this.value = value;
        }

        @Override
        public String toString() {
            return label;
        }
    }

    /**
     * Maps item types to row views: 1 head, 11 large head, 2 preference, 3 button, 4 nickname
     * editor, 1538 DividerView, and an empty View for any other type. EditHolder receives
     * pendingChanges, so its edits also turn off swipe-back.
     */
    class ProfileAdapter extends ItemAdapter {

        public ProfileAdapter(Context context) {
            super(context);
        }

        @Override
        protected BaseRecyclerAdapter.ViewHolder createViewFactory() {
            return new BaseRecyclerAdapter.ViewFactory() {
                @Override
                public View createView(int viewType) {
                    switch (viewType) {
                        case 1:
                            return new HeadHolder(context);
                        case 11:
                            return new LargeHeadHolder(context);
                        case 1538:
                            return new DividerView(context);
                        case 2:
                            return new PreferenceHolder(context);
                        case 3:
                            return new ButtonHolder(context);
                        case 4:
                            return new EditHolder(context, pendingChanges);
                        default:
                            return new View(context);
                    }
                }
            };
        }
    }

    /**
     * Holds the same fields as PreferenceItem but reports type 4. The nickname row is therefore
     * drawn as an inline editor while still passing the PreferenceItem casts in bindBabyInfo and
     * the click listener.
     */
    class EditItem extends PreferenceItem {
        public EditItem(String title, String value, int actionId) {
            super(title, value, actionId);
        }

        @Override
        public int getItemType() {
            return 4;
        }
    }

    /**
     * Title and value row. actionId selects the picker in the click listener (2 birthday, 3
     * gender, 4 parent, 5 area). value holds the display text, not the stored code.
     */
    class PreferenceItem implements Item {
        public String title;
        public String value;
        public int actionId;

        public PreferenceItem(String title, String value, int actionId) {
            this.title = title;
            this.value = value;
            this.actionId = actionId;
        }

        @Override
        public int getItemType() {
            return 2;
        }
    }

    /**
     * action 1 saves and then finishes; action 2 logs out.
     */
    class ButtonItem implements Item {
        public String text;
        public int action;
        public ButtonItem(String text,int action){
            this.text = text;
            this.action = action;
        }

        @Override
        public int getItemType() {
            return 3;
        }
    }

    /**
     * avatarUrl is the session image URL after binding, or the local photo URI string after a new
     * pick.
     */
    class HeadItem implements Item {
        public String avatarUrl;

        @Override
        public int getItemType() {
            return 1;
        }
    }

    /**
     * Type 11, so the same avatar data is drawn by LargeHeadHolder in edit-only mode.
     */
    class EditableHeadItem extends HeadItem {

        @Override
        public int getItemType() {
            return 11;
        }
    }

    /**
     * Head row with the avatar and three jump areas. Each click is forwarded through dispatchClick
     * with an ItemEntry type that the activity's child-click listener switches on.
     */
    static class HeadHolder extends BaseDynamicView implements ItemBinder<HeadItem> {

        private PlayerCircleImageView avatarView;

        public HeadHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_head;
        }

        @Override
        protected void findViews() {
            avatarView = (PlayerCircleImageView) findViewById(R.id.iv_logo);
            avatarView.setBorder(0, DensityUtils.dpToPx(6f), 0x22ffffff);
            avatarView.setOnClickListener(this);
            findViewById(R.id.layout_like).setOnClickListener(this);
            findViewById(R.id.layout_bought).setOnClickListener(this);
            findViewById(R.id.layout_recent_play).setOnClickListener(this);
        }

        @Override
        protected void setupViews() {

        }

        /**
         * An empty URL shows the default head image. Otherwise the image is loaded with that same
         * default as placeholder and error fallback.
         */
        @Override
        public void bindData(int position, HeadItem item) {
            if (TextUtils.isEmpty(item.avatarUrl)) {
                avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            } else {
                ImageLoader.with(getContext())
                        .load(item.avatarUrl)
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(new ImageLoader.Target() {
                            @Override
                            public void onResourceReady(Drawable resource) {
                                avatarView.setImageDrawable(resource);
                            }
                        });
            }
        }

        /**
         * This id-to-code mapping must stay in step with the switch in initRecyclerView.
         */
        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            if(id == R.id.iv_logo) {
                dispatchClick(v, new ItemEntry(1, null, null));
            }else if(id == R.id.layout_like) {
                dispatchClick(v, new ItemEntry(3074, null, null));
            }else if(id == R.id.layout_bought){
                dispatchClick(v, new ItemEntry(3075, null, null));
            }else if(id == R.id.layout_recent_play){
                dispatchClick(v, new ItemEntry(3076, null, null));
            }
        }
    }

    /**
     * Head row for edit-only mode. The whole row is the only click target, and it dispatches type
     * 1 to open the avatar sheet; the avatar border has zero width.
     */
    static class LargeHeadHolder extends BaseDynamicView implements ItemBinder<EditableHeadItem> {

        private PlayerCircleImageView avatarView;

        public LargeHeadHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_head_list;
        }

        @Override
        protected void findViews() {
            avatarView = (PlayerCircleImageView) findViewById(R.id.iv_logo);
            avatarView.setBorder(0, 0, 0x22ffffff);
            findViewById(R.id.layout_item_baby_head).setOnClickListener(this);
        }

        @Override
        protected void setupViews() {

        }

        /**
         * Same loading rules as HeadHolder.bindData: an empty URL shows the default image,
         * otherwise it serves as placeholder and error fallback.
         */
        @Override
        public void bindData(int position, EditableHeadItem item) {
            if (TextUtils.isEmpty(item.avatarUrl)) {
                avatarView.setImageResource(R.mipmap.jaltalor_bg_default_load_head_a);
            } else {
                ImageLoader.with(getContext())
                        .load(item.avatarUrl)
                        .placeholder(R.mipmap.jaltalor_bg_default_load_head_a)
                        .error(R.mipmap.jaltalor_bg_default_load_head_a)
                        .into(new ImageLoader.Target() {
                            @Override
                            public void onResourceReady(Drawable resource) {
                                avatarView.setImageDrawable(resource);
                            }
                        });
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            int id = v.getId();
            if(id == R.id.layout_item_baby_head) {
                dispatchClick(v, new ItemEntry(1, null, null));
            }
        }
    }

    class PreferenceHolder extends BaseDynamicView implements ItemBinder<PreferenceItem> {

        private TextView titleView;
        private TextView valueView;

        public PreferenceHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_preference;
        }

        @Override
        protected void findViews() {
            titleView = (TextView) findViewById(R.id.tv_title);
            valueView = (TextView) findViewById(R.id.tv_value);
        }

        @Override
        protected void setupViews() {

        }

        /**
         * Shows the title and the display value; codes were already turned into labels by
         * bindBabyInfo or the pickers.
         */
        @Override
        public void bindData(int position, PreferenceItem item) {
            titleView.setText(item.title);
            valueView.setText(item.value);
        }
    }

    class ButtonHolder extends BaseDynamicView implements ItemBinder<ButtonItem>{

        private TextView buttonView;

        public ButtonHolder(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_button;
        }

        @Override
        protected void findViews() {
            buttonView = (TextView)findViewById(R.id.tv_button);
        }

        @Override
        protected void setupViews() {

        }

        @Override
        public void bindData(int position, ButtonItem item) {
            buttonView.setText(item.text);
        }
    }

    /**
     * 宝宝的昵称输入框
     */
    class EditHolder extends BaseDynamicView implements ItemBinder<EditItem> {

        /**
         * Nickname editor row. It keeps the bound item so the text watcher can write edits back
         * into it.
         */
        private TextView titleView;
        private EditText valueView;
        private EditItem item;
        /**
         * The activity's pendingChanges, so puts made here also turn off swipe-back.
         */
        private SparseArray<String> changes;

        public EditHolder(Context context, SparseArray<String> changes) {
            super(context);
            this.changes = changes;
        }

        @Override
        protected int getLayoutId() {
            return R.layout.jaltalor_item_baby_profile_preference_edit;
        }

        @Override
        protected void findViews() {
            titleView = (TextView) findViewById(R.id.tv_title);
            valueView = (EditText) findViewById(R.id.tv_value);
            // Input passes through a LengthInputFilter built with 10.
            valueView.setFilters(new InputFilter[]{new LengthInputFilter(10)});
            valueView.addTextChangedListener(new TextWatcher() {

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                // item is null until the first bindData, so text changes before binding are
                // ignored. Any differing text is written into the item and recorded under key 2.
                // Text equal to the item's value, such as the setText in bindData, records
                // nothing.
                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (null != item) {
                        String value = s.toString();
                        if (!item.value.equals(value)) {
                            item.value = value;
                            changes.put(2, value);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Clearing the field goes through the watcher, so an emptied nickname is recorded
            // under key 2 like any other edit.
            findViewById(R.id.iv_delete_text).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    valueView.setText("");
                }
            });
        }

        @Override
        protected void setupViews() {

        }

        /**
         * item is assigned before setText so the watcher compares against this row's value and the
         * bind itself records no change.
         */
        @Override
        public void bindData(int position, EditItem item) {
            this.item = item;
            titleView.setText(item.title);
            valueView.setText(item.value);
        }
    }

}
