/*
 * Lets the user choose one of the device's playlists as the target for caching a song, whose URL
 * and title come in as intent extras. On start it shows a wait dialog and asks
 * CacheNetworkDataHandle for disk capacity. Both capacity callbacks then request the playlist
 * list, which fills CacheListAdapter beneath a header row for creating a new list. One Handler is
 * shared by the wait dialog, the list request and DeviceErrorHandler; it handles cancelling,
 * silent retries after list timeouts and the timeout tip. Tapping a playlist asks the device to
 * create the cache file, and closing the resulting download dialog finishes the page.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.dialog.DownloadCacheSongDialog;
import cn.brilaro.app.dialog.StandardEditDialog;
import cn.brilaro.app.mpd.MpdclientEntity;
import cn.brilaro.app.mycache.CacheFileInfo;
import cn.brilaro.app.mycache.CacheListAdapter;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.mycache.CacheUtils;
import cn.brilaro.app.request.DeviceErrorHandler;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import cn.brilaro.app.util.ViewUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 将曲子缓存到指定的列表中
 */

public class CachePosition extends BasicActivity implements
        StandardEditDialog.StandardEditCallback,
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        CacheNetworkDataHandle.ListCallback,
        CacheNetworkDataHandle.CreateCacheCallback,
        CacheNetworkDataHandle.NetworkDataCallback,
        DownloadCacheSongDialog.DownloadCacheDismissCallback {

    /**
     * Intent extra key; onCreate reads it into songUrl, which is sent to the device when a
     * playlist row is tapped.
     */
    public static final String KEY_SONG_URL = "song_url";//存储的URL

    /**
     * Intent extra key; its value is used only as the text for the download dialog.
     */
    public static final String KEY_SONG_TITLE = "song_title";//存储的曲名

    private TextView cancelView;//取消按钮
    private TextView createListView;//新建曲单按钮

    private ListView listView;//我的曲单列表视图
    private CacheListAdapter listAdapter;//我的曲单列表适配器

    /**
     * Built once by initEditDialog and reused; dismissEditDialog only hides it, so it is never
     * null after initView.
     */
    private StandardEditDialog standardEditDialog;//创建曲单对话框对象
    /**
     * Set by createLoadingDialog and reset to null by dismissWaitDialog, so a non-null value means
     * a wait dialog may still be on screen.
     */
    private CommonWaitDialog waitDialog;//创建等待加载弹窗类
    /**
     * A new instance is created on each successful cache creation.
     */
    private DownloadCacheSongDialog downloadDialog;//下载缓存提示框对象

    private CacheNetworkDataHandle cacheManager;//与缓存相关的网络数据处理类
    /**
     * Created only after the list has timed out more than three times in a row; onDestroy and the
     * dismiss message call exit on it.
     */
    private DeviceErrorHandler requestTask;//请求任务类
    /**
     * Built in initHandler and passed to the wait dialog, the list request and DeviceErrorHandler,
     * all of which post messages back into it.
     */
    private Handler handler;//重连机制的队列

    /**
     * Set when a list timeout arrives and cleared by the next successful list load.
     */
    private boolean listReloading = false;//是否正在重载列表

    /**
     * Counts consecutive silent list reloads; it returns to 0 after a successful load, or once the
     * fourth failure is handed to DeviceErrorHandler.
     */
    private int retryCount = 0;//重连的次数

    private String songUrl;//指定缓存URL
    private String songTitle;
    private TextView memorySpaceView;//硬盘容量指示条显示框
    private ProgressBar memorySpaceProgress;//硬盘容量指示条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //加载布局文件
        setContentView(R.layout.activity_cache_position);

        //初始化控件
        findViews();
        // Must run after findViews, because it attaches listeners and the adapter to the views
        // found there.
        initView();

        //初始化消息处理
        initHandler();

        Intent intent = getIntent();
        // May be null if the caller omitted the extra; it is passed on unchanged.
        songUrl = intent.getStringExtra(KEY_SONG_URL);
        songTitle = intent.getStringExtra(KEY_SONG_TITLE);

        //缓存数据处理类
        cacheManager = new CacheNetworkDataHandle();
        // All three callback interfaces are registered before the first request, so the capacity
        // result already has a receiver.
        cacheManager.setICacheCallBack(this);
        cacheManager.setIcallBackCreateCache(this);
        cacheManager.setICacheNetworkDataHandle(this);

        //先加载硬盘容量数据
        createLoadingDialog(R.string.loading_please_wait);
        // The list is not requested here; both capacity callbacks call requestCacheList, so the
        // list loads whether or not the capacity check succeeds.
        cacheManager.volley_check_disk_capacity_info(this, ProtocolApi.getDeviceIP());
    }

    /**
     * 销毁加载等待弹窗
     */
    private void dismissWaitDialog() {
        // Setting the field to null makes the next createLoadingDialog build a new dialog rather
        // than reuse a closed one.
        if (waitDialog != null && !isFinishing()) {
            waitDialog.dismissWaitDialog();
            waitDialog = null;
        }
    }

    /**
     * 初始化页面控件，以及绑定相关事件
     */
    private void initView() {
        //添加曲单的弹窗
        initEditDialog();

        cancelView.setOnClickListener(this);

        //绑定item的点击监听器
        listView.setOnItemClickListener(this);

        //创建曲单项
        View view = LayoutInflater.from(this).inflate(R.layout.view_create_cache_list_head, null);
        // Clicks on this header view reach onClick through the tv_create_cache_list id.
        createListView = (TextView) view.findViewById(R.id.tv_create_cache_list);
        createListView.setOnClickListener(this);
        // With a header added, row 0 is the header and playlist rows start at 1, which is why
        // onItemClick ignores position 0.
        listView.addHeaderView(view);

        //我的曲单适配器实例化
        listAdapter = new CacheListAdapter(this);
        listAdapter.setShowMoreMenu(false);
        listView.setAdapter(listAdapter);
    }

    /**
     * 初始化消息处理，负责曲单列表加载失败后的重试
     */
    private void initHandler() {
        // The callback returns true for every message, so no message falls through to Handler's
        // own handleMessage.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    // Message DISMISS_WAITDIALOG arrives through handler, which is handed to the
                    // wait dialog in createLoadingDialog; it stops pending requests and closes the
                    // dialog.
                    case CommonWaitDialog.DISMISS_WAITDIALOG:
                        //取消请求任务
                        if (cacheManager != null) {
                            cacheManager.clearTask();
                        }
                        if (requestTask != null) {
                            requestTask.exit();
                        }

                        dismissWaitDialog();
                        break;
                    case CacheNetworkDataHandle.MSG_GET_CACHE_LIST_TIMEOUT:
                        //列表加载失败
                        listReloading = true;

                        // Up to three silent reloads follow a failed list request; on the fourth
                        // failure the counter resets and DeviceErrorHandler is asked to prompt,
                        // posting MSG_RETRY_GET_CACHE_LIST to reload again.
                        if (retryCount < 3) {
                            retryCount++;

                            //重新加载列表
                            requestCacheList();
                        } else {
                            retryCount = 0;
                            //提示重新连接
                            requestTask = new DeviceErrorHandler(CachePosition.this, handler);
                            requestTask.errorHandler("cache_list_get", CacheNetworkDataHandle.MSG_RETRY_GET_CACHE_LIST);
                        }
                        break;
                    case CacheNetworkDataHandle.MSG_RETRY_GET_CACHE_LIST:
                        //重新加载列表
                        requestCacheList();
                        break;
                    // Message MSG_CHECK_COMPLETE closes the wait dialog and shows the device timeout
                    // tip.
                    case DeviceErrorHandler.MSG_CHECK_COMPLETE:

                        dismissWaitDialog();
                        CommonUtils.showTip(CachePosition.this, R.string.hint_device_api_timeout);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 销毁创建曲单对话框
     */
    private void dismissEditDialog() {
        // Only hides the dialog; the object is kept so showEditDialog can show it again.
        if (standardEditDialog != null) {
            standardEditDialog.dismiss();
        }
    }

    /**
     * 绑定页面控件
     */
    private void findViews() {
        cancelView = (TextView) this.findViewById(R.id.tv_cancel);
        listView = (ListView) this.findViewById(R.id.lv_cache_dir);
        memorySpaceView = (TextView) findViewById(R.id.tv_memory_space);
        memorySpaceProgress = (ProgressBar) findViewById(R.id.pb_memory_space);
    }

    /**
     * 重新请求我的曲单列表
     */
    private void requestCacheList() {
        if (cacheManager != null) {
            // No wait dialog is shown here, so retries triggered by the handler run silently; the
            // handler is passed along with the request, and list timeouts come back to it.
            cacheManager.volley_list_get(this, handler, ProtocolApi.getDeviceIP());
        }
    }


    /**
     * 创建添加曲单弹窗
     */
    private void initEditDialog() {
        String title = getResources().getString(R.string.please_enter_a_name);
        //初始化对话框
        if (standardEditDialog == null) {
            // Built only when the field is still null, so repeated calls keep the same dialog.
            standardEditDialog = new StandardEditDialog(this, R.style.CustomDialog, title, "", 20);
        }
        //绑定弹窗按钮的点击事件
        standardEditDialog.setIcallBackStandardEdit(this);
    }

    /**
     * 显示添加新曲单弹窗
     */

    private void showEditDialog() {
        if (standardEditDialog != null) {
            //显示对话框
            standardEditDialog.show();
        }
    }

    @Override
    public void cancel_standardEditDialog() {
        //销毁对话框
        dismissEditDialog();
    }

    /**
     * 创建曲单
     *
     * @param playlistName 曲单名称
     */
    @Override
    public void confirm_standardEditDialog(String playlistName) {
        //创建曲单逻辑
        //销毁弹窗类
        dismissEditDialog();

        //曲单名只允许数字和字母和中文
        String regEx = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$";
        // Accepts one or more characters, each either a CJK ideograph in U+4E00–U+9FA5, an ASCII
        // letter or a digit; an empty name fails matches(). For example, "儿歌1" passes and "my
        // list" fails because of the space.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(playlistName);

        if (matcher.matches()) {
            //是数字字母汉字组合

            //组合曲名不能大于16个字节
            try {
                // In GBK each of these Chinese characters takes 2 bytes and each letter or digit
                // 1, so 16 bytes allows 8 Chinese characters or 16 ASCII ones: "abc儿歌" is 7 bytes,
                // while a 9-character Chinese name is 18 bytes and is rejected.
                byte[] bytes = playlistName.getBytes("GBK");
                if (bytes.length > 16) {
                    //大于16个字节长度,提示长度过长
                    CommonUtils.showTip(this, "名字太长了，最多8个中文字哦");
                    return;
                }
            } catch (UnsupportedEncodingException e) {
                // If GBK is unavailable, the length check is skipped and the name goes on to the
                // later checks.
                e.printStackTrace();
            }
        } else {
            //有非法字符
            CommonUtils.showTip(this, "只支持数字、字母和中文");
            return;
        }

        // The reserved names are compared case-sensitively, so "Downloads" gets past this check.
        if (playlistName.equals("downloads") || playlistName.equals("english") || playlistName.equals("habits") || playlistName.equals("rhymes") ||
                playlistName.equals("stories") || playlistName.equals("records")) {
            //系统关键字的列表名，不允许命名
            CommonUtils.showTip(this, "不支持该命名，请换个名字吧!");
            return;
        }
        //曲单名称不允许重复
        if (isNameExists(playlistName)) {
            //有相同的记录
            CommonUtils.showTip(this, "该命名已存在，请换个名字吧!");
            return;
        }

        if (cacheManager != null) {
            // This wait dialog is not closed by volley_list_add_success; it closes when the reload
            // that callback starts succeeds or fails.
            createLoadingDialog(R.string.loading_please_wait);
            cacheManager.volley_list_add(this, ProtocolApi.getDeviceIP(), playlistName);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                //取消按钮
                if (cacheManager != null) {
                    cacheManager.clearTask();
                }
                finish();
                break;
            case R.id.tv_create_cache_list:
                //创建曲单按钮
                List<MpdclientEntity> items = listAdapter.getItems();
                if (items != null && items.size() >= 15) {
                    //创建的曲单达到15个提示无法创建
                    CommonUtils.showTip(this, "无法创建更多歌单！");
                } else {
                    //创建曲单
                    showEditDialog();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position <= 0) {
            return;
        }
        //创建缓存文件
        ListAdapter adapter = listView.getAdapter();
        // ListView wraps listAdapter because of the header, so the wrapper's getItem(position)
        // returns listAdapter's item at position - 1.
        MpdclientEntity entity = (MpdclientEntity) adapter.getItem(position);
        int count = entity.getCount();//获取缓存文件数目
        // The path, not the display name, is sent as the target list.
        String listName = entity.getPath();

        // A list that already holds 50 or more files is refused before any request is made.
        if (count >= 50) {
            ViewUtils.showCenterToast_String(this, "每个歌单只能存储50首歌", Toast.LENGTH_SHORT);
            return;
        }

        //执行添加缓存任务
        if (cacheManager != null) {
            // The wait dialog stays up until volley_create_cache_success closes it and opens the
            // download dialog.
            createLoadingDialog(R.string.loading_please_wait);
            cacheManager.volley_create_cache_file_new(this, ProtocolApi.getDeviceIP(), songUrl, listName);
        }
    }

    @Override
    public void onDownLoadCacheDialogDismiss() {
        if (downloadDialog != null && downloadDialog.isShowing() && !isFinishing()) {
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so older versions rely only on
            // the isFinishing check above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if (!isDestroyed()) {
                    downloadDialog.dismiss();
                }
            } else {
                downloadDialog.dismiss();
            }
        }
        // The page always closes once the download dialog is dismissed, after any pending tasks
        // are cleared.
        if (cacheManager != null) {
            cacheManager.clearTask();
        }
        finish();
    }

    /**
     * 销毁曲单列表页面
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        //销毁等待弹窗
        dismissWaitDialog();

        //退出请求任务
        if (requestTask != null) {
            requestTask.exit();
            requestTask = null;
        }
    }

    @Override
    public void volley_list_get_success(ArrayList<MpdclientEntity> songList) {
        //首先销毁等待弹窗
        dismissWaitDialog();
        // On a null or empty result the adapter keeps its previous items and only a tip is shown.
        if (songList != null && songList.size() > 0) {
            for (int i = 0; i < songList.size(); i++) {
                //去除"records"列表
                String listNameEn = songList.get(i).getName();
                if (listNameEn != null) {
                    if (listNameEn.equals("records")) {
                        // Removing an element shifts later ones left, so i-- makes the next pass
                        // check the same index again; with [a, records, b], i=1 removes records,
                        // and the next pass at i=1 checks b.
                        songList.remove(i);
                        i--;
                    }
                }
            }
            listAdapter.setItems(songList);
            listAdapter.notifyDataSetChanged();
        } else {
            CommonUtils.showTip(this, "没有找到缓存列表");
        }

        // A successful load ends the current retry sequence, so a later timeout again gets three
        // silent reloads.
        retryCount = 0;

        if (listReloading) {
            //重载
            listReloading = false;
        }
    }

    /**
     * 曲单列表加载失败
     *
     * @param errorCode 错误码
     */
    @Override
    public void volley_list_error(int errorCode, String message) {

        //首先销毁等待弹窗
        dismissWaitDialog();

        // A non-zero code is shown with its message when one exists, for example "code:404, not
        // found"; a zero code shows only the message.
        if (errorCode != 0) {

            //不是后台返回的错误数据,自定义或API错误
            if (!TextUtils.isEmpty(message)) {
                CommonUtils.showTip(this, "code:" + errorCode + ", " + message);
            } else {
                CommonUtils.showTip(this, "code:" + errorCode);
            }

            return;
        }

        CommonUtils.showTip(this, message);
    }

    @Override
    public void volley_check_disk_capacity_info_success(String used, String available, String total, String percent) {
        // The total value is passed in but not used for the display.
        CacheUtils.memorySpaceDataShow(memorySpaceView, memorySpaceProgress, used, available, percent);
        requestCacheList();
    }

    @Override
    public void volley_check_disk_capacity_info_error(int error) {
        // A failed capacity check leaves the capacity views unchanged and still loads the list.
        requestCacheList();
    }

    @Override
    public void volley_create_cache_success() {
        //销毁等待框
        dismissWaitDialog();
        // The download dialog is not shown if the page is already finishing.
        if (!isFinishing()) {
            downloadDialog = new DownloadCacheSongDialog(this, songTitle);
            downloadDialog.setICallBackDismiss(this);
            downloadDialog.show();
        }
    }

    @Override
    public void volley_create_cache_file_error(int error) {
    }

    @Override
    public void volley_create_cache_failure(int error, String message) {
        // Reuses the list-error tip format, then clears tasks and closes the page.
        volley_list_error(error, message);
        if (cacheManager != null) {
            cacheManager.clearTask();
        }
        finish();
    }

    @Override
    public void volley_play_list_get_success(ArrayList<MpdclientEntity> songList) {

    }

    @Override
    public void volley_check_download_ing_file_list_error(int error) {

    }

    @Override
    public void volley_check_download_ing_file_list_success(List<CacheFileInfo> ings) {

    }

    @Override
    public void volley_create_cache_file_success() {

    }

    @Override
    public void volley_delete_cache_ing_file_error(int error) {

    }

    @Override
    public void volley_delete_cache_ing_file_success() {

    }

    @Override
    public void volley_delete_all_cache_ing_file_error(int error) {

    }

    @Override
    public void volley_delete_all_cache_ing_file_success() {

    }

    @Override
    public void volley_delete_has_cache_file_error(int error) {

    }

    @Override
    public void volley_delete_has_cache_file_success() {

    }

    @Override
    public void volley_delete_all_has_cache_file_error(int error) {

    }

    @Override
    public void volley_delete_all_has_cache_file_success() {

    }

    @Override
    public void volley_list_add_success() {
        // The reload refreshes the list with the new entry, and its success closes the wait dialog
        // opened in confirm_standardEditDialog.
        CommonUtils.showTip(this, "创建成功");
        //重新查询列表
        requestCacheList();
    }

    @Override
    public void volley_list_rename_success() {

    }

    @Override
    public void volley_list_del_success() {

    }

    @Override
    public void volley_play_list_del_success() {

    }

    /**
     * 判断命名是否存在
     *
     * @param cacheName 需要判断的目录名字
     * @return true 存在，false 不存在
     */
    private boolean isNameExists(String cacheName) {
        // An empty name, or no adapter yet, counts as not existing.
        if (TextUtils.isEmpty(cacheName) || listAdapter == null) {
            return false;
        }
        List<MpdclientEntity> items = listAdapter.getItems();
        if (items != null && items.size() > 0) {
            for (MpdclientEntity entity : items) {
                String name = entity.getName();
                // Built-in lists are compared by their localized label from string resources and
                // all other lists by their raw name, so entering the label shown for the "english"
                // list counts as a duplicate.
                if (name.equals("downloads")) {
                    name = CommonUtils.getResourceString(this, R.string.cache_downloads);
                } else if (name.equals("english")) {
                    name = CommonUtils.getResourceString(this, R.string.cache_english);
                } else if (name.equals("habits")) {
                    name = CommonUtils.getResourceString(this, R.string.cache_habits);
                } else if (name.equals("rhymes")) {
                    name = CommonUtils.getResourceString(this, R.string.cache_rhymes);
                } else if (name.equals("stories")) {
                    name = CommonUtils.getResourceString(this, R.string.cache_stories);
                } else if (name.equals("records")) {
                    name = CommonUtils.getResourceString(this, R.string.cache_records);
                }
                if (TextUtils.equals(name, cacheName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 创建并显示加载等待弹窗
     */
    private void createLoadingDialog(int messageId) {
        // The wait dialog is reused while it exists, and handler is passed so the dialog can post
        // messages back to this page.
        if (waitDialog == null) {
            waitDialog = new CommonWaitDialog(this, true);
        }
        if (waitDialog != null) {
            waitDialog.showWaitDialog(handler, messageId);
        }
    }
}
