/*
 * Shows the signed-in member's babies: it loads the list from the member API using the phone and
 * token taken from the launching intent, and mirrors that list into the local BabyInfoStore. The
 * chosen baby's portrait, name and birthday appear above the list. The choice lives in public
 * static fields that other screens read. onCreate clears them, applyBabySelection picks a baby
 * from the saved id, the current choice or the first row, and onDestroy saves the id to
 * preferences. onStart reloads the list when the static flags of HandleBabyInfoActivity report an
 * add, an edit or a removal, and after a removal the first row is chosen. no_anny_baby_info
 * records whether the last list reply came back empty.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brilaro.app.DMCApplication;
import cn.brilaro.app.R;
import cn.brilaro.app.adapter.MyBabyAdapter;
import cn.brilaro.app.beeba.BabyInfo;
import cn.brilaro.app.beeba.BabyInfoStore;
import cn.brilaro.app.beeba.BabyListParser;
import cn.brilaro.app.helper.NetworkErrorHelper;
import cn.brilaro.app.imageload.DisplayOptionsFactory;
import cn.brilaro.app.member.ApiUrls;
import cn.brilaro.app.member.MemberAccessDataHandler;
import cn.brilaro.app.member.MemberHeadersBuilder;
import cn.brilaro.app.member.MemberParamsBuilder;
import cn.brilaro.app.member.HandleBabyInfoActivity;
import cn.brilaro.app.request.VolleyErrorHandler;

import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.PrefsStore;

import com.android.volley.VolleyError;
import com.brilaro.volley.ResponseCallback;
import com.brilaro.volley.VolleyRequests;
import com.gyf.barlibrary.ImmersionBar;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Baby信息Activity
 */
public class MyBabyActivity extends BasicActivity implements View.OnClickListener {

    private static final String TAG = "MyBabyActivity";

    // 选择baby_id
    public static final String KEY_CURRENT_BABY_ID = "key_current_baby_id";
    public static final int SELECT_BABY_OK = 200;      // 切换Baby成功

    /**
     * Intent extras read by loadBabyList; without them every list request stops at its empty
     * check.
     */
    public static final String KEY_TOKEN = "key_token";
    public static final String KEY_PHONE = "key_phone";

    /**
     * Reset to "" in onCreate, set by applyBabySelection and by row clicks, and cleared again when
     * a reply has no babies.
     */
    public static String mSelected_baby_id = "";      // 当前选择的baby_id(全局变量,其它地方可直接读取) --> 使用者一定要初始化
    public static BabyInfo mSelectedBabyInfo;          // 当前选择的Baby信息(全局变量,当前Activity) --> 使用者一定要初始化

    /**
     * False in onCreate and after a reply that has babies; true only after a successful reply with
     * an empty list.
     */
    public static boolean no_anny_baby_info = false; // 标识当前Baby信息

    private String token;
    private String phone;
    /**
     * The tag of the last request sent, used by onDestroy to cancel it; stays "" until the first
     * request goes out.
     */
    private String requestTag = "";

    ImageButton backButton;

    CircleImageView babyPortrait;
    TextView babyNameView;
    TextView babyBirthdayView;

    TextView editButton;

    ListView babyListView;
    /**
     * Both the adapter and the row click handler read this same list object, which is cleared and
     * refilled in place, so notifyDataSetChanged is enough to show new data.
     */
    private List<BabyInfo> babyList = new ArrayList<BabyInfo>(); // 当前用户的所有baby_info记录
    private MyBabyAdapter babyListAdapter;

    ImageView addBabyButton;
    RelativeLayout addBabyLayout;

    /**
     * Created on first use in parseBabyList.
     */
    private BabyInfoStore babyInfoDb;      // Baby信息存储

