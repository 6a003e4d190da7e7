/*
 * Adds the save step to the drag-sort playlist editor. On the complete button it gathers the new
 * order and the deleted songs, then sends them to one of three sorts chosen by the static flags
 * set in newInstance: the cache sort through CacheNetworkDataHandle, a local collection through
 * CollectionApi with ProtocolApi.getDeviceID(), or a member playlist through CollectionApi with
 * the member's phone and access token. Each request reports back through a Handler whose messages
 * handleSortResult turns into a toast before closing the activity.
 */
package cn.brilaro.app.dslv;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.brilaro.app.R;
import cn.brilaro.app.beeba.MemberInfoStore;
import cn.brilaro.app.dialog.CommonWaitDialog;
import cn.brilaro.app.mycache.CacheNetworkDataHandle;
import cn.brilaro.app.request.CollectionApi;
import cn.brilaro.app.request.ProtocolApi;
import cn.brilaro.app.util.CommonUtils;
import app.util.Logger;
import cn.brilaro.app.util.ViewUtils;
import cn.brilaro.app.pojo.MyCollectionSongList;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 歌单编辑排序
 */
public class SortListFragment extends DslvListFragment{
	//是否为本地收藏
	public static boolean isLocalCollection_Temp;
	private MemberInfoStore memberSession;
	private CommonWaitDialog waitDialog;
	private CacheNetworkDataHandle sortTask;
	private Handler handler;
	private String memberPhone;
	private String logTag = "DSLVFragmentClicks";
	//长按事件
    AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            String message = String.format("Long-clicked item %d", position);
            CommonUtils.showTip(getActivity(), message);
            return true;
        }
    };
    
    public SortListFragment() {
    	super();
    }
    
    
    
    /**
     * 隐藏等待提示框
     */
    private void dismissWaitDialog(){
    	if(waitDialog != null){
    		waitDialog.dismissWaitDialog();
    		// Cleared so the next showWaitDialog creates a new dialog.
    		waitDialog = null;
    	}
    }
    
    
    public static SortListFragment newInstance(List<MyCollectionSongList> songs, boolean isLocalCollection, boolean isCache) {
        SortListFragment f = new SortListFragment();
        // Stores into statics of DslvListFragment, not the instance, so these values reach
        // whichever instance builds its adapter next.
        DslvListFragment.songs = songs;
        isLocalCollection_Temp = isLocalCollection;
        DslvListFragment.isCache = isCache;
        return f;
    }
    
    /********************请求数据********************/
    private void clearHandler(){
    	if (handler != null) {
    		handler.removeCallbacksAndMessages(null);
    		handler = null;
		}
    }
    
    private void ensureHandler(){
    	if (handler != null) {
    		return;
		}
    	// Created on first use and kept until clearHandler. Every message it receives goes to
    	// handleSortResult.
    	handler = new Handler(){
    		@Override
    		public void handleMessage(Message msg) {
    			super.handleMessage(msg);
    			handleSortResult(msg);
    		}
    	};
    }
    
    private void finishActivity(){
    	// getActivity is null once the fragment is detached, so a late result then does nothing
    	// here.
    	if (getActivity() != null) {
    		getActivity().finish();
		}
    }
    
    /***
     * 加载用户手机号码
     */
    private void loadMemberPhone(){
    	if (memberSession == null) {
    		memberSession = new MemberInfoStore(getActivity());
		}
    	// The phone is read again on each call, while the session object is created only once and
    	// is used again for the access token.
    	memberPhone = memberSession.getMemberPhone();
    }
    
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	
    	//返回按钮
    	backButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			if (getActivity() != null) {
					getActivity().finish();
				}
    			
    		}
    	});
    	
    	//完成按钮
    	completeButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			
    			ensureHandler();
    			showWaitDialog(R.string.being_processed_please_wait);
    			//获取已经被删除的数据
    			List<String> dleData = getDleSongList();
    			//排序后的JSON格式数据
            	JSONObject json = new JSONObject();
            	String playlist_id = "";
            	try {
            		// When songs is null, the JSON stays empty and playlist_id stays an empty
            		// string.
            		if (songs != null) {
                		
            			//倒序
            			Collections.reverse(songs);
            			for (int j = 0; j < songs.size(); j++) {
            				String songid = songs.get(j).getId();
            				json.put(songid, j+1);
            				playlist_id = songs.get(j).getPlaylist_id();
            			}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            	
            	//缓存歌单排序
            	if (isCache) {
            		sortTask = new CacheNetworkDataHandle();
            		//倒序
            		Collections.reverse(songs);
            		sortTask.volley_play_list_sort(getActivity(), handler, songs);
				}else {
					//本地收藏
	            	if (isLocalCollection_Temp) {
	            		
	        			CollectionApi.sortSongList(getActivity(), handler, ProtocolApi.getDeviceID(), playlist_id,
	        					dleData, json);
	        		}else {
	        			//会员歌单排序
	        			loadMemberPhone();
	        			// loadMemberPhone has just created memberSession if it was null, so the
	        			// token lookup has a session to read from.
	        			CollectionApi.sortSongListForMember(getActivity(), handler, memberPhone,
	        					memberSession.getMemberAccessToken(), playlist_id, dleData, json);
	        		}
				}
            	
    			
    		}
    	});
    	
    	
    }
    
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	// Drops messages already queued for the handler and forgets it, so a later complete tap
    	// would create a new one.
    	clearHandler(); //清空handler
    	if (sortTask != null) {
    		sortTask.clearTask();//	取消缓存歌单排序请求
		}
    }
    
    
    /**
     * 显示等待提示框
     */
    private void showWaitDialog(int strId){
    	//显示等待提示框
    	if(waitDialog == null){
    		waitDialog = new CommonWaitDialog(getActivity(), false);
    	}
    	if(waitDialog != null){
    		waitDialog.showWaitDialog(null, strId);
    	}
    }
    
    
    /**
     * 处理排序回调
     * @param msg
     */
    private void handleSortResult(Message msg){
        // MSG_SORT_CACHE_LIST_SUCCESS and MSG_SORT_CACHE_LIST_FAILURE are the outcomes of the
        // cache sort, MSG_SORT_SONG_LIST_FAILURE and MSG_SORT_SONG_LIST_SUCCESS those of the local
        // and member requests; every branch closes the dialog and finishes the activity.
        switch (msg.what) {
		case CacheNetworkDataHandle.MSG_SORT_CACHE_LIST_SUCCESS:
			dismissWaitDialog();
			finishActivity();
			break;
			
		case CacheNetworkDataHandle.MSG_SORT_CACHE_LIST_FAILURE:
			dismissWaitDialog();
			final int errorCode = msg.arg1;
			try {
				String errorMsg = (String) msg.obj;
				// If msg.obj is not a String, the cast throws and the catch shows the tip with the
				// error code only.
				CommonUtils.showTip(getActivity(), "排序失败，code:" + errorCode + ", " + errorMsg);
			} catch (Exception e) {
				CommonUtils.showTip(getActivity(), "排序失败，code:" + errorCode);
			}
			finishActivity();
			break;
			
		case CollectionApi.MSG_SORT_SONG_LIST_FAILURE:
			//排序失败
			Logger.e(logTag, "排序失败");
			dismissWaitDialog();
			ViewUtils.showCenterToast_Int(getActivity(), R.string.edit_playlist_failed, Toast.LENGTH_SHORT);
			finishActivity();
			break;
			
		case CollectionApi.MSG_SORT_SONG_LIST_SUCCESS:
			//排序结果
			dismissWaitDialog();
			try {
            	//结果
            	String result = (String) msg.obj;
            	JSONObject jsonObject = new JSONObject(result);
            	// A code of 10000 in the response JSON counts as success. Any other code is shown
            	// to the user, and unparseable JSON falls into the catch.
            	int code = jsonObject.getInt("code");
        		//排序成功
            	if (code == 10000) {
            		Logger.i(logTag, "排序成功");
            		ViewUtils.showCenterToast_Int(getActivity(), R.string.edit_success, Toast.LENGTH_SHORT);
				}else {
					CommonUtils.showTip(getActivity(), "编辑歌单失败, code:" + code);
				}
			} catch (Exception e) {
				CommonUtils.showTip(getActivity(), "编辑歌单失败, " + e.toString());
			}
			finishActivity();
			break;
		}
    }

}
