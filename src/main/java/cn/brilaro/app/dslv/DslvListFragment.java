/*
 * Shows a playlist's songs in a drag-sortable list for reordering. onCreateView inflates the
 * layout, finds the header buttons and wires a DragSortController built from the public config
 * fields. onActivityCreated then sets the drop listener and builds the adapter from the static
 * songs and isCache values. Those statics and the config fields must therefore be set before the
 * view is created. A drop to a new position moves one adapter item and flags that the data was
 * edited.
 */
package cn.brilaro.app.dslv;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.brilaro.app.R;
import cn.brilaro.app.adapter.MyCollectionEditCustomSongListAdapter;
import cn.brilaro.app.pojo.MyCollectionSongList;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;

/***
 * 歌单编辑页面
 *
 */
public class DslvListFragment extends ListFragment {
	
	private DragSortController controller;
    private DragSortListView listView;
    private MyCollectionEditCustomSongListAdapter adapter;
    
    protected TextView backButton;
    private TextView titleView;
    protected TextView completeButton;
    private View rootView;
  //歌单数据集
  	protected static List<MyCollectionSongList> songs;
  //是否是缓存数据
  	protected static boolean isCache;
    
    // 排序监听
    private DragSortListView.DropListener dropListener = 
    		new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                	// Dropping an item back where it was taken changes nothing and does not mark
                	// the data as edited. For from 0 and to 2, the first item is removed, the rest
                	// shift up, and it is reinserted at index 2.
                	if (from != to) {
                		MyCollectionSongList item = (MyCollectionSongList) adapter.getItem(from);
                		adapter.remove(from);
                		adapter.insert(item, to);
                		TestBedDSLV.alreadyEditData = true;
                    }
                }
            };
    
    /******************配置模式*****************/
	//排序初始模式
    public int dragInitMode = 0;
    //是否支持删除
    public boolean removeEnabled = false;
    //删除模式
    public int removeMode = 1;
    //是否支持排序
    public boolean sortEnabled = true;
    //是否支持拖拽
    public boolean dragEnabled = true;
    
    
    public static DslvListFragment newInstance(int headerViewsCount,
            int footerViewsCount) {
        
        // The header and footer counts are not used. The fragment is configured through its fields
        // and statics instead.
        return new DslvListFragment();
    }
    /**
     * 创建排序控制器
     */
    public DragSortController buildController(DragSortListView dlv) {
    	DragSortController controller = new DragSortController(dlv);
        controller.setDragHandleId(R.id.drag_handle);// 配置排序识别手柄
        controller.setClickRemoveId(R.id.click_remove);//配置删除按钮
        controller.setRemoveEnabled(removeEnabled);// 配置是否支持删除
        controller.setSortEnabled(sortEnabled);// 配置是否支持排序
        controller.setDragInitMode(dragInitMode);// 初始排序模式
        controller.setRemoveMode(removeMode);
        return controller;
    }
    
    /** 获取当前控制器 **/
    public DragSortController getController() {
        return controller;
    }
    
    /** 获取被删除的数据列表 **/
    public List<String> getDleSongList() {
    	if (adapter != null) {
    		return adapter.getDleSongList();
		}
        // Null until onActivityCreated has created the adapter.
        return null;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        listView = (DragSortListView) getListView();
        listView.setDropListener(dropListener);
        
        setListAdapter();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
    	rootView = inflater.inflate(getLayoutId(),container,false);
        listView = (DragSortListView)rootView.findViewById(android.R.id.list);
        
        backButton = (TextView)rootView.findViewById(R.id.tv_edit_song_list_back);
        titleView = (TextView)rootView.findViewById(R.id.tv_edit_song_list_title);
        completeButton = (TextView)rootView.findViewById(R.id.tv_edit_song_list_complete);
        
        // One controller serves as both float view manager and touch listener. Its settings are
        // copied from the config fields at view creation, so later changes to those fields do not
        // reach it.
        controller = buildController(listView);
        listView.setFloatViewManager(controller);
        listView.setOnTouchListener(controller);
        listView.setDragEnabled(dragEnabled);
        
        return rootView;
    }
    
    public void setListAdapter() {
    	adapter = new MyCollectionEditCustomSongListAdapter(getActivity(), songs, isCache);
        listView.setAdapter(adapter);
    }
    
    protected int getItemLayoutId() {
        return R.layout.list_item_handle_left;
    }
    
    protected int getLayoutId() {
        return R.layout.dslv_fragment_main;
    }
}