    /**
     * Set by onStart when a baby was removed, and cleared by applyBabySelection once it has chosen
     * the first row.
     */
    private boolean babyRemovedFlag = false; // 删除了某个宝宝的标识位(true:表示删除了)
    /**
     * Holds the "baby_id" key in "baby_id.xml", so the chosen baby can be restored the next time
     * this screen is created.
     */
    private PrefsStore prefs;

    private void initView() {
        backButton = (ImageButton) findViewById(R.id.my_baby_btn_back);

        babyPortrait = (CircleImageView) findViewById(R.id.civ_baby_portrait);
        babyNameView = (TextView) findViewById(R.id.my_baby_name);
        babyBirthdayView = (TextView) findViewById(R.id.my_baby_birthday);

        editButton = (TextView) findViewById(R.id.my_baby_edit);

        babyListView = (ListView) findViewById(R.id.my_baby_lv);

        addBabyButton = (ImageView) findViewById(R.id.iv_add_baby);
        addBabyLayout = (RelativeLayout) findViewById(R.id.my_baby_layout_add);
    }

    private void loadBabyList() {
        // Activity传值
        Intent intent = getIntent();
        if (intent != null) {
            token = intent.getStringExtra(KEY_TOKEN);
            phone = intent.getStringExtra(KEY_PHONE);
        }

        // 请求Baby列表
        volley_query_baby_list();
    }

    private void openAddBaby() {
        startActivity(new Intent(MyBabyActivity.this, HandleBabyInfoActivity.class));
    }

