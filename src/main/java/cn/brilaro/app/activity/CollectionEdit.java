/*
 * Shows the collection entries passed in through the intent and lets the user append new named
 * entries to that list in memory. onCreate resets the static alreadyEditData flag and reads the
 * local-collection flag. It then binds the views, builds the adapter with that flag and copies the
 * passed entries, keeping only those with a type other than "song" or "fm". Confirming the name
 * dialog appends an entry to songList and pushes the list back to the adapter. The Done button
 * only finishes the page.
 */
package cn.brilaro.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.CollectionEditSongListAdapter;
import cn.brilaro.app.dialog.StandardEditDialog;
import cn.brilaro.app.pojo.CollectionMainSongListInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏夹编辑页
 */

public class CollectionEdit extends BasicActivity implements View.OnClickListener, AdapterView.OnItemClickListener, StandardEditDialog.StandardEditCallback {

    private final String tag = "CollectionEdit";

    /**
     * The value is a Serializable list of CollectionMainSongListInfo, read back in loadSongList.
     */
    public static final String KEY_COLLECTION_SONG_LIST = "collectionSongList";//从收藏栏目中得到的列表项

    /**
     * Defaults to false when the extra is missing; the value is passed to the adapter's
     * constructor.
     */
    public static final String KEY_LOCAL_COLLECTION = "local_collection";//用以表示是否是本地设备的收藏夹

    public static final String KEY_IS_CACHE = "is_cache";//是否进入了缓存栏目

    private TextView completeView;//完成按钮
    private ListView songListView;//曲子列表
    private CollectionEditSongListAdapter adapter;//收藏夹编辑页对应的列表数据适配器

    /**
     * Created in loadSongList before its early return, so it is non-null for the rest of the
     * page's life and confirm_standardEditDialog can always append to it.
     */
    private List<CollectionMainSongListInfo> songList;//曲子列表项

    /**
     * Reassigned to a new object on each loop pass, so the list entries never share one instance.
     */
    private CollectionMainSongListInfo tempInfo;//临时对象

    private StandardEditDialog standardEditDialog;//创建曲单对话框类

    /**
     * Static, so it outlives any one page; each onCreate sets it back to false.
     */
    public static boolean alreadyEditData = false;//判断编辑内容是否更改

    //是否是本地设备的收藏夹
    private boolean localCollection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置现在的窗口的布局
        setContentView(R.layout.activity_collection_edit);

        //默认窗口未编辑数据
        alreadyEditData = false;

        Intent intent = getIntent();
        if (intent != null) {
            localCollection = intent.getBooleanExtra(KEY_LOCAL_COLLECTION, false);
        }

        //初始化控件
        findViews();

        //初始化控件的点击事件
        initView();

        //加载传入的曲单列表
        loadSongList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化控件的点击事件
     */
    private void initView() {
        //完成按钮点击事件注册
        completeView.setOnClickListener(this);

        //列表项监听事件
        songListView.setOnItemClickListener(this);

        //创建曲单对话框
        initEditDialog();

        //初始化列表对应的数据适配器
        adapter = new CollectionEditSongListAdapter(this,localCollection);
        // The adapter must exist before loadSongList runs, because that method calls setItems on
        // it.
        songListView.setAdapter(adapter);
    }

    /**
     * 绑定页面控件
     */
    private void findViews() {
        completeView = (TextView) this.findViewById(R.id.tv_complete);

        songListView = (ListView) this.findViewById(R.id.lv_song_list);
    }

    private void dismissEditDialog() {
        if (standardEditDialog != null) {
            //隐藏对话框
            standardEditDialog.dismiss();
        }
    }


    /**
     * 加载传入的曲单列表
     */
    private void loadSongList() {
        //创建曲单列表对象
        songList = new ArrayList<CollectionMainSongListInfo>();
        //获取上一层带下来的
        Intent intent = getIntent();
        // getSerializableExtra returns null when the extra is absent, which the check below turns
        // into an empty list.
        List<CollectionMainSongListInfo> list = (List<CollectionMainSongListInfo>) intent.getSerializableExtra(KEY_COLLECTION_SONG_LIST);

        if (list == null) {
            //传递过来的歌单为空
            return;
        }

        for (int i = 0; i < list.size(); i++) {

            // Keeps only entries with a non-null type other than "song" or "fm"; with types song,
            // null, list and fm, only the "list" entry survives.
            if(list.get(i).getType()!=null){
                if(list.get(i).getType().equals("song")|| list.get(i).getType().equals("fm")){
                    //单曲类型的不允许添加到非默认歌单
                    continue;
                }
            }else {
                continue;
            }

            // Only id, title and type are copied into a fresh object; no other fields are carried
            // over.
            tempInfo = new CollectionMainSongListInfo();
            tempInfo.setId(list.get(i).getId());
            tempInfo.setTitle(list.get(i).getTitle());
            tempInfo.setType(list.get(i).getType());

            songList.add(tempInfo);
        }

        //加载列表数据
        adapter.setItems(songList);
        adapter.notifyDataSetChanged();
    }

    /**
     * 创建曲单对话框对象
     */
    private void initEditDialog() {

        String title = getResources().getString(R.string.please_enter_a_name);
        //初始化对话框
        if (standardEditDialog == null) {
            // Built only when the field is still null, so later calls reuse the same dialog.
            standardEditDialog = new StandardEditDialog(this, R.style.CustomDialog, title, "");
        }
        //绑定弹窗按钮的点击事件
        standardEditDialog.setIcallBackStandardEdit(this);
    }

    @Override
    public void cancel_standardEditDialog() {
        //销毁对话框
        dismissEditDialog();
    }

    @Override
    public void confirm_standardEditDialog(String listName) {
        //创建曲单逻辑
        //销毁弹窗类
        dismissEditDialog();

        //创建曲单
        CollectionMainSongListInfo info = new CollectionMainSongListInfo();
        // The new entry has an empty id, and the name is appended without any check on characters,
        // length or duplicates.
        info.setId("");
        info.setTitle(listName);

        if(songList!=null){
            songList.add(info);
        }

        if(adapter!=null){
            // The whole list is set again and the adapter is notified, so the new row appears at
            // the end.
            adapter.setItems(songList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_complete:
                //完成按钮
                finish();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
}