    private void bindListeners() {
        backButton.setOnClickListener(this);
        editButton.setOnClickListener(this);

        addBabyLayout.setOnClickListener(this);

        babyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Assumes a baby is already selected; the list only has rows after
                // applyBabySelection has set mSelectedBabyInfo.
                mSelectedBabyInfo.setSelected(false);  // 上一次选中的Baby则设为false

                // The click position is an index into babyList, the same list the adapter shows.
                mSelectedBabyInfo = babyList.get(position);
                mSelected_baby_id = mSelectedBabyInfo.getBaby_id();

                mSelectedBabyInfo.setSelected(true);
                applyBabySelection();
            }
        });
    }

    /**
     * The adapter is built on the first call, which happens on the first non-empty reply; later
     * calls only refresh it.
     */
    private void refreshBabyList() {
        // 更新数据
        if (babyListAdapter != null) {
            babyListAdapter.notifyDataSetChanged();
        } else {
            babyListAdapter = new MyBabyAdapter(this, babyList);
            babyListView.setAdapter(babyListAdapter);
        }
    }

    /**
     * 如果删除了其中的某项,默认显示第一项
     */
    private void applyBabySelection() {

        // Needs a non-empty babyList, because get(0) is used as a fallback; the list callback only
        // calls this when size is greater than 0. Right after onCreate the saved id is used: with
        // a saved id "b2" and a list of ids b1 and b2, b2 becomes selected, and with no match the
        // first row does.
        String selected_id;

        if (!babyRemovedFlag) {

            if (mSelectedBabyInfo == null) {
                selected_id = prefs.getSharedPreferencesString("baby_id", "");
                Logger.i(TAG, "保存的宝宝id:" + selected_id);
            } else {

                selected_id = mSelectedBabyInfo.getBaby_id();
            }

            for (BabyInfo info : babyList) {

                if (selected_id.equals(info.getBaby_id())) {

                    mSelectedBabyInfo = info;
                    mSelectedBabyInfo.setSelected(true);
                    break;
                }
            }

            if (mSelectedBabyInfo == null) {
                mSelectedBabyInfo = babyList.get(0);
                mSelectedBabyInfo.setSelected(true);
            }

        } else {

            // The removal flag is used up here, so later reloads go back to matching by id.
            babyRemovedFlag = false;

            mSelectedBabyInfo = babyList.get(0);
            mSelectedBabyInfo.setSelected(true);
        }

        // The static id always follows the selected object, and the header and list are then
        // redrawn to match it.
        mSelected_baby_id = mSelectedBabyInfo.getBaby_id();
        showBabyInfo(mSelectedBabyInfo);
        refreshBabyList();
    }

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this).init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_baby_btn_back:

                this.finish();
                break;

            case R.id.my_baby_edit:

                openEditBaby();
                break;

            case R.id.my_baby_layout_add:

                openAddBaby();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_baby);

        // Created only once per instance, before initView; onDestroy relies on it being there.
        if (prefs == null) {

            prefs = new PrefsStore(this, "baby_id.xml");
        }

        // Clearing the statics makes applyBabySelection restore the choice from saved preferences,
        // not from an earlier instance.
        mSelectedBabyInfo = null;
        mSelected_baby_id = "";

        no_anny_baby_info = false;

        initView();
        bindListeners();
        loadBabyList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // An empty id is not saved, so the id saved earlier stays in place when no baby is
        // selected.
        if (!TextUtils.isEmpty(mSelected_baby_id))
            prefs.setSharedPreferencesString("baby_id", mSelected_baby_id);
        // Cancelling by tag drops a pending list request, so its callback does not run once the
        // activity is gone.
        VolleyRequests.cancelRequest(DMCApplication.getHttpQueues(), requestTag);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 当添加Baby成功
        if (HandleBabyInfoActivity.isAddBabyInfoSuccess) {

            volley_query_baby_list();
            HandleBabyInfoActivity.isAddBabyInfoSuccess = false;
        }

        // 当移除目标Baby成功
        if (HandleBabyInfoActivity.isRemoverTheBabySuccess) {

            // Set before the request so that applyBabySelection, running on the reply, picks the
            // first row instead of the removed baby.
            babyRemovedFlag = true;

            volley_query_baby_list();
            HandleBabyInfoActivity.isRemoverTheBabySuccess = false;
        }

        // 当编辑Baby成功
        if (HandleBabyInfoActivity.isEditBabyInfoSuccess) {

            volley_query_baby_list();
            HandleBabyInfoActivity.isEditBabyInfoSuccess = false;
        }

    }

    protected void openEditBaby() {

        // Only the baby id and phone are passed to the edit screen; with no baby selected a tip
        // asks the user to add one.
        if (mSelectedBabyInfo != null) {
            Intent intent = new Intent(this, HandleBabyInfoActivity.class);

            Bundle bundle = new Bundle();
            bundle.putString("key_baby_id", mSelectedBabyInfo.getBaby_id());
            bundle.putString("key_phone", phone);
            intent.putExtras(bundle);

            startActivity(intent);
        } else {
            CommonUtils.showTip(this, "快去添加宝宝吧!");
        }

    }

    public void volley_query_baby_list() {

        // 检查 - id
        if (TextUtils.isEmpty(phone)) {
            CommonUtils.showTip(this, "无法查询Baby列表(id为空),请先登录!");
            return;
        }

        // 检查token
        if (TextUtils.isEmpty(token)) {
            CommonUtils.showTip(this, "无法查询Baby列表(token为空),请先登录!");
            return;
        }

        requestTag = "volley_query_baby_list";

        // 参数 + Request
        String url = ApiUrls.query_baby_list(phone);

        // Both values go unchanged to MemberParamsBuilder, which builds the query parameters from
        // them.
        int page = 10;
        int limit = 10;
        Map<String, String> params = MemberParamsBuilder.volley_query_baby_list(page, limit);

        // 自定义头部 Requests参数
        Map<String, String> headers = MemberHeadersBuilder.volley_member_heards(token);
        VolleyRequests.RequstGet_String(DMCApplication.getHttpQueues(),
                url, requestTag, params, headers, new ResponseCallback() {

                    @Override
                    public void onMyError(VolleyError error) {

                        VolleyErrorHandler.error(MyBabyActivity.this, error);
                        logVolleyError(error);
                    }

                    @Override
                    public void onMySuccess(String result) {

                        // The list is cleared before parsing, so when the parse returns null
                        // (empty body or failed check) the empty-list branch runs and the screen
                        // is reset.
                        babyList.clear();
                        List<BabyInfo> baby_info_list = parseBabyList(result);

                        if (baby_info_list != null) {
                            babyList.addAll(baby_info_list);
                        }

                        if (babyList != null && babyList.size() > 0) {

                            no_anny_baby_info = false;
                            applyBabySelection();

                        } else {

                            // No babies means no selection at all, so the statics are cleared and
                            // the header goes back to the default picture and text.
                            mSelected_baby_id = "";
                            mSelectedBabyInfo = null;

                            CommonUtils.showTip(MyBabyActivity.this, "快去添加宝宝吧!");

                            if (babyListAdapter != null)
                                babyListAdapter.notifyDataSetChanged();

                            CommonUtils.setImageResource(babyPortrait, R.drawable.baby);
                            CommonUtils.showTextViewContent(babyNameView, "我的宝宝");
                            CommonUtils.showTextViewContent(babyBirthdayView, "xx年xx月xx日");

                            no_anny_baby_info = true;
                        }
                    }
                });
    }

    /**
     * 解析Baby列表
     */
    private List<BabyInfo> parseBabyList(String result) {

        if (TextUtils.isEmpty(result)) {
            CommonUtils.showTip(this, "查询Baby列表失败, result is null");
            return null;
        }

        // Only a reply that MemberAccessDataHandler accepts is parsed and stored; any other reply
        // gives null.
        if (MemberAccessDataHandler.success(this, result)) {

            // 成功后解析Baby数据
            List<BabyInfo> baby_info_list = BabyListParser.handle_query_baby_list_data(this, result);

            if (babyInfoDb == null) {
                babyInfoDb = new BabyInfoStore(this);
            }
            // 清空已保存的Baby-Info信息(避免重复)
            babyInfoDb.clearBabyInfo();

            // 存储Baby信息
            babyInfoDb.saveBabyInfo(this, baby_info_list);

            // 打印Baby信息
            babyInfoDb.printBabyInfo(this);

            return baby_info_list;
        }

        return null;
    }

    private void showBabyInfo(BabyInfo info) {

        //显示宝宝头像
        ImageLoader.getInstance().displayImage(
                ApiUrls.get_baby_portrait(info.getBaby_id(), info.getPortrait()),
                babyPortrait,
                DisplayOptionsFactory.getDisplayImageOptions(R.drawable.baby));

        // 显示宝宝昵称
        String babyname = info.getBabyname();
        babyNameView.setText(babyname);

        // 显示宝宝生日
        String birthyear = info.getBirthyear();
        String birthday = info.getBirthday();
        // birthyear must be a numeric string, since it is parsed as an int before formatting.
        babyBirthdayView.setText(formatBirthday(Integer.parseInt(birthyear), birthday));
    }

    /**
     * 格式化宝宝生日
     */
    private String formatBirthday(int year, String date) {

        // With no month-day value the whole birthday text is empty, year included.
        if (TextUtils.isEmpty(date)) {
            return "";
        }

        // The date is read as a month-day integer: "1203" gives month 12 and day 3, each followed
        // by its unit string from resources.
        int month = Integer.parseInt(date) / 100;
        int day = Integer.parseInt(date) % 100;
        return year + CommonUtils.getResourceString(this, R.string.year) + month + CommonUtils.getResourceString(this, R.string.month) + day + CommonUtils.getResourceString(this, R.string.day);
    }

    /**
     * 打印网络日志
     */
    private void logVolleyError(VolleyError error) {
        // A null error is skipped; otherwise the error is logged and also handed to
        // NetworkErrorHelper.
        if (error != null) {

            Logger.e(TAG, "### VolleyError : " + error.toString() + "," + error.getMessage());

            NetworkErrorHelper.error(this, error);
        }
    }
}
